package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;
import java.util.List;

/**
 * Replies or likes folded into one entry of the message list: the package, its message type,
 * how many it holds, the latest one's time and text, who sent them and what they refer to.
 */
public class MessagePackage implements Serializable {

    private String packageId;
    private int msgType;
    private int count;
    /**
     * time and content belong to the latest message in the package.
     */
    private long time;
    private String content;
    /**
     * users and referer may be null. Check them before reading.
     */
    private List<MsgReferer.Author> users;
    private MsgReferer referer;

    public String getPackageId() {
        return packageId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public List<MsgReferer.Author> getUsers() {
        return users;
    }

    public MsgReferer getReferer() {
        return referer;
    }
}
