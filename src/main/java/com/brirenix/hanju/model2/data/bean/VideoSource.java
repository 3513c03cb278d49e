package com.brirenix.hanju.model2.data.bean;

/**
 * The episode a play or cache request resolved to: the series sid and the episode's serial
 * number.
 */
public class VideoSource {

    /**
     * Final with no setters, so a source names one episode for its whole life.
     */
    private final String sid;
    private final int serialNo;

    public VideoSource(String sid, int serialNo) {
        this.sid = sid;
        this.serialNo = serialNo;
    }

    public String getSid() {
        return sid;
    }

    public int getSerialNo() {
        return serialNo;
    }
}
