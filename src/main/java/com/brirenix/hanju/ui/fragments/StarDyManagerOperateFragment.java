/*
 * Shows a bottom-sheet dialog of moderation actions for one video: push to top, refine, delete and
 * cancel. onCreate reads the current state from the arguments. onCreateView uses that state to
 * choose each row's label and icon, so every row offers the opposite of the current state. A tap
 * stores an action string in the inherited mResultFromFrag field and then dismisses the dialog
 * through safeDismiss. onStart pins the window to the bottom of the screen at full width.
 */
package com.brirenix.hanju.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StarDyManagerOperateFragment extends BaseDialogFragment implements View.OnClickListener{


    private RelativeLayout mRefineRl;
    private RelativeLayout mPushTopRl;
    private ImageView mPushTopIv;
    private ImageView mRefineIv;
    /**
     * The refine state: only 1 counts as refined, and any other value, including the 0 that getInt
     * returns when "refine" is missing, counts as not refined.
     */
    private int mPrime;
    private boolean mIsTop;
    private TextView mRefineTv;
    private TextView mPushTopTv;
    /**
     * Starts as true so the push-top row is shown even when no arguments are passed.
     */
    private boolean mShowPushTop = true;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each handled id sets the result before dismissing; any other id leaves the result
        // unchanged and does not dismiss.
        switch (v.getId()) {
            case R.id.push_top_rl:
                // The action is the reverse of the current state, so pressing the row on a video
                // that is already on top produces "cancel_push_top".
                mResultFromFrag = mIsTop ? "cancel_push_top" : "push_top";
                safeDismiss();
                break;
            case R.id.refinement_rl:
                mResultFromFrag = mPrime == 1 ? "cancel_refine" : "refine";
                safeDismiss();
                break;
            case R.id.delete_rl:
                mResultFromFrag = "delete";
                safeDismiss();
                break;
            case R.id.operation_cancel_tv:
                // The empty string means no action was chosen;
                // StarDynamicFragment.videoOperateCallback matches none of its branches on "".
                mResultFromFrag = "";
                safeDismiss();
                break;
        }
        // Runs after the switch, so every click is tracked, including clicks on unhandled ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because it must be in place before the dialog is created.
        setStyle(STYLE_NORMAL, getThemeStyle());
        Bundle args = getArguments();
        if (args != null) {
            mPrime = args.getInt("refine");
            mIsTop = args.getBoolean("isTop");
            // Defaults to true when the key is absent, which matches the field's initial value.
            mShowPushTop = args.getBoolean("showPushTop", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_dy_manager_operate_layout, container, false);
        mRefineRl = view.findViewById(R.id.refinement_rl);
        mPushTopRl = view.findViewById(R.id.push_top_rl);
        if(!mShowPushTop){
            mPushTopRl.setVisibility(View.GONE);
        }else {
            mPushTopRl.setVisibility(View.VISIBLE);
        }
        mPushTopIv = view.findViewById(R.id.push_top_iv);
        mRefineIv = view.findViewById(R.id.refinement_iv);
        mRefineRl.setOnClickListener(this);
        mPushTopRl.setOnClickListener(this);
        view.findViewById(R.id.delete_rl).setOnClickListener(this);
        view.findViewById(R.id.operation_cancel_tv).setOnClickListener(this);
        mRefineTv = view.findViewById(R.id.refinement_tv);
        mPushTopTv = view.findViewById(R.id.push_top_tv);

        // The labels and icons use the same mIsTop and mPrime tests as onClick, so each visible
        // label always matches the action string it produces.
        mPushTopTv.setText(mIsTop ? R.string.cancel_push_top : R.string.push_top);
        mRefineTv.setText(mPrime == 1 ? R.string.cancel_refine : R.string.refine);
        mPushTopIv.setImageResource(mIsTop ? R.mipmap.topic_cancel_push_top_icon :
                R.mipmap.topic_push_top_icon);
        mRefineIv.setImageResource(mPrime == 1 ? R.mipmap.topic_cancel_refine_icon :
                R.mipmap.topic_refine_icon);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // The size is applied after super.onStart so the dialog's window already exists.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Protected so a subclass can supply another theme; it is read once, in onCreate.
     */
    @StyleRes
    protected int getThemeStyle() {
        return R.style.TopicMenuDialogStyle;
    }
}
