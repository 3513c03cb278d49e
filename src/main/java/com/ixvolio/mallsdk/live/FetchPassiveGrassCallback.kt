/*
 * A stateless singleton handler that discards every response it receives.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

internal object FetchPassiveGrassCallback : (BaseApiResponse) -> Unit {

    override fun invoke(response: BaseApiResponse) = Unit
}
