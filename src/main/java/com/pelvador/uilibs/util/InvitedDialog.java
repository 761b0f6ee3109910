/*
 * Empty dialog that only applies the invited_dialog style, the same style the invite-flow dialogs
 * use.
 */
package com.pelvador.uilibs.util;

import android.app.Dialog;
import android.content.Context;

import com.pelvador.uilibs.R;

/**
 * 邀请对话框（邀请流程现由 dialog.StartInvitedDialog 承担）
 */
public class InvitedDialog extends Dialog {
    public InvitedDialog(Context context) {
        super(context, R.style.invited_dialog);
    }
}
