/*
 * Callback that receives the SeekBar whose progress changed.
 */
package com.zxy.gensee.business.live.impl;

import android.widget.SeekBar;

public interface VodSeekListener {
    void  progressChanged(SeekBar seekBar);
}
