package com.brirenix.hanju.model2.data.entity.follow

import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.model.db.StarFollowEntity
import com.brirenix.hanju.model2.data.parse.SvrStar
import java.util.Collections
import java.util.concurrent.Executors

/**
 * The stars the user follows: kept in memory for the lists that ask while binding, and in the
 * app's Room table (written off the main thread) for the pages that observe it. A followed star's
 * page reports one visit per opening.
 */
object StarFollowHelper {

    /**
     * These are synchronized sets because binding threads read them while the executor's load and
     * the callers' add and remove write them.
     */
    private val mFollowed: MutableSet<Int> = Collections.synchronizedSet(HashSet())
    private val mOpened: MutableSet<Int> = Collections.synchronizedSet(HashSet())
    /**
     * A single thread runs the initial load, inserts and deletes in the order they were queued.
     */
    private val mExecutor = Executors.newSingleThreadExecutor()

    init {
        mExecutor.execute {
            // Until this load finishes, isFollowed answers false for stars that were followed in
            // earlier sessions.
            MyApplication.getAppRoomDB().getStarFollowDao().getAll().forEach { mFollowed.add(it.sid) }
        }
    }

    fun isFollowed(sid: Int?): Boolean {
        return sid != null && mFollowed.contains(sid)
    }

    fun add(stars: List<SvrStar>?) {
        stars ?: return
        stars.forEach { mFollowed.add(it.sid) }
        val entities = stars.map { star ->
            StarFollowEntity().apply {
                sid = star.sid
                // If the server sends no follow time, the current time is used instead.
                followTime = star.followTime ?: System.currentTimeMillis()
            }
        }
        mExecutor.execute {
            val dao = MyApplication.getAppRoomDB().getStarFollowDao()
            // Each star's old row is deleted before the insert, so following a star again leaves
            // one row with the new followTime.
            entities.forEach { dao.deleteBySid(it.sid) }
            dao.insert(entities)
        }
    }

    fun remove(stars: List<SvrStar>?) {
        stars ?: return
        val sids = stars.map { it.sid }
        // Memory changes at once and the table changes later on the executor.
        mFollowed.removeAll(sids)
        mExecutor.execute {
            val dao = MyApplication.getAppRoomDB().getStarFollowDao()
            sids.forEach { dao.deleteBySid(it) }
        }
    }

    fun onStarPageOpened(sid: Int) {
        mOpened.add(sid)
    }

    /**
     * True once per opening of a followed star's page.
     */
    fun needReportVisit(sid: Int): Boolean {
        // Because of the &&, an unfollowed star keeps its mark in mOpened. remove is atomic on the
        // synchronized set, so two callers cannot both get true.
        return isFollowed(sid) && mOpened.remove(sid)
    }
}
