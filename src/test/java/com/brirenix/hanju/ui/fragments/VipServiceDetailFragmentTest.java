/*
 * Adds the fragment built by the companion's newInstance to an activity. It then checks that the
 * title, subtitle and intro set on the PrivilegeDetailForAdapter reach the three text views.
 */
package com.brirenix.hanju.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.model2.data.parse.PrivilegeDetailForAdapter;
import com.bsy.hz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A VIP privilege's page shows its title, subtitle and introduction. */
@RunWith(RobolectricTestRunner.class)
public class VipServiceDetailFragmentTest {

    @Test
    public void thePrivilegeIsShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrivilegeDetailForAdapter privilege = new PrivilegeDetailForAdapter();
        privilege.setTitle("去广告");
        privilege.setSubTitle("片头广告跳过");
        privilege.setIntro("会员观看时不播放片头广告");

        // commitNow attaches the fragment at once, and idling runs any posted work, so its views
        // are inside the content view when they are looked up.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VipServiceDetailFragment.Companion.newInstance(privilege))
                .commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Lookups start from the content container the fragment was added to.
        View root = activity.findViewById(android.R.id.content);
        assertEquals("去广告", ((TextView) root.findViewById(R.id.sv_title)).getText().toString());
        assertEquals("片头广告跳过", ((TextView) root.findViewById(R.id.sv_sub_title)).getText().toString());
        assertEquals("会员观看时不播放片头广告", ((TextView) root.findViewById(R.id.sv_intro)).getText().toString());
    }
}
