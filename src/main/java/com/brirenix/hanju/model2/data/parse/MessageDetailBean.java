package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * One message of a conversation (system, activity or a user's): its type, sender, text, time and,
 * for system and activity messages, the page it opens (biz).
 */
public class MessageDetailBean implements Serializable {

    private long msgId;
    private int msgType;
    private MsgReferer.Author user;
    private String content;
    private long time;
    /**
     * biz belongs to system and activity messages. For a user's message it may be null, so check
     * it before reading materialData.
     */
    private Biz biz;

    public long getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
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

    public Biz getBiz() {
        return biz;
    }

    /** What a system or activity message opens. */
    public static class Biz implements Serializable {
        private SvrBannerMaterialData materialData;

        public SvrBannerMaterialData getMaterialData() {
            return materialData;
        }
    }
}
