/*
 * Runs with LitePalApplication as the application and grants the camera permission before building
 * ScanQRcodeActivity. The test then passes a decoded text straight to onScanQRCodeSuccess instead
 * of going through a camera. After the main looper idles, the next started intent must target
 * OtherQRcodeActivity with message "1".
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * QR-code login: a scanned code that isn't one of the app's (it doesn't decrypt) is not
 * taken for a login; the scanner hands over to the "other code" page, message "1".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class ScanQRcodeActivityTest {

    @Test
    public void aForeignCodeGoesToTheOtherCodePage() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Granted before the activity is built, so the scanner sets up as it would with camera
        // access allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanQRcodeActivity activity = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();

        // A plain web address that is not one of the app's codes is handed over as the scan
        // result.
        activity.onScanQRCodeSuccess("https://example.org/not-a-login");
        // Idles so that work posted by the scan handler runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherQRcodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("message"));
    }
}
