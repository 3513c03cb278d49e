/*
 * Holds one batch of server danmaku items together with integer lastId, more and nextAxis values,
 * read and written only through plain getters and setters. It is a @ServerData bean built on
 * BaseServerBean.
 */
package com.brirenix.hanju.media.danmaku.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrDanmakuList extends BaseServerBean {

    /**
     * Stays null until it is set.
     */
    private List<SvrDanmakuV3> danmus;
    private int lastId;
    private int more;
    private int nextAxis;

    public List<SvrDanmakuV3> getDanmus() {
        return danmus;
    }

    public int getLastId() {
        return lastId;
    }

    public int getMore() {
        return more;
    }

    public int getNextAxis() {
        return nextAxis;
    }

    public void setDanmus(List<SvrDanmakuV3> danmus) {
        this.danmus = danmus;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setNextAxis(int nextAxis) {
        this.nextAxis = nextAxis;
    }
}
