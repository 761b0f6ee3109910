/*
 * A chat tab fragment that inflates live_chat_layout into baseView, lets LiveBaseFragment run its
 * onCreateView, and then returns baseView as the fragment's view.
 */
package com.zxy.gensee.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alritec.commonlib.utils.InflaterUtils;
import com.zxy.gensee.R;

public class LiveChatFragment extends LiveBaseFragment {

    View baseView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseView = InflaterUtils.inflater(inflater,R.layout.live_chat_layout);
        // The result of the base call is discarded; the fragment shows only the layout inflated
        // above.
        super.onCreateView(inflater,container,savedInstanceState);
        return baseView;
    }
}
