/*
 * LitePal row recording one like, tagged by type and carrying xid, cid, uid and gvid as
 * identifiers. DataSupport supplies its save and query methods, and the accessors do no checks.
 */
package com.brirenix.hanju.model.db;

import com.ralmeza.common.base.annotation.Database;

import org.litepal.crud.DataSupport;

@Database
public class TopicLikeInfo extends DataSupport {
    /**
     * The type field is meant to hold one of these three values, 1, 2 or 3. setType accepts any
     * int, so any other value is stored without a check.
     */
    public static final int TYPE_TOPIC = 1; // 话题
    public static final int TYPE_POST = 2; // 评论
    public static final int TYPE_VIDEO = 3;

    private int type;
    private long xid;
    private long cid;
    private String uid;

    private String gvid;

    public long getCid() {
        return cid;
    }

    public String getGvid() {
        return gvid;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public long getXid() {
        return xid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setXid(long xid) {
        this.xid = xid;
    }
}
