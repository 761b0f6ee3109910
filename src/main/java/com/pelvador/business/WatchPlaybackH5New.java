package com.pelvador.business;

/**
 * 回放（新版 H5 活动）：回放地址同样经调度取得，播放、文档回放和评论与 WatchPlaybackFlash 相同
 */
class WatchPlaybackH5New extends WatchPlaybackFlash {

    WatchPlaybackH5New(Playback.Builder builder) {
        super(builder);
    }
}
