/*
 * Callback run with the activity when the PDF page goes back.
 */
package com.zxy.studentapp.business.pdf;

import android.app.Activity;

/**
 * pdf页面返回时的回调
 */
public interface PDFImpl {
    void playBack(Activity activity);
}
