/*
 * Shows BaseDialogFragment through a DialogFragmentCenter bound to a FragmentActivity, and records
 * the callback's onShown and onDismissed calls in mEvents. The first test shows the class twice
 * and checks that a single fragment, carrying the first call's arguments, is on screen and
 * reported shown once. It then dismisses that dialog and shows the class again. The second test
 * checks that a finishing activity gets null and no callback.
 */
package com.brirenix.hanju.ui.fragments.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Dialogs of the pages go through DialogFragmentCenter: one of a class at a time, callbacks in order. */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentCenterTest {

    /**
     * Callback events, in the order they are delivered.
     */
    private final List<String> mEvents = new ArrayList<>();

    private final BaseDialogFragment.DialogCallback mCallback = new BaseDialogFragment.DialogCallback() {
        @Override
        public void onDismissed(BaseDialogFragment dialogFragment) {
            mEvents.add("dismissed");
        }

        @Override
        public void onShown(BaseDialogFragment dialogFragment) {
            mEvents.add("shown");
        }
    };

    @Test
    public void aSecondShowOfTheSameClassKeepsTheDialogOnScreenAndItsArguments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragmentCenter center = new DialogFragmentCenter(activity);
        Bundle args = new Bundle();
        args.putString("title", "t");

        // The second show, with null arguments, returns the same instance, and the first call's
        // Bundle stays in place, so title is still t.
        BaseDialogFragment first = center.show(BaseDialogFragment.class, mCallback, args);
        BaseDialogFragment second = center.show(BaseDialogFragment.class, mCallback, null);
        // Idling lets the fragment transaction commit and the dialog appear before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(first, second);
        assertEquals("t", first.getArguments().getString("title"));
        // Two show calls added only one fragment, and onShown fired once.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(first.getDialog().isShowing());
        assertEquals("[shown]", mEvents.toString());

        first.dismiss();
        // After dismiss and an idle, onDismissed follows onShown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[shown, dismissed]", mEvents.toString());
        // once dismissed, the class can be shown again as a new dialog
        BaseDialogFragment third = center.show(BaseDialogFragment.class, mCallback);
        assertTrue(third != first);
    }

    @Test
    public void nothingIsShownOnAFinishingPage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // finish() marks the activity as finishing; after that, show returns null and no callback
        // fires.
        controller.get().finish();

        assertNull(new DialogFragmentCenter(controller.get()).show(BaseDialogFragment.class, mCallback));
        assertTrue(mEvents.isEmpty());
    }
}
