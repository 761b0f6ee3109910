/*
 * Contract for a push-video view that supplies its Android View.
 */
package com.zxy.gensee.business.live.impl;

import android.view.View;

public interface LivePushVideoImpl {
    View provideView();
}
