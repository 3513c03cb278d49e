/*
 * Lets the user change their nickname within a server-set quota. On creation it binds the views,
 * asks the server how many changes remain, shows the current nickname with a live character
 * counter, and registers an observer for the save result. mRemainTimes stays 0 until a successful
 * quota reply raises it. Until then, or when changes are not allowed, a save click only shows a
 * toast and the clear button does nothing. A valid save shows the progress dialog and passes the
 * trimmed name to UserInfoViewModel. The observer then toasts the outcome and, on success, posts a
 * refresh event and closes.
 */
package com.brirenix.hanju.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.event.BusEventRefreshUserInfo;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrChangeNickName;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.ChangeNickNameApi;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.ralmeza.common.base.loading.ProgressDialog;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class EditNickNameActivity extends BaseHJFragmentActivity implements View.OnClickListener {
    private EditText mName;
    private TextView mNameCount;
    private RelativeLayout mDeleteText;
    private ProgressDialog mLoadDialog;
    private TextView mSaveTV;
    private ChangeNickNameApi mChangeNickName;
    private TextView mChangeNickNameTip;
    private int mChangePermission; // 1表示可改
    // 剩余修改昵称次数
    private int mRemainTimes = 0;
    /**
     * Starts true and is set false only when the quota request fails. After that, every save
     * attempt shows the network-error toast.
     */
    private Boolean mNetLine = true;

    /**
     * Compared with the server's success field. Any other value hides save even when changes
     * remain.
     */
    private final int ALLOW_MODIFY = 1;

    /**
     * Both bounds apply to the trimmed length in chars, so lengths 4 through 20 are accepted and
     * anything outside is refused on save.
     */
    public static final int LIMIT_TEXT_LOWER_COUNT = 4;
    public static final int LIMIT_TEXT_UPPER_COUNT = 20;

    private UserInfoViewModel mViewModel;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.delete_rl:
                // Clearing is only allowed while changes remain, so a locked field keeps showing
                // the current nickname.
                if (mRemainTimes > 0) {
                    mName.setText("");
                }
                break;
            case R.id.save_tv:
                // Trimmed before validation, so "  abc " counts as "abc", length 3, and is refused
                // with the lower-limit toast.
                String nickname = mName.getText().toString().trim();
                // Checks run in this order and the first failing one wins: network, quota, empty,
                // unchanged, too long, too short. Empty input therefore gets the empty-name toast
                // rather than the lower-limit one.
                if (!mNetLine) {
                    ToastUtils2.show(R.string.net_error);
                } else if (mRemainTimes <= 0) {
                    ToastUtils2.show(R.string.nickname_modify_overtime);
                } else if (TextUtils.isEmpty(nickname)) {
                    ToastUtils2.show(R.string.nickname_empty);
                } else if (StringUtils.equals(nickname, UserSession.getNickName())) {
                    ToastUtils2.show(R.string.nickname_no_change);
                } else if (nickname.length() > LIMIT_TEXT_UPPER_COUNT) {
                    ToastUtils2.show(R.string.nickname_length_upperlimit);
                } else if (nickname.length() < LIMIT_TEXT_LOWER_COUNT) {
                    ToastUtils2.show(R.string.nickname_length_lowerlimit);
                } else {
                    // The dialog is dismissed by the result observer registered in addViewModel,
                    // which is in place before any click can reach here.
                    mLoadDialog.show();
                    mViewModel.changeUserInfo(nickname, null, null, null, null, null, null, null);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Order matters: init binds the views that the quota request, the counter and the observer
     * write to, so it must run first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick_name);
        setImmerseLayout(findViewById(R.id.edit_nick_title_fl),R.color.theme_color_ff5593_dark_2e2d2d);
        init();
        getRemainChangeTime();
        addWordCount();
        addViewModel();
    }

    /**
     * 监听网络结果
     */
    private void addViewModel() {
        mViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        mViewModel.getChangeInfoResult().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean net) {
                // Code 0 is success. 10001 goes to the session's error handler, and codes other
                // than 0, 10001 and 40005 fall through to the server message.
                int rescode = net.getRescode();
                if (rescode == 0) {
                    ToastUtils2.show(R.string.nickname_modify_successful);
                    // Posting BusEventRefreshUserInfo lets any EventBus subscriber reload user
                    // info before this screen closes.
                    EventBus.getDefault().post(new BusEventRefreshUserInfo());
                    finish();
                } else if (rescode == 10001) {
                    UserSession.handleErrorCode(rescode, EditNickNameActivity.this);
                } else if (rescode == 40005) {
                    // 昵称不合法
                    ToastUtils2.show(R.string.nickname_illegal);
                } else {
                    String message = net.getMessage();
                    // With no server message, a positive code is appended to the failure text,
                    // e.g. code 5 gives the modify-failed string followed by "5". Zero or negative
                    // codes fall back to the try-again text.
                    if (TextUtils.isEmpty(message)) {
                        if (rescode > 0) {
                            message = DimenUtils.getString(R.string.modify_failed) + rescode;
                        } else {
                            message = DimenUtils.getString(R.string.try_again);
                        }
                    }
                    ToastUtils2.show(message);
                }
                // Runs for every code on the success path, including the error codes above.
                // Calling finish does not skip it.
                if (null != mLoadDialog) {
                    mLoadDialog.dismiss();
                }
            }

            @Override
            public void onError(@Nullable SvrBaseBean data) {
                ToastUtils2.show(R.string.modify_failed);
                mLoadDialog.dismiss();
            }
        });
    }

    /**
     * 动态获取字数添加
     */
    private void addWordCount() {
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed length, the same measure the save check uses, so spaces at
                // either end are not counted.
                int leng = s.toString().trim().length();
                // Up to 20 chars the counter keeps its normal colour. For example, 22 chars shows
                // "22/20" in red, and saving would then be refused.
                if (leng <= LIMIT_TEXT_UPPER_COUNT) {
                    mNameCount.setTextColor(getResources().getColor(R.color.edit_data_text_color));
                } else {
                    mNameCount.setTextColor(Color.RED);
                }
                mNameCount.setText(leng + "/" + LIMIT_TEXT_UPPER_COUNT);
            }
        });

        // Set after the watcher is attached, so the counter is filled in for the initial nickname
        // too.
        mName.setText(UserSession.getNickName());
    }

    /**
     * 请求剩余修改昵称次数
     */
    private void getRemainChangeTime() {
        mChangeNickName = ServiceFactory.create(ChangeNickNameApi.class);
        // The request runs on the io scheduler and its callbacks on the main thread, since both
        // callbacks touch views.
        mChangeNickName.getChangeNickNameInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SvrChangeNickName>() {
            @Override
            public void accept(SvrChangeNickName svrChangeNickName) throws Exception {
                // A nonzero rescode changes nothing, so mRemainTimes stays 0 and every save click
                // is refused with the quota toast.
                if (svrChangeNickName.getRescode() == 0) {
                    mChangePermission = svrChangeNickName.getSuccess();
                    // E.g. total 3 and consumed 1 leaves 2 changes. A result of 0 or below takes
                    // the locked branch.
                    mRemainTimes = svrChangeNickName.getTotal() - svrChangeNickName.getConsumed();

                    if (mChangePermission == ALLOW_MODIFY && mRemainTimes > 0) {
                        mSaveTV.setVisibility(View.VISIBLE);
                        mName.setFocusable(true);
                        mName.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
                    } else {
                        mSaveTV.setVisibility(View.GONE);
                        // Forced to 0 so the click handlers treat a disallowed account like an
                        // exhausted quota, and the tip below is formatted with 0.
                        mRemainTimes=0;
                        mName.setFocusable(false);
                        mName.setTextColor(Color.GRAY);
                    }
                    String format = DimenUtils.getString(R.string.inform_remaining_times_to_modify_nickname);
                    String textTip = String.format(format, mRemainTimes);

                    mChangeNickNameTip.setText(textTip);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Marks the network as down so later save clicks show the network-error toast, and
                // stops the field taking focus.
                mNetLine = false;
                mName.setFocusable(false);
                mChangeNickNameTip.setText(DimenUtils.getString(R.string.try_again));
            }
        });
    }

    /**
     * 初始化控件
     */
    private void init() {
        mName = (EditText) findViewById(R.id.edit_name_et);
        mChangeNickNameTip = (TextView) findViewById(R.id.change_nickname_tip_tv);
        mNameCount = (TextView) findViewById(R.id.text_count_tv);
        mDeleteText = (RelativeLayout) findViewById(R.id.delete_rl);
        mSaveTV = (TextView) findViewById(R.id.save_tv);

        mDeleteText.setOnClickListener(this);
        mSaveTV.setOnClickListener(this);
        findViewById(R.id.back_rl).setOnClickListener(this);
        // Built once and reused for every save. Touching outside it does not dismiss it.
        mLoadDialog = new ProgressDialog.Builder(this).createProgressDialog();
        mLoadDialog.setMessage(getString(R.string.uploading));
        mLoadDialog.setCanceledOnTouchOutside(false);
    }
}
