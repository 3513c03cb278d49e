/*
 * Holds a reminder response on top of BaseServerBean: one ReminderInfo with eight int counters and
 * a ts, plus getTotalMc, which adds the counters together.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class ReminderResult extends BaseServerBean {

    /**
     * A package-private field, so code in the same package can read or write it without the
     * accessors.
     */
    ReminderInfo reminder;

    public ReminderInfo getReminder() {
        return reminder;
    }

    public void setReminder(ReminderInfo reminder) {
        this.reminder = reminder;
    }

    @ServerData
    public class ReminderInfo {
        int cc;
        int clc;
        int lc;
        int mc;
        int vcc;
        int vclc;
        int vlc;
        int vmc;
        long ts;

        public int getCc() {
            return cc;
        }

        public int getClc() {
            return clc;
        }

        public int getLc() {
            return lc;
        }

        public int getMc() {
            return mc;
        }

        /**
         * Computed on each call from the eight counters and leaves out ts; for mc=2, lc=1, vmc=3
         * and the rest 0, it returns 6. The sum uses int arithmetic, so it wraps if the counters
         * together exceed Integer.MAX_VALUE.
         */
        public int getTotalMc() {
            return mc + lc + vmc + vlc + clc + vclc + cc + vcc;
        }

        public long getTs() {
            return ts;
        }

        public int getVcc() {
            return vcc;
        }

        public int getVclc() {
            return vclc;
        }

        public int getVlc() {
            return vlc;
        }

        public int getVmc() {
            return vmc;
        }

        public void setCc(int cc) {
            this.cc = cc;
        }

        public void setClc(int clc) {
            this.clc = clc;
        }

        public void setLc(int lc) {
            this.lc = lc;
        }

        public void setMc(int mc) {
            this.mc = mc;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public void setVcc(int vcc) {
            this.vcc = vcc;
        }

        public void setVclc(int vclc) {
            this.vclc = vclc;
        }

        public void setVlc(int vlc) {
            this.vlc = vlc;
        }

        public void setVmc(int vmc) {
            this.vmc = vmc;
        }
    }
}
