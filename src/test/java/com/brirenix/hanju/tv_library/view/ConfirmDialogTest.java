/*
 * Builds ConfirmDialog through its create factory from a title, a message, cancel and confirm
 * texts, two actions and a final flag. Each test shows the dialog in a plain activity and presses
 * its buttons by id. Each action appends a word to mRuns, so the tests can see which action ran.
 */
package com.brirenix.hanju.tv_library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The confirm/cancel questions (delete a favourite, update now, the no-space notice). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * Words added by the dialogs' actions, in the order they run.
     */
    private final List<String> mRuns = new ArrayList<>();

    @Test
    public void confirmClosesTheDialogAndThenRunsItsActionOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = ConfirmDialog.create(activity, "删除收藏", "是否删除收藏？", "取消", "确定",
                () -> mRuns.add("cancel"), () -> mRuns.add("confirm"), false);
        dialog.show();

        // Clicks confirm and idles the looper so any posted work runs before the checks: only the
        // confirm action has run, and the dialog is closed.
        dialog.findViewById(R.id.confirm_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[confirm]", mRuns.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNoticeWithoutCancelTextHasOneButtonAndEmptyPartsFallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null title and a null cancel text hide those two views, and the cancel action is null
        // as well.
        ConfirmDialog notice = ConfirmDialog.create(activity, null, "空间不足", null, "知道了", null,
                () -> mRuns.add("ok"), false);
        notice.show();
        assertEquals(View.GONE, notice.findViewById(R.id.confirm_dialog_cancel).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.confirm_dialog_title).getVisibility());

        // Unlike null, empty cancel and confirm texts keep their buttons, which are then labelled
        // with the fallback texts 取消 and 确定.
        ConfirmDialog blank = ConfirmDialog.create(activity, "", "", "", "", null, () -> mRuns.add("blank"), false);
        blank.show();
        assertEquals("取消", ((TextView) blank.findViewById(R.id.confirm_dialog_cancel)).getText().toString());
        assertEquals("确定", ((TextView) blank.findViewById(R.id.confirm_dialog_confirm)).getText().toString());
        // not cancelable: the back key leaves it open
        blank.onBackPressed();
        assertTrue(blank.isShowing());
        // Cancel closes the dialog even though its action is null, and confirm was never pressed,
        // so mRuns stays empty.
        blank.findViewById(R.id.confirm_dialog_cancel).performClick();
        assertFalse(blank.isShowing());
        assertTrue(mRuns.isEmpty());
    }
}
