package com.brirenix.hanju.point.model.bean;

/**
 * One line of the points bill: what it was for, when, and the points gained (negative = spent).
 */
public class SvrBill {

    private String desc;
    private long createTime;
    /**
     * Signed, as the class notes: positive for a gain, negative for a spend. Zero is not ruled
     * out, and no sign is added here.
     */
    private int pointCount;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }
}
