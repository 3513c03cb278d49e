/*
 * Full-screen, transparent dialog that hosts a DetailIntroFragment inside a draggable panel placed
 * by margins passed in its arguments. onCreateView sets up three ways to close it: finishing a
 * slide gesture, tapping the close area, or a click reaching the root view. onActivityCreated
 * stretches the dialog to full screen and clears its background. When no child fragment with the
 * fixed tag exists yet, it reads "sid", "intro", "topMargin" and "rightMargin", moves the panel by
 * those margins and adds the child. The child reports whether its content is scrolled to the top,
 * and that switches dragging the panel down on or off. Any configuration change dismisses the
 * dialog.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.ui.fragments.DetailIntroFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner;
import com.brirenix.hanju.ui.view.SlidingGestureMoveView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DetailIntroDialogFragment extends BaseDialogFragment {

    /**
     * Lets onActivityCreated find a child restored after recreation, so it is not added a second
     * time.
     */
    private static final String DETAIL_SERIES_FRAGMENT_TAG = "detail_series_fragment_tag";

    private RelativeLayout mCloseRl;

    private SlidingGestureMoveView mGestureView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.series_intro_dialog, container, false);
        mCloseRl = view.findViewById(R.id.intro_close_rl);
        mGestureView = view.findViewById(R.id.dialog_gesture_view);
        // Dragging the panel all the way through counts as a close, the same as the close button.
        mGestureView.setSlideListener(new SlidingGestureMoveView.SlideListener() {
            @Override
            public void onSlideFinished() {
                dismiss();
            }
        });

        mCloseRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // A click that reaches the root view also closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        return view;
    }

    private void setContentView(int topMargin, int rightMargin) {
        // The cast requires the gesture view's parent in series_intro_dialog to be a LinearLayout;
        // any other parent throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGestureView.getLayoutParams();
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        mGestureView.setLayoutParams(params);
    }

    private int getThemeStyle() {
        return R.style.IntroDialogFragmentStyle;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The margins come from the arguments and are never recomputed, so the dialog closes
        // instead of laying itself out again.
        dismiss();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DialogFragmentAligner.alignFullScreen(this);
        DialogWindowHelper.Companion.setWindowBackground(this, R.color.transparent);

        Bundle bundle = getArguments();
        if (bundle != null) {
            FragmentManager fragManager = getChildFragmentManager();
            DetailIntroFragment detailIntroFragment = (DetailIntroFragment) fragManager.findFragmentByTag(DETAIL_SERIES_FRAGMENT_TAG);
            // Only the first creation reads the arguments and adds the child; when a child with
            // the tag already exists, nothing in this block runs.
            if (detailIntroFragment == null) {
                String sid = bundle.getString("sid");
                String intro = bundle.getString("intro");
                // Missing margins default to 0, which leaves the panel at its position in the
                // layout.
                int topMargin = bundle.getInt("topMargin", 0);
                int rightMargin = bundle.getInt("rightMargin", 0);
                setContentView(topMargin, rightMargin);


                detailIntroFragment = DetailIntroFragment.newInstance(sid, intro, true);
                detailIntroFragment.setScrollPosListener(new DetailIntroFragment.ScrollPosListener() {
                    @Override
                    public void onScrollTopChanged(boolean scrollTop) {
                        // Dragging down is allowed only while the child's content is at its top,
                        // so a downward swipe scrolls the content first. Once it reaches the top,
                        // the same swipe moves the panel.
                        mGestureView.setCanDragDown(scrollTop);
                    }
                });
                FragmentTransaction transaction = fragManager.beginTransaction();
                transaction.add(R.id.detail_intro_fragment_fl, detailIntroFragment, DETAIL_SERIES_FRAGMENT_TAG);
                // commit is asynchronous, so the child is attached to detail_intro_fragment_fl
                // after this method returns.
                transaction.commit();
            }
        }
    }


}
