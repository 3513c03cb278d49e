/*
 * Captures the full ConfigInfoEntry type so Gson can deserialize JSON into it.
 */
package com.ixvolio.mallsdk.mall

import com.google.gson.reflect.TypeToken
import com.ixvolio.mallsdk.service.config.ConfigInfoEntry

internal class ConfigInfoTypeToken : TypeToken<ConfigInfoEntry>() {

}
