/*
 * Response body whose data field carries the logged-in user's UserInfo.
 */
package com.ixvolio.mallsdk.login

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.service.user.UserInfo

data class LoginApiResponse( val data: UserInfo) : BaseApiResponse()
