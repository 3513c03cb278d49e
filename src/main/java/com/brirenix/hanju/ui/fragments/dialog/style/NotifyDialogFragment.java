/*
 * Notice dialog whose texts and button layout come from its arguments bundle. The keys "title",
 * "content", "cancelTitle", "confirmTitle" and "iKnowTitle" replace the layout's texts only when
 * they are non-empty. "style" picks the one-button row (1) or the two-button row (2). Each button
 * dismisses the dialog, and only OK sets mResultFromFrag to true first.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Description:通知型弹框,按钮样式默认为1
 */

public class NotifyDialogFragment extends BaseDialogFragment {
    private TextView mTitleTV;
    private TextView mContentTV;
    private RelativeLayout mOneButtonRL;
    private TextView mKnowTV;
    private RelativeLayout mTwoButtonRL;
    private TextView mCancelTV;
    private TextView mOKTV;
    /**
     * Any value other than 1 or 2 hides both button rows.
     */
    private int mButtonStyle = 1; // 1、一个按钮 2、两个按钮

    private void setStyle() {
        // Both rows are set every time, so exactly one is visible for styles 1 and 2.
        mOneButtonRL.setVisibility(mButtonStyle == 1 ? View.VISIBLE : View.GONE);
        mTwoButtonRL.setVisibility(mButtonStyle == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogWindowHelper.Companion.setWindowBackground(this, R.color.transparent);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An empty or missing string keeps the text defined in the layout.
            if (!TextUtils.isEmpty(bundle.getString("title"))) {
                mTitleTV.setText(bundle.getString("title"));
            }
            if (!TextUtils.isEmpty(bundle.getString("content"))) {
                mContentTV.setText(bundle.getString("content"));
            }
            // A missing key or 0 keeps the default of 1; for example, style 2 shows cancel and OK
            // instead of the single button.
            if (bundle.getInt("style", 0) != 0) {
                mButtonStyle = bundle.getInt("style", 0);
            }
            if (!TextUtils.isEmpty(bundle.getString("cancelTitle"))) {
                mCancelTV.setText(bundle.getString("cancelTitle"));
            }
            if (!TextUtils.isEmpty(bundle.getString("confirmTitle"))) {
                mOKTV.setText(bundle.getString("confirmTitle"));
            }
            if (!TextUtils.isEmpty(bundle.getString("iKnowTitle"))) {
                mKnowTV.setText(bundle.getString("iKnowTitle"));
            }
        }

        // Runs after the bundle is read so that the chosen style is the one applied.
        setStyle();

        mKnowTV.setOnClickListener(v -> {
            safeDismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mCancelTV.setOnClickListener(v -> {
            safeDismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mOKTV.setOnClickListener(v -> {
            // Set before dismissing so the flag is already true when dismissal runs; cancel and
            // the single button leave it untouched.
            mResultFromFrag = true;
            safeDismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window style comes from getThemeStyle, which subclasses can override.
        setStyle(STYLE_NO_FRAME, getThemeStyle());
    }

    protected
    @StyleRes
    int getThemeStyle() {
        return R.style.DialogFragmentStyle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notify_dialog_fragment, container, false);
        mTitleTV = view.findViewById(R.id.notify_dialog_title_tv);
        mContentTV = view.findViewById(R.id.notify_content_tv);
        mOneButtonRL = view.findViewById(R.id.one_button_rl);
        mKnowTV = view.findViewById(R.id.i_know_tv);
        mTwoButtonRL = view.findViewById(R.id.two_button_rl);
        mCancelTV = view.findViewById(R.id.notify_cancel_tv);
        mOKTV = view.findViewById(R.id.notify_ok_tv);
        return view;
    }

}
