// Stand-in for the Gensee SDK's chat resource set-up (its chat emotion table), which the app keeps
// in its own package: it keeps the application context the SDK's chat views would load from.
package com.zxy.gensee;

import android.content.Context;

public class ChatResource {
    private static Context sContext;

    public static void initChatResource(Context context) {
        sContext = context;
    }
}
