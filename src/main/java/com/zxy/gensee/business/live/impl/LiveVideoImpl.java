/*
 * Contract for a live video view: render mode, visibility, release and its View.
 */
package com.zxy.gensee.business.live.impl;

import android.view.View;

public interface LiveVideoImpl {
    void renderDefault();

    void setRenderMode(int mode);

    void setVisibility(int visible);

    void release();

    int getVisibility();

    View getView();

}
