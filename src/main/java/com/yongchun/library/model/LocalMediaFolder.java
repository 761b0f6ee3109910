/*
 * Groups the media files of one directory with a display name, a path, a cover path and a count.
 * FileUtils.getNewMediaFolder creates it with only name and path set.
 */
package com.yongchun.library.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个目录下的媒体文件
 */
public class LocalMediaFolder {
    private String name;
    private String path;
    private String firstMediaPath;
    /**
     * Set separately from images, so it matches images.size() only if the code filling the folder
     * keeps them in step. Folder sorting and the count label read this value.
     */
    private int imageNum;
    /**
     * Created eagerly, so getImages never returns null. getImages hands out this live list, so
     * changes made by callers show up in the folder.
     */
    private List<LocalMedia> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstMediaPath() {
        return firstMediaPath;
    }

    public void setFirstMediaPath(String firstMediaPath) {
        this.firstMediaPath = firstMediaPath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public void addImage(LocalMedia media) {
        images.add(media);
    }

    public void addAllImage(List<LocalMedia> medias) {
        images.addAll(medias);
    }
}
