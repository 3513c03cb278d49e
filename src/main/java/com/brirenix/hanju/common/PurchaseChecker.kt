package com.brirenix.hanju.common

import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.model2.data.bean.SeriesDetail

/**
 * Whether the user may watch a paid series to its end: only a signed-in user whose membership the
 * session holds in force; anyone else (or no series) counts as unpaid.
 */
object PurchaseChecker {

    fun isPurchased(detail: SeriesDetail?): Boolean {
        // Past the null check, the series plays no part: login and membership decide.
        detail ?: return false
        return UserSession.isLogin() && UserSession.isVip()
    }
}
