/*
 * Runs EntryActivity's intent handling in onCreate, then closes the screen immediately afterwards.
 */
package com.zxy.student.test.wxapi;

import android.os.Bundle;

public class WXPayEntryActivity extends EntryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
