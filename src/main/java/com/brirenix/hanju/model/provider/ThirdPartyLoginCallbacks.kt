package com.brirenix.hanju.model.provider

import com.brirenix.hanju.app.UserSession

/**
 * The answer of a sign-in through QQ, WeChat or Weibo, and the sign-out that ends one.
 */
object ThirdPartyLoginCallbacks {

    interface LoginCallback {
        fun onSuccess()

        fun onError(codeMsg: String?)

        fun onCancel()

        /**
         * The server kept the new token but did not sign the user in (rescode 30000); this
         * attempt then ends as a failed one.
         */
        fun onTokenInvalid() {
            // By default a token-invalid answer goes to onError with no message. Override it to
            // handle the case apart.
            onError(null)
        }
    }

    /**
     * Forgets the signed-in account on this device; the followed series are fetched afresh on
     * the next sign-in.
     */
    @JvmStatic
    fun onLogout() {
        UserSession.clear()
        // Marks the server's list as newer, so the next sign-in's sync fetches it.
        FavoriteProvider.getInstance().setNeedRefresh(true)
    }
}
