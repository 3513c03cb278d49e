/*
 * Shows the topic menu through DialogFragmentCenter with a Bundle of flags, then checks which rows
 * it shows and which pick it hands back. The show helper registers a callback that appends each
 * dismissed dialog's result to mPicks. Picks from several menus in one test therefore land in the
 * order the menus were closed. Every click is followed by draining the main looper, since the
 * dismissal and its callback run there.
 */
package com.brirenix.hanju.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.bsy.hz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A topic's menu offers the moderator's actions and sharing as asked, and tells the pick. */
@RunWith(RobolectricTestRunner.class)
public class TopicMenuFragmentTest {

    /**
     * Holds the result of every dismissal, in order. JUnit builds a new test instance per test, so
     * each test starts with an empty list.
     */
    private final List<Object> mPicks = new ArrayList<>();

    /**
     * Shows the menu and idles the main looper so the dialog and its views exist before the caller
     * looks them up through getDialog.
     */
    private TopicMenuFragment show(FragmentActivity activity, Bundle args) {
        TopicMenuFragment menu = new DialogFragmentCenter(activity).show(TopicMenuFragment.class,
                new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismissed(BaseDialogFragment dialogFragment) {
                        mPicks.add(dialogFragment.getResultFromFrag());
                    }

                    @Override
                    public void onShown(BaseDialogFragment dialogFragment) {
                    }
                }, args);
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void aModeratorUndoesRefineAndPushTopOnATopicThatHasThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // With moderator set, refine at 1 and isTop true, the refine and top rows offer to undo,
        // and the report row reads as delete.
        args.putBoolean("moderator", true);
        args.putInt("refine", 1);
        args.putBoolean("isTop", true);
        args.putBoolean("need_share", true);

        Dialog dialog = show(activity, args).getDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_cl).getVisibility());
        assertEquals(activity.getString(R.string.delete),
                ((TextView) dialog.findViewById(R.id.report_or_delete_tv)).getText().toString());
        assertEquals(activity.getString(R.string.cancel_push_top),
                ((TextView) dialog.findViewById(R.id.set_top_tv)).getText().toString());
        // The click closes the menu, so a second menu is shown for the top action. The picks list
        // then holds both results in click order.
        dialog.findViewById(R.id.refinement_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog again = show(activity, args).getDialog();
        again.findViewById(R.id.set_top_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("cancel_refine", "cancel_push_top"), mPicks);
    }

    @Test
    public void anotherUsersTopicOffersReportOnlyAndNoSharingUnlessAsked() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // An empty Bundle means no moderator flag and no sharing, so the share and refinement rows
        // are gone and the only action tried is report.
        Dialog dialog = show(activity, new Bundle()).getDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.share_cl).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.refinement_iv).getVisibility());
        dialog.findViewById(R.id.report_or_delete_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("report"), mPicks);
    }
}
