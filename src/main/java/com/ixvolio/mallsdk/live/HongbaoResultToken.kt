/*
 * Gson TypeToken subclass that captures the HongbaoResult type for parsing.
 */
package com.ixvolio.mallsdk.live

import com.google.gson.reflect.TypeToken
import com.ixvolio.mallsdk.live.model.HongbaoResult

class HongbaoResultToken : TypeToken<HongbaoResult>()
