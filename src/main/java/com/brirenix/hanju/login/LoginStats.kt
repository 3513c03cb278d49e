package com.brirenix.hanju.login

import com.ralmeza.common.base.app.AppContextHolder
import com.ralmeza.common.base.stat.EventTracker

/**
 * Sign-in statistics: where a sign-in came from, by which way it went, and why one failed.
 */
object LoginStats {

    /**
     * loginType: 1 phone, 2 WeChat, 4 QQ, 8 Weibo (the values BaseSocialLoginDialogFragment2 sets).
     */
    @JvmStatic
    fun statLogin(from: String?, loginType: Int) {
        // Two separate events, so sources and ways are counted apart. A null from is sent as
        // empty.
        EventTracker.track(AppContextHolder.getInstance().getContext(), "login_success_from", from ?: "")
        EventTracker.track(AppContextHolder.getInstance().getContext(), "login_success_way", loginType.toString())
    }

    @JvmStatic
    fun report(from: String?, loginTypeName: String?, errorMsg: String?) {
        // Joined with underscores and nulls become empty. For example, from "home", type "sms" and
        // no message give "home_sms_".
        EventTracker.track(AppContextHolder.getInstance().getContext(), "login_fail",
                "${from ?: ""}_${loginTypeName ?: ""}_${errorMsg ?: ""}")
    }
}
