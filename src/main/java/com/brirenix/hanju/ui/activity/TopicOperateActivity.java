/*
 * Lets an ordinary user report a topic, post or comment, and lets a moderator delete it or ban its
 * author. onCreate reads the ids, moderator level and target from intent extras, then
 * initViewModel attaches the LiveData observers and setView chooses which buttons appear. The
 * action buttons stay disabled until select() stores the reason the user picks in the grid,
 * because each report, delete and ban action reads mInformContent. Results come back either
 * through ViewModel observers or as EventBus events. Those events arrive only while the screen is
 * resumed, and a successful result posts deletion events and finishes the screen.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.ErrorReporter;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.event.BusEventManagerPostDelete;
import com.brirenix.hanju.event.BusEventManagerTopicDelete;
import com.brirenix.hanju.event.BusEventTopicDelete;
import com.brirenix.hanju.network.api.ModerationApi;
import com.brirenix.hanju.model.bean.InformContent;
import com.brirenix.hanju.model.net.bean.SimpleResult;
import com.brirenix.hanju.model.net.bean.TopicOperateResult;
import com.brirenix.hanju.model2.data.bean.BanPermanentInfoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.lifecycle.TopicOperateViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.post.SecondaryPostViewModel;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.a.TemporaryBanDialog;
import com.brirenix.hanju.ui.adapters.InformContentAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.SuperManagerDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.SuperManagerSettingDialogFragment;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhangphil.iosdialog.widget.IosDialogBuilder;

public class TopicOperateActivity extends BaseHJFragmentActivity implements InformContentAdapter.InformSelectListener {

    public static final int DAY_ONE = 1;
    public static final int DAY_THREE = 3;
    public static final int DAY_SEVEN = 7;

    /**
     * 扩展参数:用户的身份,普通用户为0,管理员大于等于1 小于10,超级管理员大于等于10
     */
    public static final String KEY_MODERATOR = "moderator";
    /**
     * The target type is 1 for a topic, 2 for a post and 3 for a comment, as used by temporaryBan
     * and the permanent-ban observer.
     */
    public static final String KEY_TARGET_TYPE = "targetType";
    public static final String KEY_TARGET_ID = "targetId";
    public static final String KEY_UID = "uid";     // 被管理操作的uid

    private int mModerator = 0;
    /**
     * Both target fields default to -1 when the extras are absent. A permanent ban is sent only
     * when neither field is 0 or -1.
     */
    private int mTargetType = -1;
    private long mTargetId = -1;
    private TopicOperateViewModel mTopicOperateViewModel;
    private TemporaryBanDialog mDialog;
    private DialogFragmentCenter mDialogFragmentCenter;
    private SecondaryPostViewModel mPostViewModel;
    private String mInformUserName;
    private int mBid; // 删除帖子时候需要bid
    private long mCid; // 删除评论时候需要cid(commentId)
    private int mBanUserId; // 封禁用户
    /**
     * These are boxed so that they can be passed as null to the report call. Comparing them with
     * DATA_INVALID unboxes them.
     */
    private Integer mTid;
    private Long mPid;
    private TextView mInformTV;
    private TextView mDeleteTV;
    private TextView mDeleteAndBanTV;
    private TextView mInformObjectTV;
    private EditText mReasonET;
    private RecyclerView mTypeRecyclerView;
    private InformContentAdapter mAdapter;
    private InformContent mInformContent;
    private List<Integer> mExcludeCodeList;
    /**
     * Sentinel stored for a missing tid, pid, cid, target type or target id extra. In comparisons
     * with long fields it widens to -1L.
     */
    private int DATA_INVALID = -1;
    private TextView mTitleTV;

    /**
     * Both ViewModels are scoped to this activity, and every observer uses the activity as
     * lifecycle owner, so results are delivered only while it is active.
     */
    private void initViewModel() {
        mPostViewModel = ViewModelProviders.of(this).get(SecondaryPostViewModel.class);
        mTopicOperateViewModel = ViewModelProviders.of(this).get(TopicOperateViewModel.class);

        // 管理员删除
        mPostViewModel.getManageDelResult().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean result) {
                // Rescode 0 announces the deletion and closes the screen. Any other code goes to
                // ErrorReporter and the screen stays open for a retry, as it also does in onError.
                if (result.getRescode() == 0) {
                    EventBus.getDefault().post(new BusEventManagerPostDelete());
                    finish();
                    ToastUtils2.show(R.string.delete_success);
                } else {
                    ErrorReporter.reporter.report(result, R.string.delete_failure);
                }
            }

            @Override
            public void onError(@Nullable SvrBaseBean error) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        // 举报
        mPostViewModel.getReportResult().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean result) {
                // Same pattern as the delete result: the screen closes only on rescode 0.
                if (result.getRescode() == 0) {
                    ToastUtils2.show(R.string.report_post_success);
                    finish();
                } else {
                    ErrorReporter.reporter.report(result, R.string.repost_post_error);
                }
            }

            @Override
            public void onError(@Nullable SvrBaseBean error) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        // 封禁
        mTopicOperateViewModel.getBanForeverData().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean result) {
                // The exclusion list is rebuilt on every result, so it only ever holds the single
                // code 0.
                if (mExcludeCodeList == null) {
                    mExcludeCodeList = new ArrayList<>();
                } else {
                    mExcludeCodeList.clear();
                }
                mExcludeCodeList.add(0);
                // The inner branches run for rescode 0, or for a code that ErrorReporter does not
                // treat as excluded. In every case the screen finishes afterwards.
                if (result.getRescode() == 0 || !ErrorReporter.reporter.isExcluded(result.getRescode(), mExcludeCodeList)) {
                    if (result.getRescode() == 0) {
                        // Example: with target type 1 and target id 42, BusEventManagerTopicDelete
                        // and then BusEventTopicDelete(42) are posted, the id being narrowed to
                        // int.
                        switch (mTargetType) {
                            case 1:// 封禁的是话题
                                EventBus.getDefault().post(new BusEventManagerTopicDelete());
                                if (mTargetId != 0 && mTargetId != -1) {
                                    EventBus.getDefault().post(new BusEventTopicDelete((int) mTargetId));
                                }
                                break;
                            case 2:// 封禁的是帖子
                            case 3:// 封禁的是评论
                                EventBus.getDefault().post(new BusEventManagerPostDelete());
                                break;
                        }
                        ToastUtils2.show("永久封禁成功");
                    } else {
                        ErrorReporter.reporter.report(result, R.string.ban_user_failure);
                    }
                }
                finish();
            }

            @Override
            public void onError(@Nullable SvrBaseBean error) {
                ToastUtils2.show(R.string.ban_user_failure);
                finish();
            }
        });
    }

    /**
     * A pid or a cid extra marks the target as a post. For example, pid -1 with cid 5 still uses
     * the post wording and the post report path. Moderators (level 1 and above) get the reason
     * field plus the delete and ban buttons; everyone else gets only the report button. Whichever
     * buttons are shown start disabled until select() runs.
     */
    private void setView() {
        boolean isPost = false;
        if (mPid != DATA_INVALID || mCid != DATA_INVALID) {
            isPost = true;
        }
        final boolean finalIsPost = isPost;

        if (mModerator >= 1) { // 版主
            mTitleTV.setText(getString(isPost ? R.string.manage_post : R.string.manage_topic));
            mReasonET.setVisibility(View.VISIBLE);
            mDeleteTV.setVisibility(View.VISIBLE);
            mDeleteTV.setEnabled(false);
            mDeleteAndBanTV.setVisibility(View.VISIBLE);
            mDeleteAndBanTV.setEnabled(false);
            mInformObjectTV.setText(Html.fromHtml(getString(R.string.delete) +
                    "<font color='#6fb6f6'>@" + mInformUserName + "</font>" +
                    (isPost ? getString(R.string.someones_post) : getString(R.string.someones_topic))));
        } else { // 普通用户
            mTitleTV.setText(getString(R.string.inform));
            mInformTV.setVisibility(View.VISIBLE);
            mInformTV.setEnabled(false);
            mInformObjectTV.setText(Html.fromHtml(getString(R.string.inform) +
                    "<font color='#6fb6f6'>@" + mInformUserName + "</font>" +
                    (isPost ? getString(R.string.someones_post) : getString(R.string.someones_topic))));
        }
        mAdapter.setListener(this);
        // The reason types are laid out in a two-column grid.
        mTypeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mTypeRecyclerView.setAdapter(mAdapter);

        // 出现举报界面
        mInformTV.setOnClickListener(v -> {
            // The button is disabled at once so that repeated taps cannot send duplicate reports.
            mInformTV.setEnabled(false);
            if (finalIsPost) {
                // Any missing cid, pid or tid is sent as null rather than -1. The chosen reason id
                // goes as a string.
                mPostViewModel.reportPostAndComment(
                        mCid == DATA_INVALID ? null : (int) mCid,
                        mPid == DATA_INVALID ? null : mPid,
                        (long) mBanUserId,
                        mTid == DATA_INVALID ? null : mTid,
                        String.valueOf(mInformContent.getId()));
            } else {
                ModerationApi.reportTopic(mTid, mInformContent.getId(), mInformContent.getId());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 出现删除界面
        mDeleteTV.setOnClickListener(v -> {
            // The delete tap opens a confirmation dialog, and nothing is sent until the positive
            // button is pressed.
            IosDialogBuilder builder = new IosDialogBuilder(this);
            builder.builder();
            builder.setTitle(finalIsPost ? DimenUtils.getString(R.string.delete_post) : DimenUtils.getString(R.string.delete_topic));
            builder.setMsg(finalIsPost ? DimenUtils.getString(R.string.confirm_delete_post) : DimenUtils.getString(R.string.confirm_delete_topic));
            builder.setPositiveButton(DimenUtils.getString(R.string.sure), v1 -> {
                // The cid check comes first, so a comment that also carries a pid deletes only the
                // comment. For example, tid 10, pid 200 and cid -1 reaches deletePost(bid, 200,
                // …). The comment path reports back through the manage-delete observer in
                // initViewModel.
                if (mCid != DATA_INVALID) { // 删除评论
                    mPostViewModel.manageDelComment(mTid, mPid, mCid, mInformContent.getId(), mReasonET.getText().toString());
                } else if (mPid != DATA_INVALID) {
                    // 删除帖子
                    ModerationApi.deletePost(mBid, mPid, mInformContent.getId(), mReasonET.getText().toString());
                } else {// 删除话题
                    ModerationApi.deleteTopic(mBid, mTid, mInformContent.getId(), mReasonET.getText().toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });
            builder.setNegativeButton(DimenUtils.getString(R.string.cancel), v1 -> SensorsDataAutoTrackHelper.trackViewOnClick(v1));
            builder.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 管理员封禁
        mDeleteAndBanTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Levels 1 to 9 pick a duration in TemporaryBanDialog. The Runnable reads the days
                // from mDialog when the ban is confirmed.
                if (mModerator >= 1 && mModerator < 10) {//普通管理员
                    mDialog = TemporaryBanDialog.create(TopicOperateActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            temporaryBan(mDialog.getDays());
                        }
                    }, true);
                    mDialog.show();
                } else if (mModerator >= 10 && mDialogFragmentCenter != null) {//超级管理员
                    mDialogFragmentCenter.show(SuperManagerDialogFragment.class,
                            new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onShown(BaseDialogFragment bf) {
                                }

                                @Override
                                public void onDismissed(BaseDialogFragment bf) {
                                    // The fragment returns either the string "ban_time_forever" or
                                    // an Integer day count.
                                    Object date = bf.getResultFromFrag();
                                    if (date != null) {
                                        if (date.equals("ban_time_forever")) {// 设置的是永久时间，继续弹出超级管理员设置界面
                                            showSettingDialog();// 超级管理员设置
                                        } else {// 设置的是暂时封禁时间如1、3、7天则走普通流程
                                            Integer integer = (Integer) date;
                                            // Only 1, 3 or 7 days start a temporary ban. Any other
                                            // number is ignored.
                                            if (integer == 1 || integer == 3 || integer == 7) {
                                                temporaryBan(integer);
                                            }
                                        }
                                    }
                                    // Clearing the result stops a later dismissal from acting on
                                    // this one again.
                                    bf.clearResult();
                                }
                            }, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Asks the super moderator for the permanent-ban options and sends the ban when the dialog
     * closes.
     */
    @SuppressWarnings("unchecked")
    private void showSettingDialog() {
        mDialogFragmentCenter.show(SuperManagerSettingDialogFragment.class, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onDismissed(BaseDialogFragment bf) {
                HashMap<Integer, Boolean> closeOptionMap = null;
                // If the result is not a HashMap, the cast throws and is caught. The map then
                // stays null and no ban is sent.
                try {
                    closeOptionMap = (HashMap<Integer, Boolean>) bf.getResultFromFrag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The map must hold exactly two entries, read under keys 0 and 1 as the two
                // options. The target type and target id must also be known.
                if (closeOptionMap != null && closeOptionMap.size() == 2
                        && mTargetType != 0 && mTargetType != -1 && mTargetId != 0 && mTargetId != -1) {
                    BanPermanentInfoBean banPermanentInfoBean = new BanPermanentInfoBean(
                            mBanUserId,
                            mTargetType,
                            mTargetId,
                            closeOptionMap.get(0),
                            closeOptionMap.get(1),
                            mInformContent.getId(), // reason code
                            mReasonET.getText().toString());// reason
                    // The result of this call arrives in the getBanForeverData observer set up in
                    // initViewModel.
                    mTopicOperateViewModel.banForever(banPermanentInfoBean);
                }
                bf.clearResult();
            }

            @Override
            public void onShown(BaseDialogFragment bf) {
            }
        }, null);
    }

    /**
     * The target type decides which single id is sent, and the other two go as null. For example,
     * type 2 with day 3 sends only mPid and a 3-day duration. A type of -1 or any other value
     * sends nothing.
     */
    private void temporaryBan(int day) {
        // 封禁
        switch (mTargetType) {
            case 1:// 话题
                ModerationApi.banUser(mTid, null, null, mBanUserId, mInformContent.getId(), mReasonET.getText().toString(), day);
                break;
            case 2:// 帖子
                ModerationApi.banUser(null, mPid, null, mBanUserId, mInformContent.getId(), mReasonET.getText().toString(), day);
                break;
            case 3:// 评论
                ModerationApi.banUser(null, null, mCid, mBanUserId, mInformContent.getId(), mReasonET.getText().toString(), day);
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: the views and mAdapter must exist before setView wires them, and
     * initViewModel must run before any button can trigger a result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_operate_layout);
        setImmerseLayout(findViewById(R.id.topic_operate_top_fl));

        mInformUserName = getIntent().getStringExtra("userName");
        mTid = getIntent().getIntExtra("tid", DATA_INVALID);
        mPid = getIntent().getLongExtra("pid", DATA_INVALID);
        // The bid and uid extras default to 0, not to DATA_INVALID.
        mBid = getIntent().getIntExtra("bid", 0);
        mCid = getIntent().getLongExtra("cid", DATA_INVALID);
        mBanUserId = getIntent().getIntExtra("uid", 0);
        mModerator = getIntent().getIntExtra(KEY_MODERATOR, 0);
        mTargetType = getIntent().getIntExtra(KEY_TARGET_TYPE, DATA_INVALID);
        mTargetId = getIntent().getLongExtra(KEY_TARGET_ID, DATA_INVALID);
        mInformObjectTV = findViewById(R.id.topic_operate_object_tv);
        mTitleTV = findViewById(R.id.topic_operate_title_tv);
        mInformTV = findViewById(R.id.inform_icon);
        mDeleteTV = findViewById(R.id.delete_topic_icon);
        mDeleteAndBanTV = findViewById(R.id.delete_and_ban_icon);
        mReasonET = findViewById(R.id.delete_reason_et);
        mTypeRecyclerView = findViewById(R.id.topic_operate_type_rv);

        // The adapter's second argument is 1 when no tid extra was given and 0 otherwise.
        mAdapter = new InformContentAdapter(this, mTid == DATA_INVALID ? 1 : 0);

        mDialogFragmentCenter = new DialogFragmentCenter(this);
        initViewModel();
        setView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SimpleResult result) {
        if (result.getRescode() == 0) {
            ToastUtils2.show(R.string.report_success);
        } else {
            ToastUtils2.show(DimenUtils.getString(R.string.report_failure) + result.getRescode());
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here, together with registering in onResume, means events are received
        // only while the screen is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void select(InformContent item) {
        if (mModerator >= 1) {// 管理员显示删除icon
            mDeleteTV.setEnabled(true);
            mDeleteTV.setTextColor(ColorUtils2.getColor(R.color.title1_color_ffffff_dark_80_ffffff));
            mDeleteAndBanTV.setEnabled(true);
            mDeleteAndBanTV.setTextColor(ColorUtils2.getColor(R.color.title1_color_ffffff_dark_80_ffffff));
        } else {// 普通显示inform icon
            mInformTV.setEnabled(true);
            mInformTV.setTextColor(ColorUtils2.getColor(R.color.title1_color_ffffff_dark_80_ffffff));
        }
        mInformContent = item;
    }

    /**
     * 删除操作结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicOperateResult result) {
        // A null rescode is taken as a network error and leaves the screen open.
        if (result.getRescode() == null) {
            ToastUtils2.show(R.string.net_error);
            return;
        }
        if (result.getRescode().intValue() == 0) {
            // When both pid and cid are missing, the target is a topic: two events are posted, the
            // second carrying mTid, along with a success toast. Post and comment deletions post
            // one event with no toast.
            if (mPid == DATA_INVALID && mCid == DATA_INVALID) { // topic delete
                EventBus.getDefault().post(new BusEventManagerTopicDelete());
                EventBus.getDefault().post(new BusEventTopicDelete(mTid));
                ToastUtils2.show(R.string.delete_success);
            } else {
                EventBus.getDefault().post(new BusEventManagerPostDelete());
            }
            finish();
        } else {
            // A failed operation keeps the screen open. The toast text depends on whether the
            // result type is a user ban.
            if (result.getType() == TopicOperateResult.OPERATE_BAN_USER) {
                ToastUtils2.show(R.string.ban_user_failure);
            } else {
                ToastUtils2.show(R.string.delete_failure);
            }
        }
    }

}
