/*
 * Calls the callback for every response, whatever its status, on the caller's thread.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

internal class CloseRoomCallback(private val callback: () -> Unit) : (BaseApiResponse) -> Unit {

    override operator fun invoke(response: BaseApiResponse) = callback()
}
