package com.brirenix.hanju.app;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.room.Room;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.ui.broadcasts.NetWorkReceive;
import com.ralmeza.common.base.app.AppContextHolder;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.litepal.LitePalApplication;

/**
 * The application: LitePal's Application (whose context most classes read), and the holder of
 * the Room database and the Volley queue that the upload code uses. It starts SensorsData (the
 * events of EventTracker/EventBuilder) and registers NetWorkReceive for connectivity changes.
 */
public class MyApplication extends LitePalApplication {

    private static final String DB_NAME = "hanju_room.db";

    private static MyApplication sInstance;
    private static AppRoomDB sAppRoomDB;

    private RequestQueue mReqQ;

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static AppRoomDB getAppRoomDB() {
        return sAppRoomDB;
    }

    public RequestQueue getReqQ() {
        if (mReqQ == null) {
            mReqQ = Volley.newRequestQueue(this);
        }
        return mReqQ;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for anything started below.
        sInstance = this;
        AppContextHolder.getInstance().init(this);
        // The first API host is the stored one, or the default.
        AppContextHolder.getInstance().setBaseUrl(ApiDomain.getDomain());
        // Screens and adapters read the DAOs on the main thread.
        sAppRoomDB = Room.databaseBuilder(this, AppRoomDB.class, DB_NAME).allowMainThreadQueries().build();
        // Events go to the current host; a later setDomain moves them.
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(ApiDomain.getAnalyticsUrl()));
        // Apps targeting 24+ get connectivity changes only through receivers registered at run time.
        registerReceiver(new NetWorkReceive(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
