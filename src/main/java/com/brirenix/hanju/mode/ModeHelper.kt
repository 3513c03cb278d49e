package com.brirenix.hanju.mode

/**
 * The modes the recommended-users list is requested in (the "mode" of the follow API's
 * recommend call).
 */
object ModeHelper {
    /** Recommended authors shown on my follow page. */
    private const val MODE_RECOMMEND = "recommend"

    /**
     * The only mode requested; the constant stays private behind this accessor.
     */
    @JvmStatic
    fun recommendMode(): String = MODE_RECOMMEND
}
