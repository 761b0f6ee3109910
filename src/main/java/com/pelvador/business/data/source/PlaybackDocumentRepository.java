/*
 * Singleton over a local cache and a remote source, both keyed by webinar_id. getDocumentList
 * answers from the cache when an entry exists; otherwise it asks the remote, stores a successful
 * result and only then passes it on. Failures are passed through without being stored, so the next
 * call asks the remote again.
 */
package com.pelvador.business.data.source;

import com.pelvador.business.MessageServer;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.local.PlaybackDocumentLocalDataSource;
import com.pelvador.business.data.source.remote.PlaybackDocumentRemoteDataSource;

import java.util.List;

/**
 * 回放文档仓库：先取本地缓存，没有再请求远程并缓存
 */
public class PlaybackDocumentRepository implements PlaybackDocumentDataSource {
    private static PlaybackDocumentRepository INSTANCE;
    private final PlaybackDocumentLocalDataSource local;
    private final PlaybackDocumentRemoteDataSource remote;

    private PlaybackDocumentRepository(PlaybackDocumentLocalDataSource local, PlaybackDocumentRemoteDataSource remote) {
        this.local = local;
        this.remote = remote;
    }

    /**
     * Only the first call's sources are kept; later arguments are ignored.
     */
    public static PlaybackDocumentRepository getInstance(PlaybackDocumentLocalDataSource local, PlaybackDocumentRemoteDataSource remote) {
        if (INSTANCE == null) {
            INSTANCE = new PlaybackDocumentRepository(local, remote);
        }
        return INSTANCE;
    }

    @Override
    public void getDocumentList(WebinarInfo webinarInfo, final LoadDocumentCallback callback) {
        // A null from local means a miss; an empty list counts as a hit and is returned without
        // asking the remote.
        List<MessageServer.MsgInfo> cached = local.get(webinarInfo.webinar_id);
        if (cached != null) {
            // A cache hit calls back at once, on the caller's thread.
            callback.onLoaded(webinarInfo, cached);
            return;
        }
        remote.getDocumentList(webinarInfo, new LoadDocumentCallback() {
            @Override
            public void onLoaded(WebinarInfo info, List<MessageServer.MsgInfo> documentInfos) {
                // Saved under the webinar_id of the info the remote hands back, before the caller
                // is told, so the next request for that event hits the cache.
                local.save(info.webinar_id, documentInfos);
                callback.onLoaded(info, documentInfos);
            }

            @Override
            public void onDataNotAvailable(String errorMsg) {
                // Errors are passed on and not cached.
                callback.onDataNotAvailable(errorMsg);
            }
        });
    }
}
