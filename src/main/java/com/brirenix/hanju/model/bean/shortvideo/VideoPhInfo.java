/*
 * Pairs one VideoParagraph with two int fields. Java serialization of this object also writes the
 * embedded paragraph, which works because VideoParagraph is Serializable too.
 */
package com.brirenix.hanju.model.bean.shortvideo;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class VideoPhInfo implements Serializable {
    private int pc;
    private int pd;
    private VideoParagraph ph;

    public int getPc() {
        return pc;
    }

    public int getPd() {
        return pd;
    }

    public VideoParagraph getPh() {
        return ph;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }

    public void setPd(int pd) {
        this.pd = pd;
    }

    public void setPh(VideoParagraph ph) {
        this.ph = ph;
    }
}
