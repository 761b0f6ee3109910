package com.pelvador.business.common;

public interface Constants {
    int CAMERA_FRONT = 0;
    int CAMERA_BACK = 1;
    /**屏幕方向*/
    int Screen_orientation_landscape = 0;  // 横屏
    int Screen_orientation_portrait = 1;   // 竖屏
    /**设备 dpi*/
    int TYPE_HDPI = 1;
    int TYPE_XHDPI = 2;
    int TYPE_XXHDPI = 3;
    /**
     * These strings must match the play-type values found in config.
     */
    String TYPE_FLASH = "flash";// flash 播放类型  和 config 对应的字符串
    String TYPE_H5 = "h5";// h5 播放类型     和 config 对应的字符串
    /**
     * Unlike the other two this is a numeric string, so comparisons must use "6".
     */
    String TYPE_H5_NEW =  "6" ; // 新版  h5 播放类型   和 config 对应的字符串

    /**    audio info   */
    int SAMPLE_RATE = 16000;
    int CHANNEL_NUM = 1;
    int AUDIO_BITRATE = 16000;
    int AUDIO_FORMAT = 2; // S16 format default


    /**
     * The numeric values, not the ordinals, are what getValue exposes.
     */
    public static enum DrawMode {
        kPelvaDorDrawModeNone(0), // default,audio only
        kPelvaDorDrawModeAspectFit(1),// the ratio of width and height is kept in ISRenderView
        kPelvaDorDrawModeAspectFill(2);// fill the ISRenderView

        private int _value;

        DrawMode(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }
}
