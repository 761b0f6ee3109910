/*
 * Broadcast receiver that, on connectivity-change intents, reads the current network type and
 * hands it to the listener.
 */
package com.pelvador.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化广播，把新的网络状态交给监听者
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private NetChangeListener listener;

    public NetBroadcastReceiver(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null listener are ignored; the status passed is NETWORK_NONE,
        // NETWORK_MOBILE or NETWORK_WIFI.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && listener != null) {
            listener.onChangeListener(NetUtil.getNetWorkState(context));
        }
    }

    public interface NetChangeListener {
        void onChangeListener(int status);
    }
}
