/*
 * Opens HanjuDetailIntroActivity with only a sid and a two-line intro, lays out its comment list
 * by hand, and checks the header row that holds the intro.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The intro-only screen: the series' intro is the list's header, its line breaks kept, and
 * the comment title stays hidden while there are no comments.
 */
@RunWith(RobolectricTestRunner.class)
public class HanjuDetailIntroActivityTest {

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theIntroIsTheHeaderOfTheList() {
        // The intro holds a newline so the test can check that it reaches the TextView unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HanjuDetailIntroActivity.class)
                .putExtra("sid", "1001")
                .putExtra("intro", "第一行\n第二行");
        HanjuDetailIntroActivity activity = Robolectric.buildActivity(HanjuDetailIntroActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.comment_rv);
        // RecyclerView creates its child views only on layout, so it is measured and laid out at
        // 720 by 1280 here; without this, getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Position 0 is the header row.
        View header = list.getChildAt(0);

        assertEquals("第一行\n第二行", ((TextView) header.findViewById(R.id.detail_tv)).getText().toString());
        // comment_rl is the comment title, gone while the list has no comments.
        assertEquals(View.GONE, header.findViewById(R.id.comment_rl).getVisibility());
    }
}
