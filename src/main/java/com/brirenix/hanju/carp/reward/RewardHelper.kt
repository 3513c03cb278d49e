package com.brirenix.hanju.carp.reward

import android.text.TextUtils
import com.brirenix.hanju.model2.data.parse.RewardTokenInfo
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.tv_library.common.TimeUtils

/**
 * Keeps the trial a reward video earned: the token the server confirmed and when the trial ends.
 */
class RewardHelper private constructor() {

    /**
     * Stores the trial for [periodDays] days from now. Without a server token nothing is granted.
     */
    fun grantTrial(tokenInfo: RewardTokenInfo, periodDays: Int) {
        // A null or empty token stores nothing, so any earlier trial stays as it was.
        if (TextUtils.isEmpty(tokenInfo.token)) {
            return
        }
        AppPref.putString("download_trial_token", tokenInfo.token)
        // Int days times a Long gives a Long; 3 days adds 259,200,000 ms.
        AppPref.putLong("download_trial_end_time", TimeUtils.currentTimeMillis() + periodDays * DAY_MILLIS)
    }

    companion object {
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

        /**
         * Kotlin's lazy is synchronized by default, so every caller gets the same instance.
         */
        val instance: RewardHelper by lazy { RewardHelper() }
    }
}
