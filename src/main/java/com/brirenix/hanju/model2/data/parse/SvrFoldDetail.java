package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of the messages of a folded package, with what they refer to; nextId is the cursor of
 * the next page, more 1 = more pages follow.
 */
@ServerData
public class SvrFoldDetail extends SvrBaseBean {

    private MsgReferer referer;
    private List<FoldMessage> messages;
    /**
     * nextId is boxed and null when the reply has none; more is a plain int and reads 0 then,
     * which is not the "more pages" value 1.
     */
    private Long nextId;
    private int more;

    public MsgReferer getReferer() {
        return referer;
    }

    public List<FoldMessage> getMessages() {
        return messages;
    }

    public Long getNextId() {
        return nextId;
    }

    public int getMore() {
        return more;
    }
}
