/*
 * Invite-flow question about the microphone, with no extra view and a 30-second timeout.
 */
package com.pelvador.uilibs.util.dialog;

import android.content.Context;

import com.pelvador.uilibs.R;

/**
 * 询问连麦时是否打开麦克风
 */
public class VoiceDialog extends BaseInvitedFlowDialog {
    public VoiceDialog(Context context, OptionCallBack callBack) {
        super(context, R.string.pelvador_invited_voice_tip, null, 30, callBack);
    }
}
