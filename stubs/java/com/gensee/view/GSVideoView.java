// Stand-in for the Gensee live SDK (not served by any registry): the view a room's video is rendered into.
// Nothing is decoded: it shows a plain dark surface and keeps its render mode.
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.media.IVideoIndication;

public class GSVideoView extends View implements IVideoIndication {
    public enum RenderMode {
        RM_FILL_XY, RM_ADPT_XY, RM_CENTER, RM_FILL_CENTER_CROP
    }

    private RenderMode renderMode = RenderMode.RM_FILL_XY;

    public GSVideoView(Context context) {
        this(context, null);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderDefault();
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    /** Clears the last frame. */
    public void renderDefault() {
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));
    }
}
