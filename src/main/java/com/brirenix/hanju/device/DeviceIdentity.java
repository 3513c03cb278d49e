package com.brirenix.hanju.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmeza.common.base.app.AppContextHolder;

import java.util.UUID;

/**
 * The installation's own identity: a random id made on the first start and kept, so the device
 * reads the same to the server across starts.
 */
public class DeviceIdentity {
    private static final String PREF_NAME = "device_identity";
    private static final String KEY_ID = "id";

    /**
     * Cached after the first read; the preference holds the lasting copy.
     */
    private static String sId;

    /**
     * synchronized, so two threads on the first start can't create two different ids.
     */
    public static synchronized void init() {
        if (sId != null) {
            return;
        }
        SharedPreferences prefs = AppContextHolder.getInstance().getContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sId = prefs.getString(KEY_ID, null);
        if (sId == null) {
            sId = UUID.randomUUID().toString();
            // apply writes in the background, and the id is already in sId for this run.
            prefs.edit().putString(KEY_ID, sId).apply();
        }
    }

    public static String getId() {
        // Loads lazily, so callers needn't call init first.
        init();
        return sId;
    }
}
