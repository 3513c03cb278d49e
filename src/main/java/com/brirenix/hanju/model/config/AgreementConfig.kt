package com.brirenix.hanju.model.config

import com.brirenix.hanju.tv_library.AppPref

/**
 * The privacy notice text and the agreement pages the server configured (kept in AppPref); each
 * is null until configured, and the screens then show their built-in ones.
 */
class AgreementConfig private constructor() {

    /**
     * Read from AppPref on each access, so a newly saved value shows without a restart.
     */
    val privacyAgreementUrl: String?
        get() = AppPref.getString(KEY_PRIVACY_URL, null)

    val userAgreementUrl: String?
        get() = AppPref.getString(KEY_USER_URL, null)

    fun getContent(): String? = AppPref.getString(KEY_CONTENT, null)

    companion object {
        private const val KEY_CONTENT = "agreement_content"
        private const val KEY_PRIVACY_URL = "agreement_privacy_url"
        private const val KEY_USER_URL = "agreement_user_url"

        // The one instance, since the constructor is private.
        val instance = AgreementConfig()
    }
}
