/*
 * Reads and writes TopicLikeInfo rows through LitePal's DataSupport, and every query is restricted
 * to the current uid, so one user's likes are not reported for another on the same device. Topics
 * and posts share the xid and cid columns and differ by type, while videos are matched on gvid
 * instead. Each save looks for an equal row first, so liking twice stores one row.
 */
package com.brirenix.hanju.model.provider

import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.model.db.TopicLikeInfo
import org.litepal.crud.DataSupport

/**
 * What the signed-in user has liked, kept on this device (LitePal TopicLikeInfo) so pages show a
 * like without asking the server: topics by tid, posts and comments by pid and cid (0 for the
 * post itself), videos by gvid.
 */
object LikeStateProvider {

    @JvmStatic
    fun isLiked(tid: Int): Boolean = find(TopicLikeInfo.TYPE_TOPIC, tid.toLong(), 0L) != null

    @JvmStatic
    fun isLiked(pid: Long, cid: Long): Boolean = find(TopicLikeInfo.TYPE_POST, pid, cid) != null

    @JvmStatic
    fun isLiked(gvid: String?): Boolean {
        // A null gvid is answered false without a query.
        return gvid != null && DataSupport.where("type = ? and gvid = ? and uid = ?",
                TopicLikeInfo.TYPE_VIDEO.toString(), gvid, uid()).findFirst(TopicLikeInfo::class.java) != null
    }

    @JvmStatic
    fun saveLike(tid: Int, type: Int, cid: Long) {
        // Widens tid to Long so topic likes go through the same lookup and save as posts.
        saveLike(tid.toLong(), type, cid)
    }

    @JvmStatic
    fun saveLike(xid: Long, type: Int, cid: Long) {
        if (find(type, xid, cid) != null) {
            return
        }
        val info = TopicLikeInfo()
        info.type = type
        info.xid = xid
        info.cid = cid
        info.uid = uid()
        info.save()
    }

    @JvmStatic
    fun saveLike(gvid: String) {
        if (isLiked(gvid)) {
            return
        }
        val info = TopicLikeInfo()
        info.type = TopicLikeInfo.TYPE_VIDEO
        info.gvid = gvid
        info.uid = uid()
        info.save()
    }

    @JvmStatic
    fun cancelLike(tid: Int) {
        // Matches on type, xid and uid but not cid, so it removes that topic's rows whatever their
        // cid.
        DataSupport.deleteAll(TopicLikeInfo::class.java, "type = ? and xid = ? and uid = ?",
                TopicLikeInfo.TYPE_TOPIC.toString(), tid.toString(), uid())
    }

    @JvmStatic
    fun cancelLike(pid: Long, cid: Long) {
        DataSupport.deleteAll(TopicLikeInfo::class.java, "type = ? and xid = ? and cid = ? and uid = ?",
                TopicLikeInfo.TYPE_POST.toString(), pid.toString(), cid.toString(), uid())
    }

    @JvmStatic
    fun cancelLike(gvid: String) {
        DataSupport.deleteAll(TopicLikeInfo::class.java, "type = ? and gvid = ? and uid = ?",
                TopicLikeInfo.TYPE_VIDEO.toString(), gvid, uid())
    }

    private fun find(type: Int, xid: Long, cid: Long): TopicLikeInfo? {
        return DataSupport.where("type = ? and xid = ? and cid = ? and uid = ?",
                type.toString(), xid.toString(), cid.toString(), uid()).findFirst(TopicLikeInfo::class.java)
    }

    /**
     * With no uid in the session, rows are filed and looked up under the empty string.
     */
    private fun uid(): String = UserSession.getUid() ?: ""
}
