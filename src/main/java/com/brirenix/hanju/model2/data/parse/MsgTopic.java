/*
 * Getters only; unset tid and status read 0, a status that is neither 1 nor 9.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A topic (post) a message refers to: status 1 = shown, 9 = deleted.
 */
public class MsgTopic implements Serializable {

    private int tid;
    private String title;
    private int status;
    private String preview;
    /**
     * Same Author type used by MsgReferer's video and by message senders.
     */
    private MsgReferer.Author author;

    public int getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getPreview() {
        return preview;
    }

    public MsgReferer.Author getAuthor() {
        return author;
    }
}
