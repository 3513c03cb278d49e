package com.brirenix.hanju.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.event.StarDetailRefreshEvent
import com.brirenix.hanju.model2.data.parse.SvrStarCreateGainGiftBean
import com.brirenix.hanju.model2.data.parse.SvrStarTaskResult
import com.brirenix.hanju.network.manager.StarUpdateFlags
import com.ralmeza.common.base.app.AppContextHolder
import org.greenrobot.eventbus.EventBus

/**
 * Opens the pages of the star community (fans level, rules, tasks, gifts, posting a topic,
 * uploading a short video) and keeps which star's page is open. Star-task results and follow,
 * hit or task changes mark the user's stars as changed, so star lists load again.
 */
class PageRouter private constructor() {
    /**
     * -1 means no star page is open. Web pages opened then get star_id=-1.
     */
    private var mStarId = -1

    fun setStarId(starId: Int) {
        mStarId = starId
    }

    /** Only the page that set the star clears it. */
    fun releaseStarId(starId: Int) {
        // If a second star page has set its id since, the first page's release leaves that id in
        // place.
        if (mStarId == starId) {
            mStarId = -1
        }
    }

    /** The user the community calls (liking a topic) are made for. */
    fun getPid(): String? = UserSession.getUid()

    /** A star's data changed (followed, hit, task done); code tells which. Its page reloads it. */
    fun notifyFollowChanged(starId: Int, code: Int) {
        // Clearing the update flags makes the star lists load again. The page of starId reloads on
        // the event.
        StarUpdateFlags.getInstance().clear()
        EventBus.getDefault().post(StarDetailRefreshEvent(starId, 0))
    }

    /**
     * A star-task result came back with an action (type: 1 sign, 2 like, 3 visit); the open star
     * page reloads the user's fan data.
     */
    fun handleStres(result: SvrStarTaskResult?, type: Int) {
        if (result != null) {
            // A null result changes nothing. The event goes to the star page open now (mStarId),
            // not to one named by the result.
            StarUpdateFlags.getInstance().clear()
            EventBus.getDefault().post(StarDetailRefreshEvent(mStarId, 1))
        }
    }

    fun openStarGift(bean: SvrStarCreateGainGiftBean) {
        openPage(AppContextHolder.getInstance().getContext(), ROUTE_STAR_GIFT)
    }

    fun openFansLevel(context: Context, from: String?) {
        openWebPage(context, ROUTE_FANS_LEVEL, from)
    }

    @JvmOverloads
    fun openRulePage(context: Context, from: String? = null) {
        openWebPage(context, ROUTE_RULE, from)
    }

    fun openPage(context: Context, route: String) {
        when (route) {
            // Only topic posting and video upload open native screens. Every other route opens as
            // a web page.
            ROUTE_SEND_TOPIC -> start(context, Intent().setClassName(context, CREATE_TOPIC_ACTIVITY)
                    .putExtra("src", route))
            ROUTE_UPLOAD_SVIDEO -> start(context, Intent().setClassName(context, UPLOAD_SVIDEO_ACTIVITY))
            else -> openWebPage(context, route, null)
        }
    }

    private fun openWebPage(context: Context, route: String, from: String?) {
        // E.g. route rule, star 12, from "home" gives base + /h5/rule?star_id=12&from=home. from
        // is added as given.
        val url = AppContextHolder.getInstance().getBaseUrl() + "/h5/" + route +
                "?star_id=" + mStarId + if (from != null) "&from=$from" else ""
        start(context, Intent().setClassName(context, BROWSER_ACTIVITY).putExtra("url", url))
    }

    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        private const val ROUTE_SEND_TOPIC = "send_topic"
        private const val ROUTE_UPLOAD_SVIDEO = "upload_svideo"
        private const val ROUTE_FANS_LEVEL = "fans_level"
        private const val ROUTE_RULE = "rule"
        private const val ROUTE_STAR_GIFT = "star_gift"
        /**
         * Screens are named by class-name strings, so renaming or moving those classes breaks
         * these routes without a compile error.
         */
        private const val BROWSER_ACTIVITY = "com.brirenix.hanju.ui.activity.browser.BrowserActivity"
        private const val CREATE_TOPIC_ACTIVITY = "com.brirenix.hanju.ui.activity.CreateTopicActivity"
        private const val UPLOAD_SVIDEO_ACTIVITY = "com.brirenix.hanju.contribute.ui.VideoDraftSelectActivity"

        @JvmStatic
        val instance = PageRouter()

        @JvmStatic
        fun getSendTopicRoute(): String = ROUTE_SEND_TOPIC

        @JvmStatic
        fun getUploadSvideoRoute(): String = ROUTE_UPLOAD_SVIDEO
    }
}
