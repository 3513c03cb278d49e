package com.brirenix.hanju.common;

import android.widget.Toast;

import com.bsy.hz.R;

import org.litepal.LitePalApplication;

/**
 * The tip that a video plays over the mobile network; it goes away when the network changes.
 */
public class PlayNetworkHelper {
    public static final PlayNetworkHelper instance = new PlayNetworkHelper();
    public static final PlayNetworkHelper toaster = instance;

    private Toast mToast;

    public void showNetworkTip() {
        // The previous toast is cancelled first, so repeated tips do not queue up one after
        // another.
        dismissNetworkTip();
        // The application context lets the tip show from any caller without holding an activity.
        mToast = Toast.makeText(LitePalApplication.getContext(), R.string.play_with_mobile_network, Toast.LENGTH_LONG);
        mToast.show();
    }

    public void dismissNetworkTip() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public void showMobileWarning() {
        showNetworkTip();
    }
}
