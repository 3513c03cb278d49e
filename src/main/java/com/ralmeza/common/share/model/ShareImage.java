package com.ralmeza.common.share.model;

/**
 * A picture file to share, with an optional description.
 */
public class ShareImage {

    private String path;
    private String desc;

    public ShareImage() {
    }

    /**
     * path has no setter, so the no-argument constructor leaves it null for good.
     */
    public ShareImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
