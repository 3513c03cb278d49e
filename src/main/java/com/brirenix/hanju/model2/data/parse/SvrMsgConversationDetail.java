package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of a conversation's messages, newest first; lastMessageTime is the cursor of the next
 * page, more 1 = more pages follow.
 */
@ServerData
public class SvrMsgConversationDetail extends SvrBaseBean {

    private List<MessageDetailBean> messages;
    /**
     * The cursor is a boxed time, so it is null when absent; more reads 0 then, not 1.
     */
    private Long lastMessageTime;
    private int more;

    public List<MessageDetailBean> getMessages() {
        return messages;
    }

    public Long getLastMessageTime() {
        return lastMessageTime;
    }

    public int getMore() {
        return more;
    }
}
