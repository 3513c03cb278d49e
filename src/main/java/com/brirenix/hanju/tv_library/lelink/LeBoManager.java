package com.brirenix.hanju.tv_library.lelink;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the local network for cast (Lelink) devices. This build has no Lelink SDK to browse
 * with, so a search finds no device: the list stays empty and no update is sent.
 */
public class LeBoManager {

    private static LeBoManager sInstance;

    private final List<LelinkServiceInfo> devices = new ArrayList<>();
    private IUIUpdateListener listener;

    public static synchronized LeBoManager getInstance(Context context) {
        // The context is not used. There is one instance for the process.
        if (sInstance == null) {
            sInstance = new LeBoManager();
        }
        return sInstance;
    }

    public void setUIUpdateListener(IUIUpdateListener listener) {
        this.listener = listener;
    }

    public void startSearch() {
        // Earlier results are cleared, and nothing here adds devices.
        devices.clear();
    }

    public void stopSearch() {
    }

    /** The devices found by the last search. */
    public List<LelinkServiceInfo> getDevices() {
        // This is a copy, so callers cannot change the stored list.
        return new ArrayList<>(devices);
    }
}
