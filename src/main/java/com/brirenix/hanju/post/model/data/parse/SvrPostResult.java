/*
 * Response for a list of posts, split into sticky, hot and regular lists with total and more
 * counters beside them. It inherits the common server fields of SvrBaseBean.
 */
package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrPostResult extends SvrBaseBean {

    private int total;

    /**
     * more is stored as sent; nothing here derives it from the size of posts.
     */
    private int more;

    private List<SvrPost> stickyPosts;

    private List<SvrPost> hotPosts;

    private List<SvrPost> posts;

    /**
     * The getters return the stored list itself, so changes a caller makes to it show in this
     * object.
     */
    public List<SvrPost> getHotPosts() {
        return hotPosts;
    }

    public int getMore() {
        return more;
    }

    public List<SvrPost> getPosts() {
        return posts;
    }

    public List<SvrPost> getStickyPosts() {
        return stickyPosts;
    }

    public int getTotal() {
        return total;
    }

    public void setHotPosts(List<SvrPost> hotPosts) {
        this.hotPosts = hotPosts;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setPosts(List<SvrPost> posts) {
        this.posts = posts;
    }

    public void setStickyPosts(List<SvrPost> stickyPosts) {
        this.stickyPosts = stickyPosts;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
