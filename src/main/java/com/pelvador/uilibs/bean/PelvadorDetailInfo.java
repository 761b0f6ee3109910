/*
 * Intro page data that Gson fills by reflection from JSON keys with the same names; any key absent
 * from the JSON leaves its field null or 0. It is Serializable so it can travel inside WatchParam
 * through the launching Intent.
 */
package com.pelvador.uilibs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 简介页数据，字段与 H5 传入的 JSON 同名（Gson 解析）
 */
public class PelvadorDetailInfo implements Serializable {
    private String id;
    private String subject;
    private String desc;
    private long startTime;
    private String collectUrl;
    private int avgScore;
    private ReleaseOrgBean releaseOrg;
    private List<LecturersBean> lecturers;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public ReleaseOrgBean getReleaseOrg() {
        return releaseOrg;
    }

    public List<LecturersBean> getLecturers() {
        return lecturers;
    }

    /**
     * Nested types must also be Serializable, or serializing the enclosing object into the Intent
     * would fail.
     */
    public static class ReleaseOrgBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class LecturersBean implements Serializable {
        private String lecturerName;

        public String getLecturerName() {
            return lecturerName;
        }
    }
}
