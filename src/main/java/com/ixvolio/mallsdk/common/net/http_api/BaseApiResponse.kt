package com.ixvolio.mallsdk.common.net.http_api

/**
 * The envelope of every mall API answer; subclasses add their own "data" field.
 * The live API answers code 0 on success, the shop API code 200.
 */
open class BaseApiResponse {
    /**
     * A missing code stays 0.
     */
    var code: Int = 0
    var msg: String = ""
    var subMsg: String? = null

    /**
     * Accepts both success codes, so one response class serves both APIs.
     */
    fun isSuccess(): Boolean = code == API_CODE_SUCCESS || success200()

    fun success200(): Boolean = code == 200
}
