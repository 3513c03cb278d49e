package com.brirenix.hanju.youngmode.manager;

import com.brirenix.hanju.app.GlobalLiveData;
import com.brirenix.hanju.youngmode.bean.YoungModeBean;

/**
 * The young-mode state for the pages: refresh() hands it to the page in front
 * (GlobalLiveData), which tells the user that young mode is on.
 */
public class YoungModeConfig {
    private static final YoungModeConfig INSTANCE = new YoungModeConfig();

    public static YoungModeConfig getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        if (YoungModeManager.isYoungMode()) {
            // postValue lets refresh run on any thread. Nothing is posted while young mode is off.
            GlobalLiveData.getYoungModeLiveData().postValue(new YoungModeBean(true));
        }
    }
}
