/*
 * Invite-flow question that shows the given local render view under the camera prompt and times
 * out after 30 seconds.
 */
package com.pelvador.uilibs.util.dialog;

import android.content.Context;

import com.pelvador.uilibs.R;
import com.pelvador.vhallrtc.client.VHRenderView;

/**
 * 连麦前预览本地画面，询问是否打开摄像头
 */
public class RenderDialog extends BaseInvitedFlowDialog {
    public RenderDialog(Context context, VHRenderView renderView, OptionCallBack callBack) {
        super(context, R.string.pelvador_invited_camera_tip, renderView, 30, callBack);
    }
}
