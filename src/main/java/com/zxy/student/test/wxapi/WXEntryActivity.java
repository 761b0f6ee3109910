/*
 * Keeps all of EntryActivity's WeChat response handling, with no changes.
 */
package com.zxy.student.test.wxapi;

public class WXEntryActivity extends EntryActivity {
}
