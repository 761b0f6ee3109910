/*
 * Describes one uploaded file: a skip flag, a string map, the upload result text and the original
 * path. All fields start null or false and change only through the setters.
 */
package com.zxy.studentapp.business.media.bean;

import java.util.HashMap;

public class UploadBean {
    private boolean skip;
    private HashMap<String,String> hashMap;
    private String uploadResult;//上传到服务器上的结果;
    private String originPath;//原始的文件地址

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    /**
     * Returns the stored map itself, so changes the caller makes to it also change this bean.
     */
    public HashMap<String, String> getHashMap() {
        return hashMap;
    }

    /**
     * Stores the caller's map reference without copying it.
     */
    public void setHashMap(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    public String getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }
}
