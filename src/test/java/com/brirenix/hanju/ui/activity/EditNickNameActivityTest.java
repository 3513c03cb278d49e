/*
 * Serves the nickname info answer from a temporary folder through ApiStandIn and opens the
 * nickname editor through the profile page's own click, so the intent is the one that page builds.
 * It then checks that saving posts the new name. waitFor polls the main looper until a condition
 * holds, and the posted body is read back from the data folder.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Nickname: from the edit-profile page the nickname editor opens, shows the changes the
 * server still allows, and sends the new name to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditNickNameActivityTest {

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
        File info = new File(mData, "api/user/nickname_info.json");
        info.getParentFile().mkdirs();
        // Total 3 with 1 consumed, so the tip is expected to show 2 changes left, and the test
        // waits for that 2.
        Files.write(info.toPath(), "{\"success\":1,\"total\":3,\"consumed\":1}".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        mStandIn.stop();
        // UserSession is cleared so that what this test leaves there does not reach the next test.
        UserSession.clear();
    }

    /**
     * Up to 100 rounds of main-looper idle and a 50 ms sleep, about 5 s. It returns quietly on
     * timeout and leaves the failure to the assert that follows.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theNewNicknameIsSentToTheServer() throws Exception {
        EditMyDataActivity profile = Robolectric.buildActivity(EditMyDataActivity.class).setup().get();
        profile.findViewById(R.id.nickname_rl).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        EditNickNameActivity activity =
                Robolectric.buildActivity(EditNickNameActivity.class, intent).setup().get();
        TextView tip = activity.findViewById(R.id.change_nickname_tip_tv);
        waitFor(() -> tip.getText().toString().contains("2"));

        ((EditText) activity.findViewById(R.id.edit_name_et)).setText("Viewer2026");
        // "Viewer2026" is 10 characters, so the counter reads 10 against a limit of 20.
        assertEquals("10/20", ((TextView) activity.findViewById(R.id.text_count_tv)).getText().toString());
        activity.findViewById(R.id.save_tv).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // Read from the posted folder that ApiStandIn fills for the update request; the test needs
        // it to contain the new nickname.
        String posted = new String(Files.readAllBytes(new File(mData, "posted/api/user/update.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(posted, posted.contains("Viewer2026"));
    }
}
