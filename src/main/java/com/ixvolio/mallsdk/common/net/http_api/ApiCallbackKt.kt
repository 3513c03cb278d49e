/*
 * Shared callback for BaseApiResponse requests that ignores every outcome.
 */
package com.ixvolio.mallsdk.common.net.http_api

val defaultApiCallback = ApiCallbackFactory.get<BaseApiResponse> { }
