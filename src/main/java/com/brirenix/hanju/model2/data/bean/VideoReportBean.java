/*
 * Request body for reporting a short video: gvid and the reason type are always set, while the
 * free text and attached images are optional and depend on which constructor is used.
 */
package com.brirenix.hanju.model2.data.bean;

/**
 * Body of reporting a short video: the video, the reason code, the user's text and pictures.
 */
public class VideoReportBean {

    private String gvid;
    private int type;
    private String text;
    private ImageData imageData;

    public String getGvid() {
        return gvid;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public VideoReportBean(String gvid, int type) {
        this.gvid = gvid;
        this.type = type;
    }

    public VideoReportBean(String gvid, int type, String text) {
        this(gvid, type);
        this.text = text;
    }

    public VideoReportBean(String gvid, int type, ImageData imageData) {
        this(gvid, type);
        this.imageData = imageData;
    }

    /**
     * Chains through the text constructor, so both text and imageData are set; the two-argument
     * form leaves both null.
     */
    public VideoReportBean(String gvid, int type, String text, ImageData imageData) {
        this(gvid, type, text);
        this.imageData = imageData;
    }
}
