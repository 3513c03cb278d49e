/*
 * Holds a response on top of BaseServerBean with an int pointGain and a SvrStarTaskResult in
 * stres, both passed through without checks.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model2.data.parse.SvrStarTaskResult;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrVstatResult extends BaseServerBean {
    /**
     * Defaults to 0 when the value was never set.
     */
    private int pointGain;

    private SvrStarTaskResult stres;

    public int getPointGain() {
        return pointGain;
    }

    public SvrStarTaskResult getStres() {
        return stres;
    }

    public void setPointGain(int pointGain) {
        this.pointGain = pointGain;
    }

    public void setStres(SvrStarTaskResult stres) {
        this.stres = stres;
    }

}
