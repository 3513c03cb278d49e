package com.brirenix.hanju.common;

import com.brirenix.hanju.event.BusEventRefreshUserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the open pages that the user has logged out, so they show the logged-out state.
 */
public class LoginStateHelper {
    public static void notifyLogout() {
        // Pages subscribed to BusEventRefreshUserInfo reload the user info.
        EventBus.getDefault().post(new BusEventRefreshUserInfo());
    }
}
