/*
 * Both tests work on MessageSettingActivity, whose choices are stored through AppPref. The master
 * switch writes message_notify_number_style false and swaps the category rows for the no-notify
 * tip. Picking the dot style in the like row's dialog writes like_notify_number_style false, and
 * the row's text updates at once and again on a freshly built page. Rows not touched keep the
 * number text.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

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
 * Notification style: the switch turns the number/dot reminders off (the four rows give
 * way to the notice), and a row's dialog stores that category's style, shown on the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSwitchHidesTheCategoryRows() {
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();

        activity.findViewById(R.id.message_setting_cache_switch).performClick();

        // The default true makes the check pass only if the switch actually stored false.
        assertFalse(AppPref.getBoolean("message_notify_number_style", true));
        // The comment row stands for the four category rows that are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.message_setting_comment_rl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_notify_tip).getVisibility());
    }

    @Test
    public void aCategoryCanBeSetToTheDotStyle() {
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();

        activity.findViewById(R.id.message_setting_like_rl).performClick();
        // Idle so the dialog fragment's show transaction commits and it appears among the
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // The dialog is found by type; if none was shown, dialog stays null and the next click
        // throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        dialog.getView().findViewById(R.id.message_style_dot_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppPref.getBoolean("like_notify_number_style", true));
        // the row shows the choice as soon as the dialog closes
        assertEquals(activity.getString(R.string.message_setting_notify_dot),
                ((TextView) activity.findViewById(R.id.message_setting_like_tips)).getText().toString());
        // A new page reads the style back from AppPref, showing it was stored and not only
        // displayed.
        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        assertEquals(activity.getString(R.string.message_setting_notify_dot),
                ((TextView) again.findViewById(R.id.message_setting_like_tips)).getText().toString());
        // The comment row still shows the number style, so the choice applies per category.
        assertEquals(activity.getString(R.string.message_setting_notify_number),
                ((TextView) again.findViewById(R.id.message_setting_comment_tips)).getText().toString());
    }
}
