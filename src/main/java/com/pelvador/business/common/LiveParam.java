/*
 * Builds the JSON parameter strings for pushing and watching a live stream, and holds the enums
 * whose integer codes those strings carry. getPushParam and getWatchParam each hand out one lazily
 * created shared instance, so settings made by any caller persist for all later callers.
 * PushParam.getParamStr first runs deviceFilter, which looks up the device model in the embedded
 * blacklist and may lower the resolution and frame rate before they are serialised. getParamState
 * then reports what that pass changed. readTextFile is a separate helper for loading raw resources
 * as text.
 */
package com.pelvador.business.common;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveParam implements Constants{
    /**
     * Model name from the OS. It is both the blacklist lookup key and the device_type value sent
     * in both JSON strings, so a model absent from the blacklist is never adjusted.
     */
    private static String device_type = Build.MODEL;
    private static String device_identifier = "";
    private static PushParam push_param;
    private static WatchParam watch_param;

    private final static int platform = 5;
    /**
     * Per model and per resolution class, which frame rates work. fpsSection turns each inner
     * object into an allowed range, and deviceFilter acts on it. Keys must be exactly 1080p, 720p
     * and 480p, and 10fps, 15fps and 25fps, since those are the names read.
     */
    private static String blacklist = "{\n" +
            "  \"MI 4LTE\" : {\n" +
            "    \"1080p\" : {\n" +
            "      \"10fps\" : true,\n" +
            "      \"15fps\" : false,\n" +
            "      \"25fps\" : false\n" +
            "    },\n" +
            "    \"480p\" : {\n" +
            "      \"10fps\" : true,\n" +
            "      \"15fps\" : true,\n" +
            "      \"25fps\" : true\n" +
            "    },\n" +
            "    \"720p\" : {\n" +
            "      \"10fps\" : true,\n" +
            "      \"15fps\" : false,\n" +
            "      \"25fps\" : false\n" +
            "    }\n" +
            "  },\n" +
            "  \"HUAWEI P7-L07\" : {\n" +
            "    \"1080p\" : {\n" +
            "      \"10fps\" : false,\n" +
            "      \"15fps\" : false,\n" +
            "      \"25fps\" : false\n" +
            "    },\n" +
            "    \"480p\" : {\n" +
            "      \"10fps\" : true,\n" +
            "      \"15fps\" : true,\n" +
            "      \"25fps\" : false\n" +
            "    },\n" +
            "    \"720p\" : {\n" +
            "      \"10fps\" : false,\n" +
            "      \"15fps\" : false,\n" +
            "      \"25fps\" : false\n" +
            "    }\n" +
            "  }\n" +
            "}";
    private final static String TAG = "LiveParam";

    /**
     * Reads a raw resource line by line and rejoins it with a newline after every line, so a
     * non-empty result always ends in a newline. A read error is printed and yields null instead
     * of partial text.
     */
    public static String readTextFile(Context ctx, int resId)
    {
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

        StringBuilder sBuilder = new StringBuilder();
        String line = null;

        try {
            while((line=bufferedReader.readLine())!=null){
                sBuilder.append(line);
                sBuilder.append("\n");
            }
        } catch (Exception e)  {
            e.printStackTrace();
            return null;
        }
        return sBuilder.toString();
    }


    /**
     * Creates the PushParam on the first call and returns that same object afterwards, so fields
     * set through it stay in effect for every later getParamStr.
     */
    public static PushParam getPushParam(){
        if (push_param == null){
            push_param = new PushParam();
        }
        return push_param;
    }

    public static WatchParam getWatchParam(){
        if (watch_param == null){
            watch_param = new WatchParam();
        }
        return watch_param;
    }

    /**
     * Settings for playing a stream. The fields are public for direct setting, and getParamStr
     * serialises them together with the static platform, model and identifier values.
     */
    public static class WatchParam{
        public int watch_timeout = 5000;
        public int watch_reconnect_times = 6;
        public int buffer_time = 6;
        /**
         * Holds a VideoDecoderMode code (software 1, hardware 2), not the enum itself; these codes
         * differ from VideoEncoderMode's 0 and 1.
         */
        private int video_decoder_mode = VideoDecoderMode.kVideoDecoderModeSoftware.getValue();
        public LiveFormat live_format = LiveFormat.kLiveFormatRtmp;

        public int getVideo_decoder_mode() {
            return video_decoder_mode;
        }

        public void setVideo_decoder_mode(int video_decoder_mode) {
            this.video_decoder_mode = video_decoder_mode;
        }




        private WatchParam(){

        }

        /**
         * Puts every field in a JSON object, with live_format converted to its integer code. If a
         * put fails, the error is printed and the keys added before it are still returned.
         */
        public String getParamStr(){
            JSONObject obj = new JSONObject();
            try {
                obj.put("watch_timeout",watch_timeout);
                obj.put("watch_reconnect_times",watch_reconnect_times);
                obj.put("buffer_time",buffer_time);
                obj.put("video_decoder_mode",video_decoder_mode);
                obj.put("platform",platform);
                obj.put("device_type",device_type);
                obj.put("device_identifier",device_identifier);
                obj.put("live_format",live_format.getValue());


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
    }

    /**
     * Settings for publishing a stream. setPixel also sets pixel_type, the resolution class that
     * deviceFilter checks, so assigning video_width or video_height directly leaves that class at
     * its old value for the blacklist check.
     */
    public static class PushParam{

        private int frame_rate = 15;
        public int video_width = 640;
        public int video_height = 480;
        public int video_bitrate = 400000;
        public int audio_bitrate = AUDIO_BITRATE;
        public int sample_rate = SAMPLE_RATE;
        public int channel_num = CHANNEL_NUM;
        private int src_sample_fmt = VHAVSampleFormat.VH_AV_SAMPLE_FMT_S16.getValue();
        public int publish_timeout = 5000;
        public int publish_reconnect_times = 5;
        public int encode_type = VideoEncoderMode.kVideoEncoderModeSoftware.getValue();
        /**
         * Landscape sends width and height as stored; any other value swaps them in getParamStr.
         */
        public int orientation = Screen_orientation_landscape;
        public int live_publish_model = LivePublishModel.kLivePublishModelVideoAndAudio.getValue();
        public  int encode_pix_fmt = EncodePixFmt.kEncodePixFmtYuv420spNV21.getValue();
        private int pixel_type = TYPE_HDPI ;
        public int live_format = LiveFormat.kLiveFormatRtmp.getValue();
        /**
         * Result of the last deviceFilter pass: 0 means nothing changed, -1 means size or frame
         * rate was lowered, and -2 means even the 480p entry allows no rate (size may already have
         * been lowered).
         */
        private int mParamState;

        public int getFrame_rate() {
            return frame_rate;
        }

        /**
         * fps设置范围 [10,25]
         */
        public void setFrame_rate(int frame_rate) {
            // Out-of-range values are clamped, not rejected: 5 becomes 10 and 30 becomes 25.
            if (frame_rate<10){
                frame_rate = 10;
            }
            if (frame_rate>25){
                frame_rate = 25;
            }
            this.frame_rate = frame_rate;

        }

        /**
         * Classifies by the shorter side, so orientation does not matter: 1920x1080 and 1080x1920
         * both give TYPE_XXHDPI, while 960x540 gives TYPE_HDPI.
         */
        public void setPixel(int width,int height){
            this.video_width = width;
            this.video_height = height;
            // the blacklist is checked for this size's class: 1080p, 720p, else 480p
            pixel_type = Math.min(width, height) >= 1080 ? TYPE_XXHDPI : Math.min(width, height) >= 720 ? TYPE_XHDPI : TYPE_HDPI;
        }
        private int getVideo_width() {
            return video_width;
        }

        private int getVideo_height() {
            return video_height;
        }

        /**
         * Meaningful only after getParamStr, since deviceFilter resets it to 0 and sets it on
         * every call.
         */
        public int getParamState() {
            return mParamState;
        }

        /**
         * 过滤区间
         */
        private Section fpsSection(JSONObject jsObj) throws JSONException {
            // Missing keys read as false. min becomes 10 if 10fps is allowed, and max takes the
            // highest of 15 or 25 allowed. With neither, max falls back to min, so max stays 0
            // only when no rate is allowed. Example: 10 and 15 true with 25 false gives 10 to 15;
            // only 10 true gives 10 to 10.
            boolean allow10 = jsObj.optBoolean("10fps");
            boolean allow15 = jsObj.optBoolean("15fps");
            boolean allow25 = jsObj.optBoolean("25fps");
            Section section = new Section();
            if (allow10) section.min=10;
            if (allow15) section.max=15;
            if (allow25) section.max=25;
            if (section.max==0) section.max = section.min;
            return section;
        }
        /**
         * Adjusts this shared instance to what the blacklist allows for the model. When the
         * current class allows no rate, each case calls setPixel with the next lower class's
         * standard size and falls through to that class. Otherwise frame_rate is cut to the
         * allowed maximum and the method returns. Example: HUAWEI P7-L07 at 1920x1080 and 25fps:
         * 1080p and 720p allow nothing, so it ends at 640x480, where 480p allows up to 15,
         * frame_rate becomes 15 and state -1.
         */
        private void deviceFilter(){
            mParamState = 0;
            try {
                JSONObject json = new JSONObject(blacklist);
                // Models not listed are left unchanged with state 0.
                if (!json.isNull(device_type)){
                    JSONObject jsObj = json.getJSONObject(device_type);
                    // unsupported resolutions fall through to the next lower one
                    switch (pixel_type){
                        case TYPE_XXHDPI:
                            JSONObject hd1080 = jsObj.getJSONObject("1080p");
                            Section sec = fpsSection(hd1080);
                            if (sec.max==0){
                                mParamState = -1;
                                setPixel(getVideoWidth(TYPE_XHDPI), getVideoHeight(TYPE_XHDPI));
                            }else{
                                // Only the upper bound is enforced; a rate below the section's min
                                // is kept as it is.
                                if (frame_rate>sec.max){
                                    frame_rate = sec.max;
                                    mParamState = -1;
                                }
                                return;
                            }
                        case TYPE_XHDPI:
                            JSONObject hd720 = jsObj.getJSONObject("720p");
                            sec = fpsSection(hd720);
                            if (sec.max == 0){
                                mParamState = -1;
                                setPixel(getVideoWidth(TYPE_HDPI), getVideoHeight(TYPE_HDPI));
                            }else{
                                if (frame_rate>sec.max){
                                    frame_rate = sec.max;
                                    mParamState = -1;
                                }
                                return;
                            }
                        case TYPE_HDPI:
                            JSONObject hd480 = jsObj.getJSONObject("480p");
                            sec = fpsSection(hd480);
                            // No lower class remains, so the size stays 480p and frame_rate is
                            // left untouched.
                            if (sec.max == 0){
                                mParamState = -2;
                            }else{
                                if (frame_rate>sec.max){
                                    frame_rate = sec.max;
                                    mParamState = -1;
                                }
                                return;
                            }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private PushParam(){

        }

        public String getParamStr(){
            // Runs before serialising so the clamped frame_rate and size go out in the JSON; it also
            // changes pixel_type, size and frame_rate on this shared instance for later calls.
            deviceFilter();
            JSONObject obj = new JSONObject();
            try {
                // Example: 640x480 stored with portrait orientation is sent as width 480, height
                // 640.
                if (orientation==Screen_orientation_landscape){
                    obj.put("width",video_width);
                    obj.put("height",video_height);
                }else {
                    obj.put("width",video_height);
                    obj.put("height",video_width);
                }
                obj.put("frame_rate",frame_rate);
                obj.put("bit_rate",video_bitrate);
                obj.put("sample_rate",sample_rate);
                obj.put("ch_num",channel_num);
                obj.put("audio_bitrate",audio_bitrate);

                obj.put("publish_timeout", publish_timeout);
                obj.put("publish_reconnect_times", publish_reconnect_times);
                obj.put("live_publish_model",live_publish_model);
                obj.put("encode_pix_fmt",encode_pix_fmt);
                obj.put("encode_type",encode_type);
                obj.put("platform",platform);
                obj.put("device_type",device_type);
                obj.put("device_identifier",device_identifier);
                obj.put("live_format",live_format);
                obj.put("src_sample_fmt",src_sample_fmt);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

        /**
         * Allowed frame-rate range for one resolution. A max of 0 means no rate works.
         */
        private class Section {
            public int min = 0;
            public int max = 0;
        }
    }

    /**
     * Standard width for a resolution class, used by deviceFilter when stepping down; unknown
     * codes get the 480p width 640. getVideoHeight mirrors it, so the pairs are 640x480, 1280x720
     * and 1920x1080.
     */
    public static final int getVideoWidth(int glb_pixel_type){
        switch (glb_pixel_type){
            case TYPE_HDPI:
                return 640;
            case TYPE_XHDPI:
                return 1280;
            case TYPE_XXHDPI:
                return 1920;
        }
        return 640;
    }

    public static final int getVideoHeight(int glb_pixel_type){
        switch (glb_pixel_type){
            case TYPE_HDPI:
                return 480;
            case TYPE_XHDPI:
                return 720;
            case TYPE_XXHDPI:
                return 1080;
        }
        return 480;
    }
    /**
     * Each enum below wraps an integer code. The getParamStr methods send getValue() rather than
     * the enum, so these numbers are exactly what goes into the JSON.
     */
    public static enum EncodePixFmt {
        kEncodePixFmtYuv420spNV21(0),//NV21 camera pix format
        kEncodePixFmtYUV420spNV12(1),
        kEncodePixFmtYUV420pYV21(2),
        kEncodePixFmtYUV420pYV12(3);

        private int _value;

        EncodePixFmt(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    public static enum LivePublishModel {
        kLivePublishModelNone(0), // default
        kLivePublishModelVideoAndAudio(1),
        kLivePublishModelOnlyVideo(2),
        kLivePublishModelOnlyAudio(3);

        private int _value;

        LivePublishModel(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    public static enum LiveFormat {
        kLiveFormatNone(0), //default
        kLiveFormatRtmp(1),
        kLiveFormatFlV(2);

        private int _value;

        LiveFormat(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }
    public static enum PelvaDorStreamType {
        kPelvaDorStreamTypeNone(0), //default
        kPelvaDorStreamTypeVideoAndAudio(1),
        kPelvaDorStreamTypeOnlyVideo(2),
        kPelvaDorStreamTypeOnlyAudio(3);

        private int _value;

        PelvaDorStreamType(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    public enum VHAVSampleFormat {
        VH_AV_SAMPLE_FMT_NONE(-1),
        VH_AV_SAMPLE_FMT_U8(0),          ///< unsigned 8 bits
        VH_AV_SAMPLE_FMT_S16(1),         ///< signed 16 bits
        VH_AV_SAMPLE_FMT_S32(2),         ///< signed 32 bits
        VH_AV_SAMPLE_FMT_FLT(3),         ///< float
        VH_AV_SAMPLE_FMT_DBL(4);         ///< double

        private int _value;

        VHAVSampleFormat(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }
    public static enum VideoDecoderMode {
        kVideoDecoderModeSoftware(1),
        kVideoDecoderModeHardware(2);
        private int _value;

        VideoDecoderMode(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    public static enum VideoEncoderMode {
        kVideoEncoderModeSoftware(0),
        kVideoEncoderModeHardware(1);
        private int _value;

        VideoEncoderMode(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }

}
