/*
 * Serializable holder for event info that the watch and playback classes read. The new-API
 * payload, when present, sits in webinarInfoData, which stays null until setWebinarInfoData is
 * called. Nested objects and lists are created up front, so readers such as WatchPlaybackH5New can
 * use watermark, streams and the definitions without null checks. status is turned into a display
 * label by getStatusStr.
 */
package com.pelvador.business.data;

import com.pelvador.vhss.data.WebinarInfoData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动数据：旧版接口（WebinarInfoRemoteDataSource）逐项填入，新版接口（WebinarInfoRemote）另带 WebinarInfoData
 */
public class WebinarInfo implements Serializable {
    public String join_id;
    public String webinar_id;
    public String user_id;
    public String session_id;
    public String vss_room_id;
    public String vss_token;
    public String versionType;
    public String is_interact;
    public String hands_up;
    public String webinar_type;
    public String broadcastToken;
    public String report_extra;
    public String media_srv;
    public String streamtoken;
    public String dispatch_host;
    public String msg_token;
    public String msg_server;
    public String chat_server;
    public String chat_token;
    public String publish_server;
    public String host;
    public String video;
    public String rtmp_video;
    public String docurl;
    public String doc;
    public String against_url;
    public String against_token;
    public String video_path;
    public String enterToken;
    public String role_name;
    public String nick_name;
    public String qualitiesjson;

    public boolean chatforbid;
    public double cheat_num;
    /**
     * WatchPlaybackH5New offers the original URL for casting only when this is 1.
     */
    public int cast_screen;
    public int is_new_version;
    public int layout;
    /** 1 直播 2 预告 3 结束 4 点播 */
    public int status;
    public int use_doc;
    public int use_white_board;
    public int question_status;
    public int buffer;
    public int page;
    public int is_publish_vr;
    public int online;
    public int onlineVirtual;
    public int onlineShow;
    public int pv;
    public int pvVirtual;
    public int pvShow;

    public List<String> filters;
    public List<String> qualities;
    /**
     * Created by default so watermark.imgUrl never reads through null; the defaults are an empty
     * URL, position 0 and alpha 1.
     */
    public Watermark watermark = new Watermark();
    public Notice notice;
    public Report data_report;
    /**
     * Both stream lists start empty, not null.
     */
    public List<Stream> hlsStreams = new ArrayList<>();
    public List<Stream> streams = new ArrayList<>();

    /**
     * Four definitions plus four HLS_ counterparts, each created up front so value and valid can
     * be read without null checks.
     */
    public Definition A = new Definition();
    public Definition SD = new Definition();
    public Definition HD = new Definition();
    public Definition UHD = new Definition();
    public Definition HLS_A = new Definition();
    public Definition HLS_SD = new Definition();
    public Definition HLS_HD = new Definition();
    public Definition HLS_UHD = new Definition();

    /**
     * Null until setWebinarInfoData is called.
     */
    private WebinarInfoData webinarInfoData;

    public WebinarInfoData getWebinarInfoData() {
        return webinarInfoData;
    }

    public void setWebinarInfoData(WebinarInfoData webinarInfoData) {
        this.webinarInfoData = webinarInfoData;
    }

    public int getCast_screen() {
        return cast_screen;
    }

    public void setCast_screen(int cast_screen) {
        this.cast_screen = cast_screen;
    }

    public String getStatusStr() {
        switch (status) {
            case 1:
                return "直播中";
            case 2:
                return "预告";
            case 3:
                return "已结束";
            case 4:
                return "点播";
            default:
                // Statuses outside 1 to 4 are returned as their number.
                return String.valueOf(status);
        }
    }

    public static class Definition implements Serializable {
        public String value;
        public int valid;
    }

    public static class Watermark implements Serializable {
        public String imgUrl = "";
        public int imgPosition;
        public float imgAlpha = 1f;
    }

    public static class Notice implements Serializable {
        public String content;
        public String publish_release_time;
    }

    public static class Report implements Serializable {
        public String guid;
        public String vid;
        public String vfid;
        public String vtype;
        public String topic;
        public String host;
    }

    /**
     * Stream is a non-static inner class, so each instance keeps a reference to its WebinarInfo,
     * and serializing a Stream writes that outer object too.
     */
    public class Stream implements Serializable {
        public String name;
        public String src;
    }
}
