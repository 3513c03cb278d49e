/*
 * Holds the server reply to a file upload: a result code, the id given to the stored file, and
 * URLs for the file and its thumbnail.
 */
package com.brirenix.hanju.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class FileUploadResult {
    /**
     * This is a boxed Long, so it stays null when no id is set, whereas rescode reads 0 when
     * unset.
     */
    private Long fileId;

    private int rescode;

    private String fileUrl;

    private String thumbUrl;

    public Long getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getRescode() {
        return rescode;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
