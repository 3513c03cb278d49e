/*
 * Starts IReaderEntranceActivity with a plain intent and checks that, with no reader available in
 * this setup, it shows the try-again toast and finishes.
 */
package com.brirenix.hanju.module.ireader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Novels: the person centre's reading entry starts the reader plugin; with the reader not
 * installed (the SDK stand-in) the entry says to try again later and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class IReaderEntranceActivityTest {

    @Test
    public void anUnavailableReaderAsksToTryAgainAndCloses() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IReaderEntranceActivity.class);

        // setup runs create, start and resume; the looper is then drained so posted work such as
        // the toast and finish has happened before the checks.
        IReaderEntranceActivity activity = Robolectric.buildActivity(IReaderEntranceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
