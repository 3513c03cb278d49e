package com.brirenix.hanju.biz.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.brirenix.hanju.tv_library.AppPref;
import com.ralmeza.common.base.app.AppContextHolder;

/**
 * Reads the device's last known position (network or GPS provider) when the location permission
 * is granted and keeps it in AppPref ("location_lat" / "location_lng"); without the permission or
 * a known position the kept one stays.
 */
public class LocationFetcher {

    public void fetch() {
        Context context = AppContextHolder.getInstance().getContext();
        // Either the coarse or the fine permission is enough; with neither, nothing is read and
        // the kept position stays.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        try {
            // Only enabled providers are asked; the newest fix by time wins, whichever provider
            // gave it.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // The permission can be withdrawn while the providers are read; then nothing is
            // stored.
            return;
        }
        if (best != null) {
            // Both values are kept as text, e.g. "31.2304", and always written together.
            AppPref.putString("location_lat", String.valueOf(best.getLatitude()));
            AppPref.putString("location_lng", String.valueOf(best.getLongitude()));
        }
    }
}
