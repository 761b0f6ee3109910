// Stand-in for the Gensee live SDK (not served by any registry): only the type is used by the app.
package com.gensee.entity;

public class VodObject {
}
