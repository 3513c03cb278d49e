package com.ralmeza.common.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.bsy.hz.R;
import com.ralmeza.common.share.listener.LoginListener;
import com.ralmeza.common.share.model.ShareContent;
import com.ralmeza.common.share.model.ShareImage;

/**
 * Shares to and signs in through QQ (0), WeChat (1) and Weibo (2) from an activity.
 * The platforms' SDKs are not part of this build, so each platform answers as an app that is not
 * installed: a sign-in ends in onError, a share in a notice.
 */
public class ShareHelper {

    private static final int PLATFORM_QQ = 0;
    private static final int PLATFORM_WECHAT = 1;
    private static final int PLATFORM_WEIBO = 2;

    /**
     * Handed to onError by login when the platform cannot be used.
     */
    public static final int ERROR_NOT_INSTALLED = -1;

    private final Activity mActivity;

    private ShareHelper(Activity activity) {
        mActivity = activity;
    }

    public static ShareHelper create(Activity activity) {
        return new ShareHelper(activity);
    }

    /**
     * Hands a result that came back to the activity on to the platform that asked for it. Only
     * the platforms' own screens answer here, and none is started in this build.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public Platform qq() {
        return new Platform(PLATFORM_QQ);
    }

    public Platform wechat() {
        return new Platform(PLATFORM_WECHAT);
    }

    public Platform weibo() {
        return new Platform(PLATFORM_WEIBO);
    }

    /**
     * An inner class, so each platform reaches the activity through the ShareHelper that made it.
     */
    public class Platform {

        private final int mPlatform;
        private LoginListener mLoginListener;

        Platform(int platform) {
            mPlatform = platform;
        }

        public void setLoginListener(LoginListener listener) {
            mLoginListener = listener;
        }

        public void login(ShareContent content) {
            // Without a listener, a sign-in attempt ends silently.
            if (mLoginListener != null) {
                mLoginListener.onError(ERROR_NOT_INSTALLED, notInstalledMessage());
            }
        }

        /**
         * Both shares ignore their arguments and only show the not-installed notice.
         */
        public void share(ShareImage image, boolean toFriends) {
            Toast.makeText(mActivity, notInstalledMessage(), Toast.LENGTH_SHORT).show();
        }

        /** Shares a link (title, text, picture); toFriends: to a friend, else to the timeline. */
        public void share(ShareContent content, boolean toFriends) {
            Toast.makeText(mActivity, notInstalledMessage(), Toast.LENGTH_SHORT).show();
        }

        private String notInstalledMessage() {
            // The array must hold the names for QQ, WeChat and Weibo at indexes 0, 1 and 2,
            // matching the constants above.
            String[] names = mActivity.getResources().getStringArray(R.array.share_platform_names);
            return mActivity.getString(R.string.share_app_not_installed, names[mPlatform]);
        }
    }
}
