/*
 * Keeps the full generic type RecvRoomMessageContent<Any> available at runtime, so Gson can use
 * it.
 */
package com.ixvolio.mallsdk.live

import com.google.gson.reflect.TypeToken
import com.ixvolio.mallsdk.live.model.RecvRoomMessageContent

class RecvRoomMessageContentToken : TypeToken<RecvRoomMessageContent<Any>>()
