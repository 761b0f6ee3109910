/*
 * Keeps document message lists per webinar id in memory for the life of the process. The singleton
 * map is guarded by the synchronized get and save.
 */
package com.pelvador.business.data.source.local;

import com.pelvador.business.MessageServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回放文档的内存缓存，按活动 id
 */
public class PlaybackDocumentLocalDataSource {
    private static PlaybackDocumentLocalDataSource INSTANCE;
    private final Map<String, List<MessageServer.MsgInfo>> documents = new HashMap<>();

    private PlaybackDocumentLocalDataSource() {
    }

    public static PlaybackDocumentLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PlaybackDocumentLocalDataSource();
        }
        return INSTANCE;
    }

    /**
     * Returns null when nothing has been saved for that id.
     */
    public synchronized List<MessageServer.MsgInfo> get(String webinarId) {
        return documents.get(webinarId);
    }

    /**
     * Replaces any earlier list for the id. The list is stored by reference, so later changes the
     * caller makes to it show up in get.
     */
    public synchronized void save(String webinarId, List<MessageServer.MsgInfo> list) {
        documents.put(webinarId, list);
    }
}
