/*
 * Builds the directional push settings activity under Robolectric, checks that the switch image
 * starts on, taps it once, and then checks that both the stored preference and the image read off.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.brirenix.hanju.tv_library.AppPref;
import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The directional push setting: on at first, a tap on the switch turns it off and keeps
 * that choice.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectionalPushActivityTest {

    @Test
    public void theSwitchTurnsDirectionalPushOffAndKeepsIt() {
        // Set up with the test application before the activity exists, because setup() runs
        // onCreate straight away.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        DirectionalPushActivity activity = Robolectric.buildActivity(DirectionalPushActivity.class).setup().get();
        ImageView switchView = activity.findViewById(R.id.switch_iv);
        // The drawable's source resource is read through its Robolectric shadow, since the
        // ImageView itself keeps no resource id.
        assertEquals(R.mipmap.cache_setting_on, shadowOf(switchView.getDrawable()).getCreatedFromResId());

        switchView.performClick();

        // Read with a default of true, so this passes only if the click stored false under that
        // key, not if nothing was stored.
        assertFalse(AppPref.get("directional_push_setting", true));
        assertEquals(R.mipmap.cache_setting_off, shadowOf(switchView.getDrawable()).getCreatedFromResId());
    }
}
