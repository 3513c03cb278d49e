/*
 * Walks young mode through opening and closing in Robolectric. The settings page's toggle starts
 * the password page, and enter() builds that page from the captured intent, types a password and
 * confirms. The state is read back from YoungModeManager and from a freshly built settings page.
 * The close intent is reused for two attempts: a wrong password, then the one set on opening.
 */
package com.brirenix.hanju.youngmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Young mode's page: while off it offers opening (password entry, type 1); the password set
 * there turns the mode on, and the page then offers closing and the password rows; a wrong
 * password does not close it.
 */
@RunWith(RobolectricTestRunner.class)
public class YoungModeSettingActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every page built below finds the app context holder
        // initialised.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void openingGoesThroughThePasswordAndClosingNeedsIt() {
        YoungModeSettingActivity page = Robolectric.buildActivity(YoungModeSettingActivity.class).setup().get();
        // While the mode is off, the change-password row is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.change_password).getVisibility());
        page.findViewById(R.id.change_young_mode_tv).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        // Type 1 is the opening flow; 0 is only the default for a missing extra, so a missing
        // extra fails here.
        assertEquals(1, open.getIntExtra("input_password_type", 0));

        enter(open, "1234");
        assertTrue(YoungModeManager.isYoungMode());
        // A new settings page is built to read the state after the change, since the first page is
        // not rebuilt here.
        YoungModeSettingActivity again = Robolectric.buildActivity(YoungModeSettingActivity.class).setup().get();
        assertEquals(page.getString(R.string.young_mode_close),
                ((TextView) again.findViewById(R.id.change_young_mode_tv)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.change_password).getVisibility());

        again.findViewById(R.id.change_young_mode_tv).performClick();
        Intent close = shadowOf(again).getNextStartedActivity();
        // The same toggle, now showing the close text, asks for type 4.
        assertEquals(4, close.getIntExtra("input_password_type", 0));
        // "0000" differs from the "1234" set on opening, so the mode must stay on; the same intent
        // then closes it with the right password.
        enter(close, "0000");
        assertTrue(YoungModeManager.isYoungMode());
        enter(close, "1234");
        assertFalse(YoungModeManager.isYoungMode());
    }

    /**
     * Each call builds a new password page from the intent, so repeated attempts share no page
     * state.
     */
    private static void enter(Intent intent, String password) {
        YoungModeInputPasswordActivity input = Robolectric
                .buildActivity(YoungModeInputPasswordActivity.class, intent).setup().get();
        ((EditText) input.findViewById(R.id.password_et)).setText(password);
        input.findViewById(R.id.confirm_tv).performClick();
    }
}
