package com.brirenix.hanju.media.danmuad.bean;

/**
 * The data of a danmaku ad's resource: the text it scrolls with.
 */
public class ContentData {

    /**
     * No setter here; only getContent reads the value.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
