// Stand-in for the Gensee live SDK (not served by any registry): the SDK screens' resource lookup; keeps the context.
package com.gensee.fastsdk.util;

import android.content.Context;

public class ResManager {
    private static final ResManager INS = new ResManager();
    private Context context;

    public static ResManager getIns() {
        return INS;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
