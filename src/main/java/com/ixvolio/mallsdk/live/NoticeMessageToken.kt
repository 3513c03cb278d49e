/*
 * Gson TypeToken subclass that captures the NoticeMessage type for parsing.
 */
package com.ixvolio.mallsdk.live

import com.google.gson.reflect.TypeToken
import com.ixvolio.mallsdk.live.model.NoticeMessage

class NoticeMessageToken : TypeToken<NoticeMessage>()
