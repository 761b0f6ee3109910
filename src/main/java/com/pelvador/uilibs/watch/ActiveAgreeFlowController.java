/*
 * Runs a viewer's invite-acceptance flow as one RxJava chain. The chain initialises the
 * interactive session to get a local render view, shows a video consent dialog with that view,
 * shows a voice consent dialog, then enters the room and publishes. One AgreeBean is created at
 * the video step and filled in by each dialog before it reaches subscribers. The returned
 * observable is connectable, so nothing runs until the caller calls connect(), and an error at any
 * step releases the session. Every other public method forwards to the ActiveController made in
 * start, so they must only be called after start.
 */
package com.pelvador.uilibs.watch;

import android.content.Context;

import com.pelvador.uilibs.util.dialog.BaseInvitedFlowDialog;
import com.pelvador.uilibs.util.dialog.RenderDialog;
import com.pelvador.uilibs.util.dialog.VoiceDialog;
import com.pelvador.vhallrtc.client.VHRenderView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observables.ConnectableObservable;

public class ActiveAgreeFlowController {
    /**
     * Created anew by each start call; all other methods dereference it.
     */
    private ActiveController activeController;

    public ConnectableObservable<AgreeBean> start(Context context, String appId, String roomId, String id, String token) {
        activeController = new ActiveController(context);
        // subscribeOn puts the init call on the Android main thread. Each flatMap waits for the
        // previous step's emission: init emits the view, the render dialog sets agreeVideo, the
        // voice dialog sets agreeVoice, and the publish step emits that same bean once the stream
        // is live.
        ConnectableObservable<AgreeBean> connectableObservable = activeInitObservable(appId, roomId, id, token).subscribeOn(AndroidSchedulers.mainThread()).flatMap(vhRenderView -> renderTipObservable(context, vhRenderView, new AgreeBean())).
                flatMap(bean -> voiceTipObservable(context, bean)).flatMap(bean -> startPublishObservable(bean))
                .publish();
        // This internal subscriber ignores values and exists only to release the controller when a
        // step errors, for example the init failure signalled by a null view; the error handler
        // runs on the main thread because of observeOn.
        connectableObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(agreeBean -> {
        }, throwable -> {
            activeController.release();
        });
        return connectableObservable;
    }

    /**
     * Sends both device requests to the server; openCamera and openMic change only when each
     * request succeeds.
     */
    public void initDeviceState(boolean camera, boolean mic) {
        activeController.onSwitchVideo(camera);
        activeController.onSwitchAudio(mic);
    }

    /**
     * Toggles from the last mic state the server confirmed, or the value seeded by initStreamRule.
     */
    public void switchMic() {
        activeController.switchMicAction();
    }

    public void switchCamera() {
        activeController.switchCameraAction();
    }


    public void registerCameraCallback(ActiviteSwitchCallBack cameraSwitchCallBack) {
        activeController.setCameraSwitchCallback(cameraSwitchCallBack);
    }

    public void registerMicCallback(ActiviteSwitchCallBack micSwitchCallBack) {
        activeController.setMicSwitchCallback(micSwitchCallBack);
    }

    public void exitInvite(ActiviteSwitchCallBack activiteSwitchCallBack) {
        activeController.exitInvite(activiteSwitchCallBack);
    }

    /**
     * Calls the session's own camera switch, which is separate from switchCamera; switchCamera
     * turns video on or off through switchDevice.
     */
    public void switchCameraIndex() {
        activeController.switchCameraIndexAction();
    }

    /**
     * 设置视频和音频的默认开关状态
     *
     * @param defaultOpenVideo 默认是否打开视频 ，true为打开，false为否
     * @param defaultOpenAudio 默认是否打开音频，true为打开，false为否
     */
    public void initStreamRule(boolean defaultOpenVideo, boolean defaultOpenAudio) {
        // Only seeds the stored flags that the toggle methods invert; no device request is sent.
        activeController.initStreamRule(defaultOpenVideo, defaultOpenAudio);
    }

    private Observable<AgreeBean> startPublishObservable(AgreeBean agreeBean) {
        // Entering the room leads, through onDidConnect and onDidPublishStream in
        // ActiveController, to the StartPublishEmitter callback.
        return Observable.create(emitter -> activeController.start(new StartPublishEmitter(emitter, agreeBean)));
    }

    private Observable<AgreeBean> voiceTipObservable(Context context, AgreeBean agreeBean) {
        // Each subscription builds a new dialog, which reports the user's choice or a timeout
        // through the adapter.
        return Observable.create(emitter -> new VoiceDialog(context, new VoiceAgreeEmitter(emitter, agreeBean)));
    }

    private Observable<AgreeBean> renderTipObservable(Context context, VHRenderView vhRenderView, AgreeBean agreeBean) {
        return Observable.create(emitter -> new RenderDialog(context, vhRenderView, new RenderAgreeEmitter(emitter, agreeBean)));
    }

    private Observable<VHRenderView> activeInitObservable(String appId, String roomId, String id, String token) {
        // The controller calls back with the render view on init success, or with null on failure.
        return Observable.create(emitter -> activeController.init(appId, roomId, id, token, new ActiveInitEmitter(emitter)));
    }

    public void release() {
        activeController.release();
    }


    public void setExitCallback(ActiviteSwitchCallBack exitSwitchCallback) {
        activeController.setExitSwitchCallback(exitSwitchCallback);
    }


    private class ActiveInitEmitter implements ActiveController.InitCallBack {

        private ObservableEmitter<VHRenderView> observableEmitter;

        public ActiveInitEmitter(ObservableEmitter<VHRenderView> emitter) {
            this.observableEmitter = emitter;
        }

        @Override
        public void callback(VHRenderView vhRenderView) {
            // Emits once without onComplete, so the init step never completes on its own; the
            // chain still moves on through flatMap. A null view means init failed.
            if (vhRenderView == null) {
                observableEmitter.onError(new Exception("init failed"));
                return;
            }
            observableEmitter.onNext(vhRenderView);
        }
    }

    /**
     * The success flag is not read: whenever the callback fires, the bean is emitted and the
     * publish step completes.
     */
    private class StartPublishEmitter implements ActiveController.StartPublishCallback {
        private ObservableEmitter observableEmitter;
        private AgreeBean agreeBean;

        public StartPublishEmitter(ObservableEmitter emitter, AgreeBean bean) {
            this.observableEmitter = emitter;
            this.agreeBean = bean;
        }

        @Override
        public void callback(boolean success) {
            observableEmitter.onNext(agreeBean);
            observableEmitter.onComplete();
        }
    }


    /**
     * Shared base for the two dialog adapters; both write into the same bean that is passed along
     * the chain.
     */
    private abstract class MediaAgreeEmitter implements BaseInvitedFlowDialog.OptionCallBack {
        protected ObservableEmitter<AgreeBean> observableEmitter;
        protected AgreeBean agreeBean;

        public MediaAgreeEmitter(ObservableEmitter<AgreeBean> mediaAgreeEmitter, AgreeBean mediaAgreeBean) {
            this.observableEmitter = mediaAgreeEmitter;
            this.agreeBean = mediaAgreeBean;
        }
    }

    private class VoiceAgreeEmitter extends MediaAgreeEmitter {


        public VoiceAgreeEmitter(ObservableEmitter<AgreeBean> mediaAgreeEmitter, AgreeBean mediaAgreeBean) {
            super(mediaAgreeEmitter, mediaAgreeBean);
        }

        @Override
        public void option(boolean agree) {
            agreeBean.agreeVoice = agree;
            observableEmitter.onNext(agreeBean);
            observableEmitter.onComplete();
        }

        /**
         * A timeout counts as refusal: agreeVoice becomes false and the flow still moves on to
         * publishing.
         */
        @Override
        public void timeout() {
            agreeBean.agreeVoice = false;
            observableEmitter.onNext(agreeBean);
            observableEmitter.onComplete();
        }
    }


    private class RenderAgreeEmitter extends MediaAgreeEmitter {


        public RenderAgreeEmitter(ObservableEmitter<AgreeBean> mediaAgreeEmitter, AgreeBean mediaAgreeBean) {
            super(mediaAgreeEmitter, mediaAgreeBean);
        }

        @Override
        public void option(boolean agree) {
            agreeBean.agreeVideo = agree;
            observableEmitter.onNext(agreeBean);
            observableEmitter.onComplete();
        }

        /**
         * As with voice, a timeout sets agreeVideo to false and the flow continues to the voice
         * dialog.
         */
        @Override
        public void timeout() {
            agreeBean.agreeVideo = false;
            observableEmitter.onNext(agreeBean);
            observableEmitter.onComplete();
        }
    }


    /**
     * Carries the two consent results; both fields are false until the dialogs set them.
     */
    public class AgreeBean {
        boolean agreeVideo;
        boolean agreeVoice;
    }


}
