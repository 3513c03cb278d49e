package com.ralmeza.common.share.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen WeChat returns to after a share or sign-in. No WeChat SDK is in this build, so no
 * reply arrives here to hand on, and the screen closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closing straight from onCreate returns the user to the screen beneath.
        finish();
    }
}
