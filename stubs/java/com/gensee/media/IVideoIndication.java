// Stand-in for the Gensee live SDK (not served by any registry): a surface the SDK renders video into.
package com.gensee.media;

public interface IVideoIndication {
}
