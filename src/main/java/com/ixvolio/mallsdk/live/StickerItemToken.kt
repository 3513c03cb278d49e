/*
 * Gson TypeToken subclass that captures the StickerItem type for parsing.
 */
package com.ixvolio.mallsdk.live

import com.google.gson.reflect.TypeToken
import com.ixvolio.mallsdk.live.model.StickerItem

class StickerItemToken : TypeToken<StickerItem>()
