/*
 * Plain bean pairing a point count with a success flag, with one getter and setter each; like the
 * other SvrBaseBean subclasses here, it is annotated with ServerData.
 */
package com.brirenix.hanju.point.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrCheckinResult extends SvrBaseBean {
    private int pointCount;
    private boolean success;

    public int getPointCount() {
        return pointCount;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }



}
