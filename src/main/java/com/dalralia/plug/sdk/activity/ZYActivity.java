/*
 * Concrete entry activity whose account-authorize path runs an IReaderBox permission check.
 * Success returns the uid and channel to the caller through finishWithToken, and failure closes
 * the activity. A result for request code 27 either repeats the check (result 1) or exits.
 */
package com.dalralia.plug.sdk.activity;

import android.content.Intent;

import com.brirenix.thirdparty.ireader.IReaderAuth;
import com.brirenix.thirdparty.ireader.IReaderBox;
import com.dalralia.plug.activity.ZYAbsActivity;

public class ZYActivity extends ZYAbsActivity {

    @Override
    protected void onAccountAuthorize() {
        super.onAccountAuthorize();

        checkAndLaunchPlugin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code is left alone here.
        if (requestCode == 27) {
            if (resultCode == 1) {
                checkAndLaunchPlugin();
            } else {
                exitActivity();
            }
        }
    }

    /**
     * A private method of this class, separate from the base class's private method of the same
     * name, so ACTION_VIEW launches still use the base plugin flow.
     */
    private void checkAndLaunchPlugin() {
        IReaderBox.checkPermission(this, new IReaderAuth.Callback() {
            @Override
            public void onSuccess(String uid, String channel) {
                IReaderBox.stopReading();
                // The channel string goes into the token parameter, so the caller reads it under
                // the "token" extra.
                finishWithToken(uid, channel);
            }

            @Override
            public void onFailure() {
                exitActivity();
            }
        });
    }

    @Override
    protected void prepareIntent(Intent intent) {
    }


    /**
     * Null disables shortcut creation, so action 300 simply finishes.
     */
    @Override
    protected ShortcutInfo getShortcutInfo() {
        return null;
    }
}
