/*
 * Lazy singleton that forwards both interactive calls, arguments unchanged, to the data source
 * given on the first getInstance.
 */
package com.pelvador.business.data.source;

import com.pelvador.business.data.RequestCallback;

/**
 * 互动数据仓库：转交给远程数据源
 */
public class InteractiveRepository implements InteractiveDataSource {
    private static InteractiveRepository INSTANCE;
    private final InteractiveDataSource remote;

    private InteractiveRepository(InteractiveDataSource remote) {
        this.remote = remote;
    }

    /**
     * Only the first call's remote is kept; arguments to later calls are ignored.
     */
    public static InteractiveRepository getInstance(InteractiveDataSource remote) {
        if (INSTANCE == null) {
            INSTANCE = new InteractiveRepository(remote);
        }
        return INSTANCE;
    }

    @Override
    public void onSwitchDevice(String join_id, String webinar_id, int device, int type, String receive_id, RequestCallback callback) {
        // Pure forwarding: no caching, retry or argument checks.
        remote.onSwitchDevice(join_id, webinar_id, device, type, receive_id, callback);
    }

    @Override
    public void onDownMic(String join_id, String webinar_id, String receive_id, RequestCallback callback) {
        remote.onDownMic(join_id, webinar_id, receive_id, callback);
    }
}
