/*
 * A bottom-anchored dialog menu for one topic, with share targets, a report-or-delete action and
 * moderator actions for push-top, announcement and refine. onCreate reads the flag arguments and
 * applies the theme, onCreateView inflates the layout and binds every view, and onActivityCreated
 * runs initView and then initListener, so the flags are already set when labels, icons and
 * visibility are chosen. onClick turns the tapped view into a result string in mResultFromFrag and
 * calls safeDismiss. onStart pins the dialog window to the bottom of the screen at full width.
 */
package com.brirenix.hanju.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TopicMenuFragment extends BaseDialogFragment implements View.OnClickListener {

    private ConstraintLayout mShareCL;

    private TextView mShareTipTV;
    private View mShareLine;

    private ImageView mWBShareIV;
    private ImageView mWXShareIV;
    private ImageView mWXCircleShareIV;
    private ImageView mQQShareIV;
    private ImageView mQQZoneShareIV;
    private ImageView mCreateShareImageIV;
    private ImageView mCopyLinkIV;

    private TextView mCreateShareImageTV;
    private TextView mCopyLinkTV;

    private ImageView mReportOrDeleteIV;

    private ImageView mPushTopIV;
    private ImageView mAnnouncementIV;
    private ImageView mRefineIV;

    private TextView mReportOrDeleteTV;
    private TextView mRefineTV;
    private TextView mAnnouncementTV;
    private TextView mPushTopTV;
    private TextView mCancelTV;

    /**
     * Set from the "moderator" argument; besides the moderator-only section, it turns the report
     * action into delete in both initView and onClick.
     */
    private boolean mHasModeratorRight;
    private boolean mIsSelf;
    /**
     * Read with getInt("refine"), which defaults to 0. Only the value 1 counts as refined, so 0 or
     * 2 both offer "refine".
     */
    private int mPrime;
    private boolean mIsTop;
    private boolean mIsAnnouncement;

    /**
     * True unless an argument turns it off. It stays true when there are no arguments at all,
     * because onCreate then skips every read.
     */
    private boolean mShowAnnouncement = true;
    /**
     * From the "need_share" argument; without it initView hides the share section.
     */
    private boolean mNeedShare;

    /**
     * Uses the fragment itself as the one click listener for every action view. The share-tip text
     * and the separator line get none, so taps on them never reach onClick.
     */
    private void initListener() {
        mWBShareIV.setOnClickListener(this);
        mWXShareIV.setOnClickListener(this);
        mWXCircleShareIV.setOnClickListener(this);
        mQQShareIV.setOnClickListener(this);
        mQQZoneShareIV.setOnClickListener(this);
        mCreateShareImageIV.setOnClickListener(this);
        mCopyLinkIV.setOnClickListener(this);

        mReportOrDeleteIV.setOnClickListener(this);

        mPushTopIV.setOnClickListener(this);
        mRefineIV.setOnClickListener(this);
        mAnnouncementIV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
    }

    /**
     * Needs the views bound in onCreateView and the flags read in onCreate. Anything not changed
     * here keeps the state set by the layout.
     */
    private void initView() {
        if (mIsSelf) {
            mReportOrDeleteIV.setImageResource(R.mipmap.topic_delete_icon);
            mReportOrDeleteTV.setText(DimenUtils.getString(R.string.delete));
        }
        // mNeedShare is false whenever the argument is absent, so the whole share area, including
        // the share-image and copy-link items, is hidden unless a caller asks for it.
        if (!mNeedShare) {
            mShareCL.setVisibility(View.GONE);
            mShareTipTV.setVisibility(View.GONE);
            mShareLine.setVisibility(View.GONE);
            mCreateShareImageIV.setVisibility(View.GONE);
            mCreateShareImageTV.setVisibility(View.GONE);
            mCopyLinkIV.setVisibility(View.GONE);
            mCopyLinkTV.setVisibility(View.GONE);
        }

        // Non-moderators stop here, so the refine, push-top and announcement views, and
        // mShowAnnouncement, are only changed for moderators.
        if (!mHasModeratorRight) {
            return;
        }

        mRefineIV.setVisibility(View.VISIBLE);
        mRefineTV.setVisibility(View.VISIBLE);

        // 设置操作条文字
        mReportOrDeleteIV.setImageResource(R.mipmap.topic_delete_icon);
        mReportOrDeleteTV.setText(DimenUtils.getString(R.string.delete));

        // Each moderator toggle shows the action that flips the current state, for example mIsTop
        // true shows cancel_push_top. onClick picks the matching result string.
        mPushTopTV.setText(mIsTop ? R.string.cancel_push_top : R.string.push_top);
        mAnnouncementTV.setText(mIsAnnouncement ? R.string.cancel_announcement_top : R.string.announcement_top);
        mRefineTV.setText(mPrime == 1 ? R.string.cancel_refine : R.string.refine);

        mPushTopIV.setImageResource(mIsTop ? R.mipmap.topic_cancel_push_top_icon : R.mipmap.topic_push_top_icon);
        mAnnouncementIV.setImageResource(mIsAnnouncement ? R.mipmap.cancel_topic_announcement : R.mipmap.set_topic_announcement);
        mRefineIV.setImageResource(mPrime == 1 ? R.mipmap.topic_cancel_refine_icon : R.mipmap.topic_refine_icon);

        // Push-top is hidden or shown together with the announcement pair, so a caller cannot show
        // one without the other.
        if (!mShowAnnouncement) {
            mAnnouncementIV.setVisibility(View.GONE);
            mAnnouncementTV.setVisibility(View.GONE);
            mPushTopIV.setVisibility(View.GONE);
            mPushTopTV.setVisibility(View.GONE);
        } else {
            mAnnouncementIV.setVisibility(View.VISIBLE);
            mAnnouncementTV.setVisibility(View.VISIBLE);
            mPushTopIV.setVisibility(View.VISIBLE);
            mPushTopTV.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before initListener, so all labels and visibility are settled before any
        // click can be handled.
        initView();
        initListener();
    }

    /**
     * 对话框主题样式，子类可覆盖。
     */
    @StyleRes
    protected int getThemeStyle() {
        return R.style.TopicMenuDialogStyle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL. The theme comes from getThemeStyle, so an
        // overriding subclass swaps it without touching this method.
        setStyle(0, getThemeStyle());
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHasModeratorRight = bundle.getBoolean("moderator", false);
            mIsSelf = bundle.getBoolean("is_self", false);
            mPrime = bundle.getInt("refine");
            mIsTop = bundle.getBoolean("isTop");
            mIsAnnouncement = bundle.getBoolean("isAnnouncement");
            mShowAnnouncement = bundle.getBoolean("isShowAnnouncement", true);
            mNeedShare = bundle.getBoolean("need_share", false);
        }
    }

    /**
     * Every handled case stores a result string and then dismisses. An id with no case only falls
     * through to the tracking call.
     */
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wb_iv:
                mResultFromFrag = "share_wb";
                safeDismiss();
                break;
            case R.id.share_wx_iv:
                mResultFromFrag = "share_wx";
                safeDismiss();
                break;
            case R.id.share_wx_moment_iv:
                mResultFromFrag = "share_wx_circle";
                safeDismiss();
                break;
            case R.id.share_qq_iv:
                mResultFromFrag = "share_qq";
                safeDismiss();
                break;
            case R.id.share_qq_zone_iv:
                mResultFromFrag = "share_qq_zone";
                safeDismiss();
                break;
            case R.id.create_share_image_iv:
                mResultFromFrag = "create_share_image";
                safeDismiss();
                break;
            case R.id.copy_link_iv:
                mResultFromFrag = "copy_link";
                safeDismiss();
                break;
            case R.id.report_or_delete_iv:
                // Uses the same rule as the label in initView: the author or a moderator gets
                // "delete", and anyone else gets "report".
                if (mIsSelf || mHasModeratorRight) {
                    mResultFromFrag = "delete";
                } else {
                    mResultFromFrag = "report";
                }

                safeDismiss();
                break;
            case R.id.set_top_iv:
                // The result names the action shown, which depends on the current state. For
                // example, mPrime 1 sends "cancel_refine", and any other value sends "refine".
                mResultFromFrag = mIsTop ? "cancel_push_top" : "push_top";
                safeDismiss();
                break;
            case R.id.announcement_iv:
                mResultFromFrag = mIsAnnouncement ? "cancel_announcement" : "announcement";
                safeDismiss();
                break;
            case R.id.refinement_iv:
                mResultFromFrag = mPrime == 1 ? "cancel_refine" : "refine";
                safeDismiss();
                break;
            case R.id.operation_cancel_tv:
                // Cancel stores an empty string rather than leaving the previous value, so it also
                // clears any earlier result.
                mResultFromFrag = "";
                safeDismiss();
                break;
            default:
                break;
        }
        // Runs after the switch for every click, whether or not an action matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_menu_layout, container, false);
        mShareCL = view.findViewById(R.id.share_cl);

        mShareTipTV = view.findViewById(R.id.share_tv);
        mShareLine = view.findViewById(R.id.share_line);

        mCreateShareImageTV = view.findViewById(R.id.create_share_image_tv);
        mCopyLinkTV = view.findViewById(R.id.copy_link_tv);

        mWBShareIV = view.findViewById(R.id.share_wb_iv);
        mWXShareIV = view.findViewById(R.id.share_wx_iv);
        mWXCircleShareIV = view.findViewById(R.id.share_wx_moment_iv);
        mQQShareIV = view.findViewById(R.id.share_qq_iv);
        mQQZoneShareIV = view.findViewById(R.id.share_qq_zone_iv);
        mCreateShareImageIV = view.findViewById(R.id.create_share_image_iv);
        mCopyLinkIV = view.findViewById(R.id.copy_link_iv);

        mReportOrDeleteIV = view.findViewById(R.id.report_or_delete_iv);

        mPushTopIV = view.findViewById(R.id.set_top_iv);
        mAnnouncementIV = view.findViewById(R.id.announcement_iv);
        mRefineIV = view.findViewById(R.id.refinement_iv);

        mReportOrDeleteTV = view.findViewById(R.id.report_or_delete_tv);
        mRefineTV = view.findViewById(R.id.refinement_tv);
        mAnnouncementTV = view.findViewById(R.id.announcement_tv);
        mPushTopTV = view.findViewById(R.id.set_top_tv);
        mCancelTV = view.findViewById(R.id.operation_cancel_tv);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is used in onStart, after super.onStart, where the dialog and its window
        // already exist for a shown DialogFragment.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and content height, together with the bottom gravity, make the menu a sheet
        // along the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
