/*
 * Callback that reports completion with an integer code and an optional message, which may be
 * null.
 */
package com.pelvador.vhallrtc.client;

import android.support.annotation.Nullable;

public interface FinishCallback {
    void onFinish(int  code,@Nullable String msg);
}
