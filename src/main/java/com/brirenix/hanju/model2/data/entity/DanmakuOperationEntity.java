/*
 * Room row recording a like or dislike the user gave a danmaku, keyed by id.
 */
package com.brirenix.hanju.model2.data.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of one danmaku the user liked (operationType 0) or disliked (operationType 1).
 */
@Entity(tableName = "danmaku_operation_entity")
public class DanmakuOperationEntity {

    /**
     * Boxed, so an id that was never set stays null rather than 0.
     */
    @PrimaryKey
    private Integer id;
    /**
     * Id of the danmaku the operation applies to; boxed, so it may be null.
     */
    private Long danmakuId;
    private int operationType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getDanmakuId() {
        return danmakuId;
    }

    public void setDanmakuId(Long danmakuId) {
        this.danmakuId = danmakuId;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
