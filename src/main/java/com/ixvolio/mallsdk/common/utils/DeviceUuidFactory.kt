package com.ixvolio.mallsdk.common.utils

import android.content.Context
import java.util.UUID

/**
 * A random id made once per install and kept in its own shared preferences.
 */
class DeviceUuidFactory(context: Context) {
    companion object {
        private const val PREFS_FILE = "device_id.xml"
        private const val PREFS_DEVICE_ID = "device_id"
    }

    val deviceUuid: UUID

    init {
        val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        val id = prefs.getString(PREFS_DEVICE_ID, null)
        deviceUuid = if (id != null) {
            // fromString throws on a stored value that is not a UUID.
            UUID.fromString(id)
        } else {
            // apply() writes in the background; the new id is returned at once.
            UUID.randomUUID().also { prefs.edit().putString(PREFS_DEVICE_ID, it.toString()).apply() }
        }
    }
}
