/*
 * Phone broadcast screen. onCreate wires the buttons and asks the SDK for room data; a failure
 * only shows its message in the tip text. When PushRegisterEmitter delivers the filled PushParam
 * on the main thread, onRoomReady builds the Broadcast, enables start and loads chat history. Push
 * state callbacks drive the publishing flag and start label, and live chat is appended to a list
 * until onDestroy tears everything down.
 */
package com.pelvador.uilibs.broadcast;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvador.PushRegisterEmitter;
import com.pelvador.business.Broadcast;
import com.pelvador.business.ChatServer;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.push.VHAudioCapture;
import com.pelvador.push.VHLivePushConfig;
import com.pelvador.push.VHVideoCaptureView;
import com.pelvador.uilibs.PushParam;
import com.pelvador.uilibs.R;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 手机发起直播：摄像头预览，开始/结束推流，切换摄像头，静音，以及房间里的聊天
 */
public class BroadcastActivity extends FragmentActivity {
    private PushParam param;
    private Broadcast broadcast;
    private VHVideoCaptureView captureView;
    private TextView startView;
    private TextView muteView;
    private TextView tipView;
    private ArrayAdapter<String> chatAdapter;
    /**
     * Changed only by PushListener state callbacks, never by the button itself.
     */
    private boolean publishing;
    private Disposable initDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_activity);
        param = (PushParam) getIntent().getSerializableExtra("param");
        captureView = findViewById(R.id.broadcast_camera);
        startView = findViewById(R.id.broadcast_start);
        muteView = findViewById(R.id.broadcast_mute);
        tipView = findViewById(R.id.broadcast_tip);
        chatAdapter = new ArrayAdapter<>(this, R.layout.broadcast_chat_item);
        ((ListView) findViewById(R.id.broadcast_chat_list)).setAdapter(chatAdapter);
        findViewById(R.id.broadcast_close).setOnClickListener(v -> finish());
        // Disabled until onRoomReady, because the click handler calls broadcast without a null
        // check.
        startView.setEnabled(false);
        startView.setOnClickListener(v -> {
            if (publishing) {
                broadcast.stop();
            } else {
                broadcast.start();
            }
        });
        findViewById(R.id.broadcast_switch_camera).setOnClickListener(v -> {
            if (broadcast != null) broadcast.changeCamera();
        });
        muteView.setOnClickListener(v -> {
            if (broadcast != null) {
                // The label is chosen from the state read back after toggling, not from the value
                // requested.
                broadcast.setMute(!broadcast.isMute());
                muteView.setText(broadcast.isMute() ? R.string.pelvador_push_mute : R.string.pelvador_push_unmute);
            }
        });
        // 活动信息到达后 PushRegisterEmitter 把房间信息填进 param
        initDisposable = Observable.<PushParam>create(emitter -> PelvadorSDK.initBroadcast(param.watchId, param.key, new PushRegisterEmitter(param, emitter)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoomReady, e -> tipView.setText(e.getMessage()));
    }

    private void onRoomReady(PushParam pushParam) {
        broadcast = new Broadcast.Builder()
                .cameraView(captureView)
                .audioCapture(new VHAudioCapture())
                .config(new VHLivePushConfig())
                .callback(new PushListener())
                .chatCallback(new ChatCallback())
                .build();
        // pushParam.webinarInfo must be non-null here, since it is also read for the tip text.
        broadcast.setWebinarInfo(pushParam.webinarInfo);
        startView.setEnabled(true);
        tipView.setText(pushParam.webinarInfo.getStatusStr());
        // History entries go through the same addChat filter as live messages; a failed load is
        // ignored and leaves the list as it was.
        broadcast.acquireChatRecord(true, new ChatServer.ChatRecordCallback() {
            @Override
            public void onDataLoaded(List<ChatServer.ChatInfo> list) {
                for (ChatServer.ChatInfo info : list) {
                    addChat(info);
                }
            }

            @Override
            public void onFailed(int errorcode, String message) {
            }
        });
    }

    private void addChat(ChatServer.ChatInfo info) {
        // Entries without message data or with empty text are dropped; the rest show as "name:
        // text".
        if (info.msgData != null && !TextUtils.isEmpty(info.msgData.text)) {
            chatAdapter.add(info.user_name + ": " + info.msgData.text);
        }
    }

    public boolean isPublishing() {
        return publishing;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first keeps onRoomReady from running after the activity is gone; a Broadcast
        // exists only if the room became ready.
        if (initDisposable != null) initDisposable.dispose();
        if (broadcast != null) broadcast.destroy();
    }

    private class PushListener implements VHPlayerListener {
        @Override
        public void onStateChanged(Constants.State state) {
            // Views may only be touched on the UI thread, so the flag and label change there.
            runOnUiThread(() -> {
                if (state == Constants.State.START) {
                    publishing = true;
                } else if (state == Constants.State.STOP) {
                    publishing = false;
                }
                startView.setText(publishing ? R.string.pelvador_push_stop : R.string.pelvador_push_start);
            });
        }

        @Override
        public void onEvent(int event, String msg) {
        }

        @Override
        public void onError(int errorCode, int extra, String msg) {
            // Shows only msg; the error code and extra are not displayed.
            runOnUiThread(() -> Toast.makeText(BroadcastActivity.this, msg, Toast.LENGTH_SHORT).show());
        }
    }

    private class ChatCallback implements ChatServer.Callback {
        @Override
        public void onChatMessageReceived(ChatServer.ChatInfo chatInfo) {
            // Only "msg" events are listed, and they are posted to the UI thread because the
            // adapter feeds a ListView.
            if ("msg".equals(chatInfo.event)) {
                runOnUiThread(() -> addChat(chatInfo));
            }
        }

        @Override
        public void onChatServerConnected() {
        }

        @Override
        public void onChatServerClosed() {
        }

        @Override
        public void onConnectFailed() {
        }
    }
}
