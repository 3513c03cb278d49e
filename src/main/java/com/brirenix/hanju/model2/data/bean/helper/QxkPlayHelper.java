/*
 * Plays qxk content inside the series page instead of opening a new screen: a programme resolves
 * to its newest segment, and a segment is recorded as last opened and then handed to the series
 * view model as an operation change carrying the list position.
 */
package com.brirenix.hanju.model2.data.bean.helper;

import android.app.Activity;

import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.common.ToastUtils2;
import com.bsy.hz.R;

/**
 * Plays a qxk programme or one of its segments on the series page (operation 5, play mode 4).
 */
public class QxkPlayHelper {

    /** Plays the programme's newest segment; without one, tells that segments are on the way. */
    public static void playQxkProgram(Activity activity, SvrQxkProgram program, int pos,
                                      HanjuSeriesViewModel viewModel, DialogFragmentCenter center,
                                      LoginScopeCoroutines coroutines) {
        // Null for a null programme or one with no segments, so both cases show the waiting toast.
        SvrQxkSegment segment = ProgramHelper.getLatestSegment(program);
        if (segment == null) {
            ToastUtils2.show(R.string.live_wait_for_segment);
            return;
        }
        playQxkSegment(activity, segment, pos, viewModel, center, coroutines);
    }

    public static void playQxkSegment(Activity activity, SvrQxkSegment segment, int pos,
                                      HanjuSeriesViewModel viewModel, DialogFragmentCenter center,
                                      LoginScopeCoroutines coroutines) {
        if (segment == null || viewModel == null) {
            return;
        }
        // Saved before notifying, so ProgramHelper.getSegmentRecord already returns this segment's
        // fragNo when the view model reacts.
        ProgramHelper.saveSegmentRecord(segment);
        viewModel.notifyOperationChange(5, 4, pos, segment);
    }
}
