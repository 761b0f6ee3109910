/*
 * H5-version recordings reuse WatchPlaybackFlash with no changes.
 */
package com.pelvador.business;

/**
 * 回放（H5 版活动）：回放地址同样经调度取得，播放、文档回放和评论与 WatchPlaybackFlash 相同
 */
class WatchPlaybackH5 extends WatchPlaybackFlash {

    WatchPlaybackH5(Playback.Builder builder) {
        super(builder);
    }
}
