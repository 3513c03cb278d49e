/*
 * Shows BindPhoneGuideDialogFragment three times with the same arguments and callback, closing it
 * each time through a different view. It checks the ChangePhoneResult handed back on each
 * dismissal. Each result carries a type for the exit taken and the very SvrChangePhoneInfo object
 * passed in the Bundle.
 */
package com.brirenix.hanju.ui.fragments.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.model2.data.parse.ChangePhoneResult;
import com.brirenix.hanju.model2.data.parse.SvrChangePhoneInfo;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.bsy.hz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bind-phone guide hands back which way the user chose, with the phone info it had. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneGuideDialogFragmentTest {

    @Test
    public void eachExitReturnsItsChoice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragmentCenter center = new DialogFragmentCenter(activity);
        SvrChangePhoneInfo info = new SvrChangePhoneInfo();
        Bundle args = new Bundle();
        args.putSerializable("changePhoneInfo", info);
        List<ChangePhoneResult> results = new ArrayList<>();
        BaseDialogFragment.DialogCallback callback = new BaseDialogFragment.DialogCallback() {
            @Override
            public void onDismissed(BaseDialogFragment dialogFragment) {
                results.add((ChangePhoneResult) dialogFragment.getResultFromFrag());
            }

            @Override
            public void onShown(BaseDialogFragment dialogFragment) {
            }
        };

        // The order matters: close, change and continue are expected to give types 1, 2 and 3,
        // because the loop below compares result i with i + 1.
        int[] exits = {R.id.bind_phone_guide_close_rl, R.id.change_bind_phone_tv, R.id.continue_bind_phone_tv};
        for (int id : exits) {
            // A new dialog is needed each round, since each click dismisses the one before. Idling
            // before the click builds its views; idling after it runs the dismissal callback.
            BindPhoneGuideDialogFragment dialog = center.show(BindPhoneGuideDialogFragment.class, callback, args);
            shadowOf(Looper.getMainLooper()).idle();
            dialog.getDialog().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, results.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, results.get(i).getType());
            // assertSame checks that the result carries the exact info instance from the
            // arguments, not merely an equal one.
            assertSame(info, results.get(i).getInfo());
        }
    }
}
