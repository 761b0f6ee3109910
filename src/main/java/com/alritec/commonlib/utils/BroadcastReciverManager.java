package com.alritec.commonlib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态广播的注册与按页面统一注销
 */
public class BroadcastReciverManager {
    private final Map<Context, List<BroadcastReceiver>> receivers = new HashMap<>();

    private BroadcastReciverManager() {
    }

    public static BroadcastReciverManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void register(String action, Context context, ReceiveCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                callback.onReceive(ctx, intent);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(action));
        List<BroadcastReceiver> list = receivers.get(context);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(context, list);
        }
        list.add(receiver);
    }

    public synchronized void unregisterAll(Context context) {
        List<BroadcastReceiver> list = receivers.remove(context);
        if (list == null) return;
        for (BroadcastReceiver receiver : list) {
            context.unregisterReceiver(receiver);
        }
    }

    public interface ReceiveCallback {
        void onReceive(Context context, Intent intent);
    }

    private static class Holder {
        private static final BroadcastReciverManager INSTANCE = new BroadcastReciverManager();
    }
}
