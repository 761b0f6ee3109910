/*
 * Contract for a document view: closing the document and exposing its Android View.
 */
package com.zxy.gensee.business.live.impl;

import android.view.View;

public interface LiveDocImpl {
    void closeDoc();
    View getView();
}
