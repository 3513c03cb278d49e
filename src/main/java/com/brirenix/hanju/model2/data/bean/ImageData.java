package com.brirenix.hanju.model2.data.bean;

import java.util.List;

/**
 * The pictures attached to a video report.
 */
public class ImageData {

    /**
     * Picture URLs in the given order; no count limit is enforced here.
     */
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }

    public ImageData(List<String> urls) {
        this.urls = urls;
    }
}
