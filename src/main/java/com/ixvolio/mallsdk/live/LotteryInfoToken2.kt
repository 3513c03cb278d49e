/*
 * Gson TypeToken subclass that captures the LotteryInfo type for parsing.
 */
package com.ixvolio.mallsdk.live

import com.google.gson.reflect.TypeToken
import com.ixvolio.mallsdk.live.model.LotteryInfo

class LotteryInfoToken2 : TypeToken<LotteryInfo>()
