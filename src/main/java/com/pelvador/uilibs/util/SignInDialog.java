/*
 * Empty dialog that only applies the invited_dialog style; it sets no content or behaviour.
 */
package com.pelvador.uilibs.util;

import android.app.Dialog;
import android.content.Context;

import com.pelvador.uilibs.R;

/**
 * 签到对话框（签到界面现由 SignInView 承担）
 */
public class SignInDialog extends Dialog {
    public SignInDialog(Context context) {
        super(context, R.style.invited_dialog);
    }
}
