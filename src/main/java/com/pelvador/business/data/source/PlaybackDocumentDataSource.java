/*
 * Contract for loading an event's recorded document messages, answered through
 * LoadDocumentCallback with either the list or an error message.
 */
package com.pelvador.business.data.source;

import com.pelvador.business.MessageServer;
import com.pelvador.business.data.WebinarInfo;

import java.util.List;

/**
 * 回放文档：直播时记下的文档、翻页、白板消息，按时间先后
 */
public interface PlaybackDocumentDataSource {

    interface LoadDocumentCallback {
        /**
         * The info comes back with the list so the caller can match results to their event.
         */
        void onLoaded(WebinarInfo webinarInfo, List<MessageServer.MsgInfo> documentInfos);

        void onDataNotAvailable(String errorMsg);
    }

    void getDocumentList(WebinarInfo webinarInfo, LoadDocumentCallback callback);
}
