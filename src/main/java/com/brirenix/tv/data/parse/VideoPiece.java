/*
 * Holds one playable piece of video: its duration, its URL and an optional map of request headers,
 * with plain accessors and a clone whose headers map belongs to the copy alone.
 */
package com.brirenix.tv.data.parse;

import java.util.HashMap;
import java.util.Map;

public class VideoPiece {

    private float duration;
    private Map<String, String> headers;
    private String url;


    public float getDuration() {
        return duration;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public VideoPiece clone()
    {
        VideoPiece clone = new VideoPiece();

        clone.url = this.url;
        clone.duration = this.duration;
        // A null headers map stays null in the copy; otherwise the copy gets its own HashMap, so
        // later puts on either object's map do not show up in the other.
        if (this.headers != null)
        {
            clone.headers = new HashMap<>();
            clone.headers.putAll(headers);
        }
        return clone;
    }
}
