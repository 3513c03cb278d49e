/*
 * Pairs an int count with a boolean flag on top of SvrBaseBean. Until set, pointCount reads 0 and
 * isSuccess returns false.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrPickupPoint extends SvrBaseBean {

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
