/*
 * Holds the reply to a board check. It has a result code, two message texts, a timestamp, separate
 * board and user media permissions, a flag for binding a mobile number, and a user failure text.
 * The class only stores these values and has no logic.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class CheckBoardResult {

    private String errmsg;
    private String message;
    private long ts;
    /**
     * Both media flags are boxed Boolean, so each can be null as well as true or false. Unboxing
     * either into a boolean throws NullPointerException when it is null.
     */
    private Boolean boardAllowMedia;
    private Boolean userAllowMedia;
    private boolean needBindMobile;
    private String userFailDoc;
    /**
     * Starts at -1 rather than Java's default 0, so an instance whose rescode was never set reads
     * -1 and can be told apart from a code of 0.
     */
    private int rescode = -1;


    public Boolean getBoardAllowMedia() {
        return boardAllowMedia;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getMessage() {
        return message;
    }

    public int getRescode() {
        return rescode;
    }

    public long getTs() {
        return ts;
    }

    public Boolean getUserAllowMedia() {
        return userAllowMedia;
    }

    public String getUserFailDoc() {
        return userFailDoc;
    }

    public boolean isNeedBindMobile() {
        return needBindMobile;
    }

    public void setBoardAllowMedia(Boolean boardAllowMedia) {
        this.boardAllowMedia = boardAllowMedia;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeedBindMobile(boolean needBindMobile) {
        this.needBindMobile = needBindMobile;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUserAllowMedia(Boolean userAllowMedia) {
        this.userAllowMedia = userAllowMedia;
    }

    public void setUserFailDoc(String userFailDoc) {
        this.userFailDoc = userFailDoc;
    }
}
