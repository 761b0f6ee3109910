/*
 * Invite-flow question for the host's invitation, with no extra view and a 30-second timeout.
 */
package com.pelvador.uilibs.util.dialog;

import android.content.Context;

import com.pelvador.uilibs.R;

/**
 * 主持人邀请上麦
 */
public class StartInvitedDialog extends BaseInvitedFlowDialog {
    public StartInvitedDialog(Context context, OptionCallBack callBack) {
        super(context, R.string.pelvador_invited_tip, null, 30, callBack);
    }
}
