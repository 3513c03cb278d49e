package com.ixvolio.mallsdk.service.config

import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse

/**
 * The config bean
 *
 */
class ConfigApiResponse(val data: ConfigInfoEntry) : BaseApiResponse()
