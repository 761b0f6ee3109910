/*
 * Abstract base for watching on-demand or playback content. It holds the player view, surface,
 * context, quality list, document and chat callbacks, and watermark settings, and defines the
 * player and chat operations that each concrete player implements. The doc and whiteboard flags
 * are read from and written to webinarInfo. Builder chooses the concrete class from a type string.
 */
package com.pelvador.business;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.player.Constants;
import com.pelvador.player.vod.VodPlayerView;

import java.util.List;

/**
 * 播放点播或回放的业务层抽象类
 */
abstract class Playback extends Watch {

    /**
     * 标识当前文档清晰度
     */
    public static final String SHOW_DOC_KEY = "showDoc";

    /**
     * 标识当前白板清晰度
     */
    public static final String BOARD_KEY = "board";

    protected VodPlayerView vodPlayerView;
    protected SurfaceView surfaceView;
    protected Context context;
    protected List<String> qualities;
    protected WatchPlayback.DocumentEventCallback docEventCallback = null;

    protected boolean documentPolling = false;

    protected long mSavePlayerPoint = 0;
    protected ChatServer.Callback chatCallback =null;

    protected Handler mDelivery=null;
    /**
     * Current resolution setting, starting as "same".
     */
    protected String mCurrentDpi="same";

    protected String waterMarkUrl="";
    protected int waterMarkGravity=0;
    protected float waterMarkAlpha=0.0f;

    /**
     * With no webinarInfo, the document is taken as in use while the whiteboard is not.
     */
    public boolean isUseDoc() {
        if (webinarInfo == null)
            return true;
        return webinarInfo.use_doc == 1;
    }

    public boolean isUseBoard() {
        if (webinarInfo == null)
            return false;
        return webinarInfo.use_white_board == 1;
    }

    /**
     * Both setters do nothing until webinarInfo exists.
     */
    public void setIsUseBoard(int isUseBoard) {
        if (webinarInfo != null) webinarInfo.use_white_board = isUseBoard;
    }

    public void setIsUseDoc(int isUseDoc) {
        if (webinarInfo != null) webinarInfo.use_doc = isUseDoc;
    }

    /**
     * Returns null when webinarInfo is missing.
     */
    public List<String> getQualities() {
        if (webinarInfo != null) {
            return webinarInfo.qualities;
        } else return null;
    }

    protected abstract void onResume();

    protected abstract void seekTo(long msec);

    protected abstract long getDuration();

    protected abstract long getCurrentPosition();

    protected abstract float setSpeed(float speed);

    protected abstract Constants.State getPlayerState();

    //region Chat

    protected abstract void sendComment(String msg, RequestCallback callback);

    protected abstract void requestCommentHistory(String webinarId, int limit, int pos, final ChatServer.ChatRecordCallback callback);

    //endregion
    protected abstract void onPause();

    static class Builder extends WatchPlayback.Builder {

        /**
         * "h5" and "flash" pick their own classes, and any other value, including null, gives
         * WatchPlaybackH5New.
         */
        public Playback build(String type) {
            if ("h5".equals(type)) {
                return new WatchPlaybackH5(this);
            } else if ("flash".equals(type)) {
                return new WatchPlaybackFlash(this);
            } else {
                return new WatchPlaybackH5New(this);
            }
        }

    }
}
