/*
 * Runs the intro flow against an ApiStandIn server in a temporary folder. EditMyDataActivity's
 * intro row starts PersonalIntroActivity, whose intent is built into a live activity; saving there
 * sends the text and stores it in UserSession. The save finishes asynchronously, so the test polls
 * until the activity is finishing before it checks the session and the recorded request.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;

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

/**
 * Intro: a user with no intro yet opens the intro editor from the edit-profile page, and
 * the intro saved (blank lines collapsed) is sent and kept in the session.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalIntroActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
        UserSession.clear();
    }

    @Test
    public void theFirstIntroIsSavedWithBlankLinesCollapsed() throws Exception {
        // No session is saved beforehand, so the profile page opens with no intro set.
        EditMyDataActivity profile = Robolectric.buildActivity(EditMyDataActivity.class).setup().get();
        profile.findViewById(R.id.intro_rl).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        PersonalIntroActivity activity = Robolectric.buildActivity(PersonalIntroActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.personal_intro_edit_et)).setText("Hello\n\n\nthere");
        activity.findViewById(R.id.save_tv).performClick();
        // Polls up to 100 rounds of 50 ms, idling the main looper each time, until the save's
        // outcome finishes the activity.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(activity.isFinishing());
        assertEquals("Hello\r\nthere", UserSession.getIntro());
        assertTrue(new File(mData, "posted/api/user/intro.json").isFile());
    }
}
