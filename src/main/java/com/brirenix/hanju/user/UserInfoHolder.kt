package com.brirenix.hanju.user

import com.brirenix.hanju.app.UserSession

/**
 * The logged-in user as the star ranking requests need it.
 */
object UserInfoHolder {

    /** The user's id as a number, null when nobody is logged in. */
    @JvmStatic
    fun getUid(): Int? = UserSession.getUid()?.toIntOrNull()

    /** Period type of the fans contribution ranking. */
    object Type {
        /** The ranking opens on the first period type, the week. */
        @JvmStatic
        fun defaultType(): Int = 1
    }
}
