/*
 * Drives the cache-trial reward flow against a local API server and checks that every outcome
 * stays unrewarded. The server's reward config answer carries only an opaque data string. setUp
 * writes that answer into a temporary folder before mStandIn starts serving it, then points both
 * ApiDomain and ServiceFactory at the server's URL. The single test waits for the callback, then
 * checks the callback values, the toast, that no claim was posted and that no trial token was
 * stored.
 */
package com.brirenix.hanju.carp.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.tv_library.AppPref;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A reward video (fast-cache trial, point tasks) is only granted through a
 * placement the app can read and a reward the server confirms. The config the server sends is
 * sealed with the app's key, which this build doesn't hold, so the flow ends unrewarded: no ad,
 * no claim, no trial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class RewardCoroutinesTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        // Registers the Robolectric application with AppContextHolder before anything else runs,
        // so later code that asks the holder for a context gets this one.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        File config = new File(mData, "api/reward/config.json");
        config.getParentFile().mkdirs();
        // The only answer served for the reward config path. Its data field is the unreadable
        // config that leads the flow to the refusal asserted below.
        Files.write(config.toPath(), "{\"data\":\"c2VhbGVk\",\"traceId\":\"t1\"}".getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ApiDomain.setDomain(mStandIn.getUrl());
        // The base URL is read back from ApiDomain, so setDomain has to come first; otherwise
        // ServiceFactory would be rebuilt from whatever domain was set before.
        ServiceFactory.resetBaseUrl(ApiDomain.getDomain());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void cacheTrialWithoutAReadablePlacementIsRefused() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> results = new ArrayList<>();

        // The callback turns its three values into one string per call, so a second call would add
        // a second entry and fail the list comparison below.
        new RewardCoroutines(activity).showReward(RewardAdType.CACHE.getType(), activity, null,
                (success, tokenInfo, errorType) -> results.add(success + " " + tokenInfo + " " + errorType));
        // Polls up to 100 times, 50 ms apart (about 5 seconds), and idles the main looper each
        // round so callbacks posted to it run. The loop ends on the first result.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of("false null 没取到广告配置"), results);
        assertEquals("奖励配置错误", ShadowToast.getTextOfLatestToast());
        // There must be no body posted to the claim path and no stored trial token: the refusal
        // granted nothing.
        assertFalse(new File(mData, "posted/api/reward/rp.json").exists());
        assertNull(AppPref.getString("download_trial_token", null));
    }
}
