/*
 * Gives Gson a TypeToken for plain String values.
 */
package com.ixvolio.mallsdk.live

import com.google.gson.reflect.TypeToken

class GrassStringToken : TypeToken<String>()
