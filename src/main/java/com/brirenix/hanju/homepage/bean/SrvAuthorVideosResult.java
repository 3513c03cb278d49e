/*
 * Holds a server response marked @ServerData: three int fields, a list of HotVideoItem and two
 * lists of SvrFollowUser, read and written through plain accessors. The two SvrFollowUser lists
 * have getters but no setters in this class.
 */
package com.brirenix.hanju.homepage.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SrvAuthorVideosResult extends BaseServerBean {
    int danmu;
    int more;
    int page;
    /**
     * Left null until assigned; getVideos hands back this same list object, so changes a caller
     * makes to it show up here.
     */
    List<HotVideoItem> videos;
    List<SvrFollowUser> users;
    List<SvrFollowUser> recUsers;

    public SrvAuthorVideosResult() {
    }

    public int getDanmu() {
        return this.danmu;
    }

    public int getMore() {
        return this.more;
    }

    public int getPage() {
        return this.page;
    }

    public List<HotVideoItem> getVideos() {
        return this.videos;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }

    public List<SvrFollowUser> getUsers() {
        return this.users;
    }

    public List<SvrFollowUser> getRecUsers() {
        return this.recUsers;
    }
}
