package com.brirenix.hanju.model2.data.entity.dao

import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.model2.data.entity.DanmakuOperationEntity

/**
 * Danmaku the user liked (operationType 0) or disliked (operationType 1), kept in the app's Room
 * database so that a liked danmaku shows as liked and a disliked one stays hidden.
 */
object DislikeRepository {

    fun getDanmakuOperation(danmakuId: Long?, operationType: Int): DanmakuOperationEntity? {
        // A null id returns null without touching the database.
        danmakuId ?: return null
        return MyApplication.getAppRoomDB().getDanmakuOperationDao().find(danmakuId, operationType)
    }

    fun saveDanmakuOperation(danmakuId: Long?, operationType: Int) {
        danmakuId ?: return
        // Skips an existing pair, so each like or dislike is stored once. A like and a dislike of
        // the same danmaku are separate rows.
        if (getDanmakuOperation(danmakuId, operationType) != null) return
        MyApplication.getAppRoomDB().getDanmakuOperationDao().insert(DanmakuOperationEntity().apply {
            this.danmakuId = danmakuId
            this.operationType = operationType
        })
    }
}
