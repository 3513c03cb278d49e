/*
 * Checks that InputDialogHelper.show puts up InputDanmakuPFragment in a bare FragmentActivity and
 * reports each outcome to its callback. show passes 4 as the input type and records every onSend
 * as type:content:cancel in mSent. It then drains the looper and finds the fragment by its class
 * name as tag. Sending text yields one entry with cancel false and empties the field. A click on
 * the dialog's root view yields one entry with empty content and cancel true.
 */
package com.brirenix.hanju.module.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.module.input.fragment.InputDanmakuPFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bsy.hz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The portrait player's danmaku input hands the sent text, or a cancel, to its callback. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogHelperTest {

    private final List<String> mSent = new ArrayList<>();

    private InputDanmakuPFragment show(FragmentActivity activity) {
        InputDialogHelper.show(new DialogFragmentCenter(activity), new LandscapeDanmakuInputCallback() {
            @Override
            public void onSend(int type, String content, boolean cancel, Bundle extras) {
                mSent.add(type + ":" + content + ":" + cancel);
            }
        }, 4);
        // Fragment transactions are committed asynchronously, so without this drain
        // findFragmentByTag would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return (InputDanmakuPFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(InputDanmakuPFragment.class.getName());
    }

    @Test
    public void sentTextReachesTheCallbackWithTheInputType() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputDanmakuPFragment dialog = show(activity);

        EditText input = dialog.getView().findViewById(R.id.comment_view_content_et);
        input.setText("好看");
        dialog.getView().findViewById(R.id.comment_view_send_rl).performClick();
        // idleFor moves the looper clock on 200 ms so work delayed after the click runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("[4:好看:false]", mSent.toString());
        assertTrue(input.getText().toString().isEmpty());
    }

    @Test
    public void aTapBesideTheInputCancels() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputDanmakuPFragment dialog = show(activity);

        dialog.getView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Exactly one entry: type 4, empty content, cancelled; a send must not also be reported.
        assertEquals("[4::true]", mSent.toString());
    }
}
