/*
 * Confirmation dialog that hosts a caller-supplied view inside its layout and reports the user's
 * agree or disagree choice through OptionCallBack. The public constructor inflates the layout and
 * shows the dialog at once, so the caller afterwards adds the view with setRenderView and sets the
 * callback; either button reports its choice and then dismisses.
 */
package com.pelvador.uilibs.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvador.uilibs.R;

public class LocalRenderDialog extends AlertDialog {
    private RelativeLayout wrapper;
    private TextView agreeView;
    private TextView disagreeView;
    private View renderView;
    private OptionCallBack optionCallBack;
    public interface OptionCallBack {
        void option(boolean isJoin);
    }

    private Context mContext;

    public void setOptionCallBack(OptionCallBack optionCallBack) {
        this.optionCallBack = optionCallBack;
    }

    /**
     * Adds the view to the container found during init, so it relies on the layout having been
     * inflated by the public constructor.
     */
    public void setRenderView(View renderView){
        this.renderView = renderView;
        wrapper.addView(renderView);
    }

    public LocalRenderDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Unlike the public constructor, this one and the theme constructor neither inflate the layout
     * nor show the dialog.
     */
    protected LocalRenderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;

    }

    protected LocalRenderDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_show_local_render,null);
        this.setView(view);
        agreeView = (TextView)view.findViewById(R.id.tv_invited_agree);
        disagreeView = (TextView)view.findViewById(R.id.tv_invited_disagree);
        wrapper = (RelativeLayout)view.findViewById(R.id.local_active_view);
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is called without a null check, so it must be set before the user
                // can tap either button.
                optionCallBack.option(true);
                dismiss();

            }
        });
        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionCallBack.option(false);
                dismiss();

            }
        });
        show();
    }
}
