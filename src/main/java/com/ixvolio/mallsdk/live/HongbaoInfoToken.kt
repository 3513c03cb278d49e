/*
 * Gives Gson a TypeToken for the HongbaoInfo model type.
 */
package com.ixvolio.mallsdk.live

import com.google.gson.reflect.TypeToken
import com.ixvolio.mallsdk.live.model.HongbaoInfo

class HongbaoInfoToken : TypeToken<HongbaoInfo>()
