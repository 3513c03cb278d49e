/*
 * Walks the cancel-account flow across five activities under Robolectric, against an ApiStandIn
 * server serving a temporary folder. setUp points ServiceFactory at that server and saves a login
 * before any activity is built. tearDown clears the session so later tests start signed out.
 * next() turns each screen's recorded start Intent into the following built activity, so the steps
 * must run in this order.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Cancelling the account: from the settings' security centre through the warning (which asks for
 * consent) and the reason page; the server takes the reason, and the app signs out, drops the
 * followed series and shows the feedback page.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountFlowTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        // A fresh subfolder becomes the server's data directory, and the posted reason is read
        // back from under it.
        mData = mFolder.newFolder();
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        // The base URL is reset before any screen is created, so every request in the flow goes to
        // this server.
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mStandIn.stop();
    }

    /**
     * Pops the last Intent started from the given activity, reads its target class, and builds
     * that class through setup with the Intent so its extras reach the new screen. It fails if
     * nothing was started.
     */
    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) shadowOf(intent).getIntentClass();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void aCancelledAccountIsSignedOutAndItsFollowsDropped() throws Exception {
        // One followed series is stored first so the final assertion proves the flow deletes it.
        FavoriteDbHelper.addFavorite("s1", "甲", null, 1, "", "");
        Activity settings = Robolectric.buildActivity(MySettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySettingActivity.class)).setup().get();
        settings.findViewById(R.id.account_security_center_rl).performClick();

        Activity center = next(settings);
        center.findViewById(R.id.cancel_account_rl).performClick();

        Activity notify = next(center);
        // The cancel button starts disabled and is expected to turn on only after the agree toggle
        // is tapped.
        assertFalse(notify.findViewById(R.id.cancel_account_button).isEnabled());
        notify.findViewById(R.id.agree_iv).performClick();
        notify.findViewById(R.id.cancel_account_button).performClick();

        Activity reason = next(notify);
        // Choosing the other reason is what makes the typed text part of the request.
        reason.findViewById(R.id.reason_other_ll).performClick();
        ((EditText) reason.findViewById(R.id.edit_text)).setText("不看了");
        reason.findViewById(R.id.cancel_account_reason_button).performClick();
        File posted = new File(mData, "posted/api/account/cancel.json");
        // Waits up to about five seconds for the reason page to finish, which follows the server's
        // answer.
        for (int i = 0; i < 100 && !reason.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        String body = new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8);
        // Expects reason type 999 and the typed text in the recorded body; the body itself is the
        // failure message.
        assertTrue(body, body.contains("\"reasonType\":999") && body.contains("不看了"));
        assertFalse(UserSession.isLogin());
        assertEquals(0, MyApplication.getAppRoomDB().getFavoriteSeriesDao().loadAll().size());
        assertEquals(CancelAccountFeedBackActivity.class.getName(),
                shadowOf(reason).getNextStartedActivity().getComponent().getClassName());
    }
}
