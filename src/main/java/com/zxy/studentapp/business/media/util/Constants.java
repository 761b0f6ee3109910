/*
 * Holds distinct integer codes: 0x1_ values tagged as request codes, 0x2_ values for picking or
 * capturing media or files, and 0x30 for permissions.
 */
package com.zxy.studentapp.business.media.util;

/**
 * Description:常量定义
 */

public class Constants {

    public static final int RESULT_OK = 0x11;//requestCode
    public static final int TAKE_VIDEO_REQUEST = 0x12;//requestCode
    public static final int TAKE_PIC_REQUEST = 0x13;//requestCode
    public static final int TAKE_CAMERA_REQUEST = 0x14;//requestCode
    public static final int PERMISSION = 0x30;//权限
    public static final int PIC_OR_VIDEO = 0x20;//选择照片或者视频
    public static final int TAKE_PIC = 0x21;//拍摄照片
    public static final int TAKE_VIDEO = 0x22;//拍摄视频
    public static final int TAKE_FILE = 0x23;//拍摄文件

}
