/*
 * Shows an image, loaded from a path with Glide, in a dialog whose window is sized to the full
 * screen width and height; a button in the layout closes it.
 */
package com.pelvador.uilibs.util;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvador.uilibs.R;
import com.alritec.commonlib.utils.PhoneUtils;

public class ImageDisplayDialog extends Dialog {
    private Context mContext;

    public ImageDisplayDialog(@NonNull Context context, String path) {
        super(context, R.style.invited_dialog);
        mContext = context;
        init(path);
    }

    private void init(String path) {
        
        // The layout is inflated without a parent, so its root's own layout parameters are not
        // applied; the window size is set explicitly further down instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_img_display_layout, null);
        setContentView(view);
        ImageView mDocImg = view.findViewById(R.id.img_view);
        Glide.with(mContext).load(path).into(mDocImg);
        ImageView scaleBtn = view.findViewById(R.id.doc_scale_btn);
        scaleBtn.setOnClickListener((View v) -> {
            dismiss();
        });
        // Touching outside does nothing, so the close button is the on-screen way out; the back
        // key is not changed here.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = PhoneUtils.getScreenWidth(mContext);
        attr.height = PhoneUtils.getScreenHeight(mContext);
        attr.gravity = Gravity.CENTER;
        window.setAttributes(attr);
        
    }
}
