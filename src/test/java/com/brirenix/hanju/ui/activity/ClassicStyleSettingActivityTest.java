/*
 * Checks the classic series style switch against stored preferences. Each test seeds
 * config_sd_style before building the activity, because the screen takes the value when created.
 * With 0, each click flips classic_series_style; with 1, a click leaves it false.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.tv_library.AppPref;
import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings: the classic series style switch flips the stored style, except while the
 * server's config_sd_style (1) holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicStyleSettingActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so the context holder is set ahead of every AppPref call.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSwitchFlipsTheClassicStyle() {
        AppPref.putInt("config_sd_style", 0);
        ClassicStyleSettingActivity activity = Robolectric.buildActivity(ClassicStyleSettingActivity.class).setup().get();

        activity.findViewById(R.id.cache_switch).performClick();
        // The read defaults to false, so only a stored true passes. The second click then shows
        // that the switch turns the style back off.
        assertTrue(AppPref.getBoolean("classic_series_style", false));
        activity.findViewById(R.id.cache_switch).performClick();
        assertFalse(AppPref.getBoolean("classic_series_style", false));
    }

    @Test
    public void theServerConfigHoldsTheStyle() {
        AppPref.putInt("config_sd_style", 1);
        ClassicStyleSettingActivity activity = Robolectric.buildActivity(ClassicStyleSettingActivity.class).setup().get();

        activity.findViewById(R.id.cache_switch).performClick();

        // Config value 1 holds the style, so even after a click the stored flag reads false.
        assertFalse(AppPref.getBoolean("classic_series_style", false));
    }
}
