/*
 * Registers a connectivity receiver on construction and unregisters it in release, which must be
 * called to end delivery. getNetWorkState maps the active network to three status codes.
 */
package com.pelvador.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具：注册网络变化广播，查询当前网络类型
 */
public class NetUtil {
    /** 无网络 */
    public static final int NETWORK_NONE = -1;
    /** 移动网络 */
    public static final int NETWORK_MOBILE = 0;
    /** 无线网络 */
    public static final int NETWORK_WIFI = 1;

    private Context mContext;
    private NetBroadcastReceiver mReceiver;

    public NetUtil(Context context, NetBroadcastReceiver.NetChangeListener listener) {
        // The application context is preferred, so the registration does not keep an activity
        // alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mReceiver = new NetBroadcastReceiver(listener);
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void release() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so a second release call skips unregistering, which Android rejects for a
            // receiver no longer registered.
            mReceiver = null;
        }
    }

    public static int getNetWorkState(Context context) {
        if (context == null) return NETWORK_NONE;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        // Any connected type other than Wi-Fi, such as mobile or Ethernet, reports NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
