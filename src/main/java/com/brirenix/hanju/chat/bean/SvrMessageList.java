/*
 * Carries a server reply holding a batch of chat messages. It extends BaseServerBean and is marked
 * ServerData, with the list in msgs and the integers nextInterval and online, each exposed through
 * a getter and setter.
 */
package com.brirenix.hanju.chat.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrMessageList extends BaseServerBean {

    /**
     * Each element is a SvrLiveMessage of the kind ChatMessageAdapter displays row by row.
     */
    private List<SvrLiveMessage> msgs;
    private int nextInterval;
    private int online;

    public List<SvrLiveMessage> getMsgs() {
        return msgs;
    }

    public int getNextInterval() {
        return nextInterval;
    }

    public int getOnline() {
        return online;
    }

    public void setMsgs(List<SvrLiveMessage> msgs) {
        this.msgs = msgs;
    }

    public void setNextInterval(int nextInterval) {
        this.nextInterval = nextInterval;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
