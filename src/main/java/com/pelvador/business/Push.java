/*
 * Defines the shared base for live push implementations. Subclasses supply start, stop, destroy,
 * timestamped H.264 and AAC data pushing, volume gain and chat. The base handles camera switching,
 * crop mode, flash and audio capture by delegating to the videoCapture and mAudioCapture fields.
 * The nested Builder checks its inputs, fills in a default audio capture and returns one of three
 * implementations chosen by a type string.
 */
package com.pelvador.business;

import android.hardware.Camera;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.push.VHAudioCapture;
import com.pelvador.push.VHLivePushConfig;
import com.pelvador.push.VHVideoCaptureView;

import org.json.JSONObject;

abstract class Push {
    public final static int ERROR_PLAYING = 20101;
    public final static int ERROR_NOT_INIT = 20102;
    public final static int ERROR_CONNECTE = 20105;

    /**
     * State shared with subclasses; the camera, flash and mute methods below act on videoCapture
     * and mAudioCapture directly.
     */
    protected VHLivePushConfig config;
    protected boolean streamOnly;
    protected boolean denoise;
    protected WebinarInfo webinarInfo;
    protected VHVideoCaptureView videoCapture;
    protected VHAudioCapture mAudioCapture;
    protected VHPlayerListener listener;
    protected MessageServer.Callback messageCallback;
    protected ChatServer.Callback chatCallback;

    public abstract void start();

    public abstract void stop();

    public abstract void destroy();

    public abstract int PushH264DataTs(byte[] data, int size, int offset, long ts);

    public abstract int PushAACDataTs(byte[] data, int size, int offset, long ts);

    public abstract int setVolumeAmplificateSize(float size);

    protected abstract void setWebinarInfo(WebinarInfo webinarInfo);

    /*--------------------------------------------视频画面控制部分--------------------------------------------*/

    /**
     * @desc 切换摄像头
     * @return 摄像头不足两个或未初始化时返回 -1
     */
    public int changeCamera() {
        // Switching needs at least two cameras, so a device reporting zero or one returns -1
        // before videoCapture is touched; past that, a null videoCapture also gives -1 and a set
        // one returns its switchCamera result.
        if (Camera.getNumberOfCameras() <= 1)
            return -1;
        return videoCapture == null ? -1 : videoCapture.switchCamera();
    }

    /**
     * @desc 画面裁剪
     */
    public void changeMode(int mode) {
        if (videoCapture != null)
            videoCapture.setCameraDrawMode(mode);
    }

    /**
     * @desc 开启关闭闪光灯
     */
    public boolean changeFlash(boolean open) {
        // True means the flash ended in the requested state: with a capture view its changeFlash
        // result is compared to open; without one the result is !open, so asking to turn it on
        // gives false and asking to turn it off gives true.
        return videoCapture == null ? !open : videoCapture.changeFlash(open) == open;
    }

    /**
     * @desc 当前音频捕捉状态
     */
    public boolean isMute() {
        // Returns the audio capture's enabled flag unchanged; mAudioCapture must be non-null here
        // and in setMute, as neither checks it.
        return mAudioCapture.isEnable();
    }

    /**
     * @desc 音频捕捉开关
     */
    public boolean setMute(boolean enable) {
        return mAudioCapture.setEnable(enable);
    }

    /*--------------------------------------------聊天相关控制部分--------------------------------------------*/

    /**
     * @desc 建立聊天连接
     */
    public abstract void connectChatServer();

    /**
     * @desc 断开聊天连接
     */
    public abstract void disconnectChatServer();

    /**
     * @desc 发送聊天内容
     *
     */
    public abstract void sendChat(String content, RequestCallback cb);

    /**
     * @desc 发送自定义信息
     *
     */
    public abstract void sendCustom(JSONObject msg, RequestCallback cb);

    /**
     * @desc 请求聊天记录
     */
    public abstract void acquireChatRecord(boolean fromStart, ChatServer.ChatRecordCallback callback);

    /**
     * @return 是否初始化完成 接口是否可用
     */
    public boolean isAvaliable() {
        return webinarInfo != null;
    }

    static class Builder extends Broadcast.Builder {
        public Push buildPush(String type) {
            // A camera view bound to an activity is required unless streamOnly is set; listener
            // and config are required in every case, and each failed check throws
            // IllegalArgumentException before anything is built.
            if (!streamOnly && (videoCapture == null || videoCapture.getActivity() == null))
                throw new IllegalArgumentException("init CameraView first...");

            if (listener == null)
                throw new IllegalArgumentException("Broadcast callback should not be null...");

            if (config == null)
                throw new IllegalArgumentException("PushConfig should not be null...");

            // A missing audio capture is replaced by a fresh VHAudioCapture, so the builder passed
            // to each implementation holds a non-null one.
            if (audioCapture == null)
                audioCapture = new VHAudioCapture();

            // The type picks the implementation: "h5" gives BroadcastH5, "flash" gives
            // BroadcastFlash, and anything else, null included, gives BroadcastH5new. Comparing
            // from the literal keeps a null value from throwing.
            if ("h5".equals(type)) {
                return new BroadcastH5(this);
            } else if ("flash".equals(type)) {
                return new BroadcastFlash(this);
            } else {
                return new BroadcastH5new(this);
            }

        }

    }
}
