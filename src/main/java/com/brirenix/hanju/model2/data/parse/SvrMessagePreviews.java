package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * The message page's summary: unread counts by kind and the latest message of each conversation.
 */
@ServerData
public class SvrMessagePreviews extends SvrBaseBean {

    /**
     * unread itself can be null; once it is present, a count missing from the reply reads 0.
     */
    private Unread unread;
    private List<MessageDetailBean> dialogues;

    public Unread getUnread() {
        return unread;
    }

    public List<MessageDetailBean> getDialogues() {
        return dialogues;
    }

    /** Unread replies, likes and system messages. */
    public static class Unread implements Serializable {
        /**
         * Plain ints, so an absent count reads 0 and looks the same as nothing unread.
         */
        private int comment;
        private int like;
        private int system;

        public int getComment() {
            return comment;
        }

        public int getLike() {
            return like;
        }

        public int getSystem() {
            return system;
        }
    }
}
