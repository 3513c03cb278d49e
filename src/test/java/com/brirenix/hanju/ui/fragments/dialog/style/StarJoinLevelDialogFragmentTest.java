/*
 * Shows StarJoinLevelDialogFragment with a SvrStarFan and a star name, with no callback. It checks
 * the two texts the dialog builds, including a bold span over the fan's serial number. It then
 * checks that confirm removes the dialog, reading the fragment's own state.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bsy.hz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Joining a star's fan club tells the user which fan they are, the number stressed. */
@RunWith(RobolectricTestRunner.class)
public class StarJoinLevelDialogFragmentTest {

    @Test
    public void theJoinPositionIsShownWithItsDigitsStressed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SvrStarFan fan = new SvrStarFan();
        fan.setSerial(1234);
        Bundle args = new Bundle();
        args.putSerializable("fan", fan);
        args.putString("star_name", "李知恩");

        StarJoinLevelDialogFragment dialog = new DialogFragmentCenter(activity)
                .show(StarJoinLevelDialogFragment.class, null, args);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();

        assertEquals("加入李知恩粉丝团", ((TextView) shown.findViewById(R.id.star_name_tv)).getText().toString());
        CharSequence pos = ((TextView) shown.findViewById(R.id.star_fans_pos_tv)).getText();
        assertEquals("第1234位加入的粉丝", pos.toString());
        // With serial 1234 the text has one leading character before the number. The single
        // StyleSpan therefore runs from 1 to 5, end exclusive, covering exactly the four digits.
        StyleSpan[] bold = ((Spanned) pos).getSpans(0, pos.length(), StyleSpan.class);
        assertEquals(1, ((Spanned) pos).getSpanStart(bold[0]));
        assertEquals(5, ((Spanned) pos).getSpanEnd(bold[0]));

        shown.findViewById(R.id.confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is seen as removed only after the looper has run the dismissal.
        assertFalse(dialog.isAdded());
    }
}
