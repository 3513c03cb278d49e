package com.brirenix.hanju.carp.reward

/**
 * Reward-video scopes, as the server's reward config and claim know them.
 */
enum class RewardAdType(val type: Int) {
    /** 极速缓存试用 */
    CACHE(2);

    companion object {
        /** 试看 */
        const val VNJOY_LESSON_TRIAL = 1
        /** 缓存试用 */
        const val VNJOY_DOWNLOAD_TRIAL = 2
        /** 看视频兑换积分商品 */
        const val VNJOY_REDEEM_POINTS_REWARD = 3
        /** 看视频积分任务 */
        const val VNJOY_POINTS_LESSON = 4

        /**
         * Always 3 (VNJOY_REDEEM_POINTS_REWARD); videoTaskType is always 4.
         */
        val exchangeVipType: Int
            get() = VNJOY_REDEEM_POINTS_REWARD

        val videoTaskType: Int
            get() = VNJOY_POINTS_LESSON
    }
}
