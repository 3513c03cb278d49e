package com.ixvolio.mallsdk.service.user

/**
 * The signed-in mall user, as the sign-in answers give it; AccountService keeps it as JSON.
 */
data class UserInfo(
    val uid: Long,
    val token: String,
    val nickName: String?,
    val avatar: String?
)
