/*
 * Plain Fragment used like a bottom sheet. It hosts a SecondaryVideoPostFragment in its own
 * container and removes itself from the parent fragment manager with bottom slide animations. The
 * arguments "gvid", "pid", "video_tab_cid" and "videoTags" are forwarded to the hosted fragment.
 * The close button, the slide gesture and any configuration change all dismiss it. The hosted
 * fragment reports whether dragging down is allowed, and that setting is passed to the gesture
 * view.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.ui.fragments.SecondaryVideoPostFragment;
import com.brirenix.hanju.ui.view.SlidingGestureMoveView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SecondaryVideoPostDialogFragment extends Fragment {
    private RelativeLayout mCloseRL;
    private SecondaryVideoPostFragment mPostFragment;
    private SlidingGestureMoveView mGestureView;

    /**
     * The bundle is stored as arguments and read in onActivityCreated.
     */
    public static SecondaryVideoPostDialogFragment getInstance(Bundle bundle) {
        SecondaryVideoPostDialogFragment frag = new SecondaryVideoPostDialogFragment();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Called after the post fragment is created, because its drag callback is registered here.
     */
    private void initListener() {
        mGestureView.setSlideListener(this::safeDismiss);

        mCloseRL.setOnClickListener(v -> {
            safeDismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The hosted fragment decides when the sheet may be dragged down, for example only when
        // its own content cannot scroll further.
        mPostFragment.setPostDialogListener(canDragDown -> mGestureView.setCanDragDown(canDragDown));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        FragmentManager fm = getChildFragmentManager();
        if (bundle != null) {
            // A missing "pid" becomes -1 and is passed as the post fragment's cid; a missing
            // "gvid" becomes an empty string.
            long cid = bundle.getLong("pid", -1L);
            mPostFragment = SecondaryVideoPostFragment.getInstance(bundle.getString("gvid", ""),
                    cid, null, bundle.getInt("video_tab_cid"),
                    bundle.getSerializable("videoTags"));
            // replace keeps a single post fragment in the container. commitAllowingStateLoss
            // avoids an exception if state was already saved.
            fm.beginTransaction()
                    .replace(R.id.secondary_post_fl, mPostFragment)
                    .commitAllowingStateLoss();
        }
        initListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as rotation, closes the sheet instead of laying it out
        // again.
        safeDismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.secondary_video_post_dialog_layout, container, false);
        mGestureView = view.findViewById(R.id.gesture_view);
        mCloseRL = view.findViewById(R.id.close_rl);
        return view;
    }

    public void safeDismiss() {
        // Removing itself through the parent manager plays the exit animation given here. The
        // enter animation only applies to later transactions that add fragments.
        getParentFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
                .remove(this)
                .commitAllowingStateLoss();
    }

    /**
     * These lifecycle overrides only call the super method and then forward the event to
     * SensorsDataAutoTrackHelper for page tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
