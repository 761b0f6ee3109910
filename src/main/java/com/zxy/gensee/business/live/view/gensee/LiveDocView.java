/*
 * A RelativeLayout that inflates live_doc into itself and exposes the GSDocViewGx found there
 * under the id live_gs_rt_doc.
 */
package com.zxy.gensee.business.live.view.gensee;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.gensee.view.GSDocViewGx;
import com.zxy.gensee.R;

public class LiveDocView extends RelativeLayout {


    GSDocViewGx mGsDocView;

    public LiveDocView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.live_doc, this, true);
        // The inflated children are attached to this layout, so the id is searched among them; the
        // field stays null if live_doc has no such id.
        mGsDocView = findViewById(R.id.live_gs_rt_doc);
    }

    public GSDocViewGx getmGsDocView() {
        return mGsDocView;
    }
}
