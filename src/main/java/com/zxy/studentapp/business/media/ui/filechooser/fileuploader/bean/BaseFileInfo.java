/*
 * Mutable row model for a file list, holding display text, path, type and two flags, with plain
 * getters and setters.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean;

/**
 * @description 文件列表里的一项（文件或文件夹）
 */
public class BaseFileInfo {
    private String name;
    /**
     * Source label of the entry.
     */
    private String belongto;//来源
    /**
     * Held as display text, not as a timestamp.
     */
    private String time;
    /**
     * Held as display text, not as a byte count, so it cannot be compared numerically.
     */
    private String size;
    private String path;
    private String ext;
    /**
     * Needed by Utils.getFileImg, which throws if it is still null.
     */
    private DocFileType docFileType;
    /**
     * Kept separately from docFileType, so the setter code decides whether the two agree.
     */
    private boolean directory;
    private boolean largeFile;//超过上传大小限制
    /**
     * Selection state of the row.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBelongto() {
        return belongto;
    }

    public void setBelongto(String belongto) {
        this.belongto = belongto;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public DocFileType getDocFileType() {
        return docFileType;
    }

    public void setDocFileType(DocFileType docFileType) {
        this.docFileType = docFileType;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isLargeFile() {
        return largeFile;
    }

    public void setLargeFile(boolean largeFile) {
        this.largeFile = largeFile;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
