/*
 * Immutable: the post id is set once at construction and can only be read.
 */
package com.brirenix.hanju.event;

/**
 * 帖子被删除的事件
 */
public class BusEventTopicDelete {
    private final int tid;

    public BusEventTopicDelete(int tid) {
        this.tid = tid;
    }

    public int getTid() {
        return tid;
    }
}
