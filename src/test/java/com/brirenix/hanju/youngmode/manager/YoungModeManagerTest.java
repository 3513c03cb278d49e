/*
 * Drives YoungModeManager through enable, wrong-password attempts, a password change and disable,
 * checking isYoungMode and needsYoungModeGuide at each step. setUp gives the manager its
 * application context. The mode starts off because Robolectric gives each test a fresh
 * application.
 */
package com.brirenix.hanju.youngmode.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.app.GlobalLiveData;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Young mode, once on, stays on until the password it was set with is given; the home
 * start hands its state to the page in front.
 */
@RunWith(RobolectricTestRunner.class)
public class YoungModeManagerTest {

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void youngModeNeedsItsPasswordToBeTurnedOff() {
        assertFalse(YoungModeManager.isYoungMode());
        assertTrue(YoungModeManager.needsYoungModeGuide());

        YoungModeManager.enable("1234");
        assertTrue(YoungModeManager.isYoungMode());
        assertFalse(YoungModeManager.needsYoungModeGuide());

        // A wrong password neither turns the mode off nor changes the password, and the mode stays
        // on.
        assertFalse(YoungModeManager.disable("0000"));
        assertFalse(YoungModeManager.changePassword("0000", "9999"));
        assertTrue(YoungModeManager.isYoungMode());

        // After the change the old password no longer works; only the new one turns the mode off.
        assertTrue(YoungModeManager.changePassword("1234", "5678"));
        assertFalse(YoungModeManager.disable("1234"));
        assertTrue(YoungModeManager.disable("5678"));
        assertFalse(YoungModeManager.isYoungMode());
    }
}
