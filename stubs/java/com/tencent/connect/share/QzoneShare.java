package com.tencent.connect.share;

/**
 * Stand-in for the Tencent QQ SDK's QQ-zone share keys (com.tencent.connect.share).
 */
public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "qzone_share_type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_TITLE = "qzone_title";
    public static final String SHARE_TO_QQ_SUMMARY = "qzone_summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "qzone_target_url";
    public static final String SHARE_TO_QQ_IMAGE_URL = "qzone_image_url";
}
