/*
 * Holds video mode codes 0 to 3 and bufferSecond, a mutable static shared by all callers.
 */
package com.zxy.gensee.business.live;

public class LiveConstants {
    public static int bufferSecond = 6;

    public static final int VIDEO_FILL_XY = 0;
    public static final int VIDEO_ADPT_XY = 1;
    public static final int VIDEO_RM_CENTER = 2;
    public static final int VIDEO_FILL_CENTER_CROP = 3;
}
