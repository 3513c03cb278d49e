/*
 * Exercises ShareHelper's per-platform objects in a Robolectric activity where the QQ, WeChat and
 * Weibo apps are not installed. One test records which LoginListener callback fires and with what
 * arguments. The other reads the toast left after sharing an image.
 */
package com.ralmeza.common.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralmeza.common.share.bean.AuthBean;
import com.ralmeza.common.share.listener.LoginListener;
import com.ralmeza.common.share.model.ShareContent;
import com.ralmeza.common.share.model.ShareImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and sharing through QQ, WeChat and Weibo, whose apps are absent here. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * A field initialiser, and JUnit makes a new instance for each test, so every test gets a
     * fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void signInEndsInAnErrorNamingTheMissingApp() {
        final StringBuilder result = new StringBuilder();
        ShareHelper.Platform wechat = ShareHelper.create(activity).wechat();
        wechat.setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(int platform, AuthBean authBean) {
                result.append("success");
            }

            @Override
            public void onCancel() {
                result.append("cancel");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                result.append(errorCode).append(' ').append(errorMsg);
            }
        });

        wechat.login(new ShareContent());

        // Only onError may fire, with code -1 and the missing-WeChat message; a success or cancel
        // would append its own text and break the equality.
        assertEquals("-1 未安装微信", result.toString());
    }

    @Test
    public void sharingAPictureTellsTheUserTheAppIsMissing() {
        // Only the toast is checked; the test expects the missing-app message rather than any
        // outcome for the image at this path.
        ShareHelper.create(activity).weibo().share(new ShareImage("/sdcard/topic.png"), false);

        assertEquals("未安装微博", ShadowToast.getTextOfLatestToast());
    }
}
