/*
 * Holds an attachment key record: an attachment id, a file key string, and two untyped values for
 * the attachments and the slice-end result, which readers must cast. Each field has a plain getter
 * and setter with no checks, so nulls pass through unchanged.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean;

/**
 * @description 附件 key
 */
public class FIleKeyBean {
    private String attachmentId;
    private Object attachments;
    private Object endSliceSuccess;
    private String fileKey;

    public Object getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public Object getAttachments() {
        return attachments;
    }

    public void setAttachments(Object attachments) {
        this.attachments = attachments;
    }

    public Object getEndSliceSuccess() {
        return endSliceSuccess;
    }

    public void setEndSliceSuccess(Object endSliceSuccess) {
        this.endSliceSuccess = endSliceSuccess;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }
}
