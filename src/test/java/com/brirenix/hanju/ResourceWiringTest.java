/*
 * Builds the app's marquee text view under Robolectric, sets the app name by id from one package's
 * R class, and checks the shown text, that the two packages' R classes agree on that id, and the
 * marquee setup.
 */
package com.brirenix.hanju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import org.robolectric.RuntimeEnvironment;

import com.brirenix.hanju.ui.widgets.MarqueeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource APK that aapt builds is what the app's views read their values from. */
@RunWith(RobolectricTestRunner.class)
public class ResourceWiringTest {

    @Test
    public void appViewShowsTextFromTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        MarqueeTextView view = new MarqueeTextView(context);
        view.setText(com.bsy.hz.R.string.app_name);

        assertEquals("韩站", view.getText().toString());
        // Equal ids mean both R classes point at one resource table.
        assertEquals(com.bsy.hz.R.string.app_name, com.brirenix.hanju.R.string.app_name);
        assertEquals(TextUtils.TruncateAt.MARQUEE, view.getEllipsize());
        // TextView marquee scrolls only while focused or selected, so focus is part of the setup
        // checked.
        assertTrue(view.isFocused());
    }
}
