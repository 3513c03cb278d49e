/*
 * Plain mutable holder: the empty constructor leaves every field null, the two-argument one sets
 * only title and text, and the rest is filled through setters before the object goes to a
 * platform's share or login.
 */
package com.ralmeza.common.share.model;

/**
 * A link to share: title, text, description, address and picture.
 */
public class ShareContent {

    private String title;
    private String text;
    private String desc;
    private String url;
    private String imageUrl;

    public ShareContent() {
    }

    /**
     * Description, address and picture address stay null here until set.
     */
    public ShareContent(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
