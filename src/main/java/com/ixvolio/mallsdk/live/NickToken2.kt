/*
 * Gson TypeToken subclass that captures the String type for JSON parsing.
 */
package com.ixvolio.mallsdk.live

import com.google.gson.reflect.TypeToken

class NickToken2 : TypeToken<String>()
