package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * One message of a folded package: who sent it, its text and time.
 */
public class FoldMessage implements Serializable {

    /**
     * msgId is boxed and may be null, while time reads 0 when unset.
     */
    private Long msgId;
    private MsgReferer.Author user;
    private String content;
    private long time;

    public Long getMsgId() {
        return msgId;
    }

    public MsgReferer.Author getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
