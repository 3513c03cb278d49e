/*
 * Holds the settings for a danmaku notice: its text plus three int timing and count values, none
 * of them checked.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrDanmakuNotice {

    // 弹幕内容
    private String content;
    // 弹幕显示时长
    private int duration;
    // 弹幕每条间隔时间
    private int gap;
    // 弹幕连续显示条数
    private int maximum;

    public String getContent() {
        return content;
    }

    /**
     * duration, gap and maximum are ints with no unit or range fixed here; unset they read 0, and
     * negative values pass through the setters unchanged.
     */
    public int getDuration() {
        return duration;
    }

    public int getGap() {
        return gap;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }
}
