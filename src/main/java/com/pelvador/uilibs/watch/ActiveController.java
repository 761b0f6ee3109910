/*
 * Wraps one interactive session: it creates an InterActive and receives its request results, room
 * events and message-server events, turning them into the callbacks the invite flow waits for.
 * Order matters: init must succeed before start, start enters the room, the connect event triggers
 * publish, and the publish event calls the StartPublishCallback. It keeps the camera and mic
 * states the server has confirmed. It also tracks whether the next device or exit event was caused
 * by this user, which picks the toast text.
 */
package com.pelvador.uilibs.watch;

import android.content.Context;
import android.widget.RelativeLayout;

import com.pelvador.business.MessageServer;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business_interactive.InterActive;
import com.pelvador.business_interactive.Rtc;
import com.pelvador.uilibs.R;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.alritec.commonlib.utils.ToastUtils;

import org.webrtc.SurfaceViewRenderer;

public class ActiveController implements Rtc.RoomCallback, MessageServer.Callback, RequestCallback {
    /**
     * Device id used both in switchDevice requests and in incoming device events; CAMERA_VIDEO is
     * the matching video id.
     */
    public static final int CAMERA_AUDIO = 1;//切换音频
    public static final int CAMERA_VIDEO = 2;//摄像头
    private boolean openMic = false;
    private boolean openCamera = false;
    /**
     * Set when this user requests a switch and cleared after the next matching device event, so
     * that event's toast names the user instead of the host.
     */
    private boolean cameraSelf = false;
    private boolean audioSelf = false;
    /**
     * Stays true unless the server pushed the exit (event 51); it chooses the exit toast and is
     * reset to true after either outcome.
     */
    private boolean exitSelf = true;
    private InterActive interactive;
    private VHRenderView vhRenderView;
    private StartPublishCallback startPublishCallback;
    private RelativeLayout relativeLayout;
    private Context context;
    private InitCallBack initCallBack;
    private ActiviteSwitchCallBack exitSwitchCallback;
    private ActiviteSwitchCallBack cameraSwitchCallback;
    private ActiviteSwitchCallBack micSwitchCallback;
    /**
     * Status values sent with switchDevice and compared in the frame handlers, where any status
     * other than CAMERA_DEVICE_OPEN is treated as closed.
     */
    public static final int CAMERA_DEVICE_CLOSE = 0;
    public static final int CAMERA_DEVICE_OPEN = 1;

    public ActiveController(Context context) {
        this.context = context;
    }

    public void setExitSwitchCallback(ActiviteSwitchCallBack exitSwitchCallback) {
        this.exitSwitchCallback = exitSwitchCallback;
    }

    public void setMicSwitchCallback(ActiviteSwitchCallBack micSwitchCallBack) {
        this.micSwitchCallback = micSwitchCallBack;
    }

    public void setCameraSwitchCallback(ActiviteSwitchCallBack cameraSwitchCallback) {
        this.cameraSwitchCallback = cameraSwitchCallback;
    }

    public void switchCameraIndexAction() {
        interactive.switchCamera();
    }

    /**
     * Only on success is the session released before the callback gets true; on failure the
     * session stays alive and the server message is shown.
     */
    public void exitInvite(ActiviteSwitchCallBack callBack) {
        interactive.unpublish(new RequestCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showInMainLooper(context.getString(exitSelf ? R.string.exit_seflf : R.string.exit_host), context);
                exitSelf = true;
                release();
                callBack.callback(true);
            }

            @Override
            public void onError(int code, String msg) {
                exitSelf = true;
                ToastUtils.showInMainLooper(msg, context);
                callBack.callback(false);
            }
        });
    }

    public void init(String appId, String roomId, String id, String token, InitCallBack initCallBack) {
        this.initCallBack = initCallBack;
        // This controller serves as every callback for the session, and init reports back through
        // its onSuccess or onError below.
        interactive = new InterActive(context, this, this);
        interactive.init(appId, id, roomId, token, this);
    }

    /**
     * Runs on init success: builds the local preview scaled to fit with its aspect kept, binds it
     * as the audio-and-video local view, and hands it to the init callback.
     */
    private void setLocalView() {
        vhRenderView = new VHRenderView(context);
        vhRenderView.setScalingMode(SurfaceViewRenderer.VHRenderViewScalingMode.kVHRenderViewScalingModeAspectFit);
        vhRenderView.init(null, null);
        interactive.setLocalView(vhRenderView, Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo, null);
        initCallBack.callback(vhRenderView);
    }

    public VHRenderView getRenderView() {
        return vhRenderView;
    }

    /**
     * The callback is stored before entering the room because onDidPublishStream reads it later.
     */
    public void start(StartPublishCallback startPublishCallback) {
        this.startPublishCallback = startPublishCallback;
        interactive.enterRoom();
    }

    /**
     * 处理房间内外消息
     *
     * @param msgInfo 消息实体类
     */
    @Override
    public void onEvent(MessageServer.MsgInfo msgInfo) {
        switch (msgInfo.event) {
            case 51://退出互动
                exitSelf = false;//被动退出房间，不是自己点击 结束按钮
                // With no exit callback registered the exit event is ignored, and exitSelf stays
                // false until some later exit completes.
                if (exitSwitchCallback != null)
                    exitInvite(exitSwitchCallback);
                break;
            case 52://设备切换
                // Any device value other than CAMERA_AUDIO is handled as video.
                if (msgInfo.device == ActiveController.CAMERA_AUDIO)//互动 音频
                    switchAudioFrame(msgInfo.status);
                else
                    switchVideoFrame(msgInfo.status);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDidConnect() {
        // Publishing begins as soon as the room connects; the null check skips it if release
        // already ran.
        if (interactive != null) {
            interactive.publish();
        }
    }

    @Override
    public void onDidUnPublishStream() {

    }

    @Override
    public void onDidPublishStream() {
        // Null until start is called; once set, it is always called with true.
        if (startPublishCallback != null)
            startPublishCallback.callback(true);
    }

    @Override
    public void onDidError() {

    }

    @Override
    public void onDidRoomStatus(Room room, Room.VHRoomStatus vhRoomStatus) {

    }

    @Override
    public void onDidRemoveStream(Room room, Stream stream) {

    }

    @Override
    public void onDidSubscribeStream(Stream stream, VHRenderView vhRenderView) {

    }

    /**
     * 消息服务连接
     */
    @Override
    public void onMsgServerConnected() {

    }

    /**
     * 消息服务关闭
     */
    @Override
    public void onMsgServerClosed() {

    }

    @Override
    public void onSuccess() {
        setLocalView();
    }

    /**
     * 接口调用失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    @Override
    public void onError(int code, String message) {
        // A null view tells the init step that init failed, so the invite flow ends with an error.
        initCallBack.callback(null);
    }

    @Override
    public void onConnectFailed() {

    }

    /**
     * Each step is null-guarded, so a second call does nothing. Afterwards, methods that use
     * interactive must not be called until init runs again.
     */
    public void release() {
        if (vhRenderView != null) {
            vhRenderView.release();
            vhRenderView = null;
        }
        if (interactive != null) {
            interactive.leaveRoom();
            interactive.onDestroy();
            interactive = null;
        }


    }

    /**
     * Inverts the last confirmed state. For example, with openCamera false a tap requests open;
     * until that request succeeds, another tap requests open again.
     */
    public void switchCameraAction() {
        onSwitchVideo(!openCamera);
    }

    public void initStreamRule(boolean defaultOpenVideo, boolean defaultOpenAudio) {
        this.openCamera = defaultOpenVideo;
        this.openMic = defaultOpenAudio;
    }

    public void switchMicAction() {
        onSwitchAudio(!openMic);
    }

    /**
     * Handles a device event for video: mutes or unmutes the local stream, shows a self or host
     * toast, reports the new state, then clears cameraSelf.
     */
    public void switchVideoFrame(int status) {
        if (status == CAMERA_DEVICE_OPEN) {
            interactive.getLocalStream().unmuteVideo(null);
            ToastUtils.showInMainLooper(context.getString(cameraSelf ? R.string.open_camera_self : R.string.open_camera_host), context);
        } else {
            interactive.getLocalStream().muteVideo(null);
            ToastUtils.showInMainLooper(context.getString(cameraSelf ? R.string.close_camera_self : R.string.close_camera_host), context);
        }
        if (cameraSwitchCallback != null) {
            cameraSwitchCallback.callback(status == CAMERA_DEVICE_OPEN);
        }
        cameraSelf = false;
    }

    /**
     * Audio counterpart of switchVideoFrame, using audioSelf and micSwitchCallback.
     */
    public void switchAudioFrame(int status) {
        if (status == CAMERA_DEVICE_OPEN) {
            interactive.getLocalStream().unmuteAudio(null);
            ToastUtils.showInMainLooper(context.getString(audioSelf ? R.string.open_audio_self : R.string.open_audio_host), context);
        } else {
            interactive.getLocalStream().muteAudio(null);
            ToastUtils.showInMainLooper(context.getString(audioSelf ? R.string.close_audio_self : R.string.close_audio_host), context);
        }
        if (micSwitchCallback != null) {
            micSwitchCallback.callback(status == CAMERA_DEVICE_OPEN);
        }
        audioSelf = false;
    }

    /**
     * cameraSelf is set before the request so the resulting device event is shown as this user's
     * action; openCamera changes only on success, and errors are ignored.
     */
    public void onSwitchVideo(boolean isOpen) {
        cameraSelf = true;
        interactive.switchDevice(ActiveController.CAMERA_VIDEO, isOpen ? ActiveController.CAMERA_DEVICE_OPEN : ActiveController.CAMERA_DEVICE_CLOSE, new RequestCallback() {
            @Override
            public void onSuccess() {
                openCamera = isOpen;
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

    }

    /**
     * Same as onSwitchVideo for the mic, using audioSelf and openMic.
     */
    public void onSwitchAudio(boolean isOpen) {
        audioSelf = true;
        interactive.switchDevice(ActiveController.CAMERA_AUDIO, isOpen ? ActiveController.CAMERA_DEVICE_OPEN : ActiveController.CAMERA_DEVICE_CLOSE, new RequestCallback() {
            @Override
            public void onSuccess() {
                openMic = isOpen;
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }


    public interface InitCallBack {
        /** renderView is null when init failed. */
        void callback(VHRenderView renderView);
    }

    public interface StartPublishCallback {
        void callback(boolean res);
    }


}
