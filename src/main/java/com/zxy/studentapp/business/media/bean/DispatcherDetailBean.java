/*
 * Holds the options for one media capture request: which capture modes to offer (photo, video,
 * long or short video, file picking), camera choices, a picture count and several URL strings. It
 * is a plain mutable holder with a getter and setter for every field and no validation. Any field
 * that is never set keeps its Java default: null for strings, false for booleans and 0 for picNum.
 */
package com.zxy.studentapp.business.media.bean;

public class DispatcherDetailBean {
    private boolean needVideo;//是否要上传长视频
    /**
     * A plain int with no bounds check; it is 0 until setPicNum is called.
     */
    private int picNum;
    private boolean frontPictureCamera;

    private String keyfileUrl;
    private String fileUrl;
    //分发不同的功能
    private String takePicOption;//拍照选项
    private String recordVideoOption;//录视频选项
    private boolean byCamera;
    private boolean withFile;//是否有文件选择
    /**
     * Stored as a String, not a boolean like the other capture switches.
     */
    private String uploadVideo;

    private String  picUrl;
    private boolean isLongVideo;//是否是长视频页面

    private boolean withShortVideo;//是否有短视频

    public String getTakePicOption() {
        return takePicOption;
    }

    public void setTakePicOption(String takePicOption) {
        this.takePicOption = takePicOption;
    }

    public String getRecordVideoOption() {
        return recordVideoOption;
    }

    public void setRecordVideoOption(String recordVideoOption) {
        this.recordVideoOption = recordVideoOption;
    }

    public String getKeyfileUrl() {
        return keyfileUrl;
    }

    public void setKeyfileUrl(String keyfileUrl) {
        this.keyfileUrl = keyfileUrl;
    }

    /**
     * Declared between the accessor groups, but it has its own getter and setter like every other
     * field.
     */
    private String videoUrl;

    private boolean screenSwitch;//是否有切换摄像机


    public boolean isFrontPictureCamera() {
        return frontPictureCamera;
    }

    public void setFrontPictureCamera(boolean frontPictureCamera) {
        this.frontPictureCamera = frontPictureCamera;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isScreenSwitch() {
        return screenSwitch;
    }

    public void setScreenSwitch(boolean screenSwitch) {
        this.screenSwitch = screenSwitch;
    }

    public boolean isWithShortVideo() {
        return withShortVideo;
    }

    public void setWithShortVideo(boolean withShortVideo) {
        this.withShortVideo = withShortVideo;
    }

    public String getUploadVideo() {
        return uploadVideo;
    }

    public void setUploadVideo(String uploadVideo) {
        this.uploadVideo = uploadVideo;
    }

    public boolean isByCamera() {
        return byCamera;
    }

    public void setByCamera(boolean byCamera) {
        this.byCamera = byCamera;
    }

    public boolean isWithFile() {
        return withFile;
    }

    public void setWithFile(boolean withFile) {
        this.withFile = withFile;
    }

    /**
     * The getter keeps the field's name, isLongVideo, while the setter is named setLongVideo,
     * following the bean convention of dropping the is prefix.
     */
    public boolean isLongVideo() {
        return isLongVideo;
    }

    /**
     * No this. is needed because the parameter longVideo has a different name from the field
     * isLongVideo.
     */
    public void setLongVideo(boolean longVideo) {
        isLongVideo = longVideo;
    }

    public boolean isNeedVideo() {
        return needVideo;
    }

    public void setNeedVideo(boolean needVideo) {
        this.needVideo = needVideo;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }
}
