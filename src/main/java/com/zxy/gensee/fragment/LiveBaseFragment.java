package com.zxy.gensee.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the live tab fragments.
 */
public class LiveBaseFragment extends Fragment {
}
