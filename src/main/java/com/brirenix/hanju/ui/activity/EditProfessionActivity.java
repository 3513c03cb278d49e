/*
 * Shows the server's job list in a four-column grid, preselects the user's stored profession, and
 * submits a newly picked one. initViewModel registers observers for the job list and the save
 * result, then requests the list. When the list arrives, the adapter is filled and getSelectIndex
 * records the stored job as both the old and the selected value. Taps on grid items change the
 * selection. The commit button sends the value and name through UserInfoViewModel only when a
 * choice exists and differs from the stored one.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.RecyclerViewUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrJobAndHobby;
import com.brirenix.hanju.model2.data.parse.SvrUserCommonData;
import com.brirenix.hanju.model2.lifecycle.UserCommonDataViewModel;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.ui.adapters.ProfessionAdapter;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class EditProfessionActivity extends BaseHJFragmentActivity implements View.OnClickListener {

    private RecyclerView mProfessionRV;

    private String mJobName;

    /**
     * Both stay -1 until a job is tapped or the stored profession is found in the list. A
     * selection of -1 blocks submission.
     */
    private int mSelectValue = -1;
    private int mOldValue = -1;
    private ProfessionAdapter mAdapter;

    private UserInfoViewModel mViewModel;
    private UserCommonDataViewModel mUserCommonDataViewModel;

    /**
     * Matches the session profession against job names, not values, and returns the matched job's
     * value rather than its position. E.g. a stored name equal to an item with value 7 sets both
     * old and selected value to 7, so committing is refused until another job is picked. With no
     * match or no stored name it returns mOldValue unchanged.
     */
    private int getSelectIndex(@NonNull List<SvrJobAndHobby> news) {
        String jobName = UserSession.getProfession();
        if (!TextUtils.isEmpty(jobName)) {
            //有选择的职业
            int size = news.size();
            for (int i = 0; i < size; i++) {
                String name = news.get(i).getName();
                if (TextUtils.equals(jobName, name)) {
                    mOldValue=news.get(i).getValue();
                    mSelectValue = mOldValue;
                    mJobName = name;
                    return mOldValue;
                }
            }
            return mOldValue;
        } else {
            return mOldValue;
        }
    }


    private void initListener() {
        findViewById(R.id.back_rl).setOnClickListener(this);
        findViewById(R.id.profession_commit_rl).setOnClickListener(this);
        // Each tap replaces the selection with the tapped job's name and value and has the adapter
        // highlight that value.
        mAdapter.setListener(job -> {
            mJobName = job.getName();
            mSelectValue = job.getValue();
            mAdapter.setSelectValue(mSelectValue);
        });
    }

    private void initView() {
        setImmerseLayout(findViewById(R.id.edit_profession_title_fl),R.color.theme_color_ff5593_dark_2e2d2d);
        mProfessionRV = findViewById(R.id.profession_rv);

        GridLayoutManager layoutMgr = new GridLayoutManager(this, 4);
        mProfessionRV.setLayoutManager(layoutMgr);
        RecyclerViewUtils.configure(mProfessionRV);
        mAdapter = new ProfessionAdapter();
        mProfessionRV.setAdapter(mAdapter);
    }

    private void initViewModel() {
        mUserCommonDataViewModel = ViewModelProviders.of(this).get(UserCommonDataViewModel.class);
        mViewModel = new UserInfoViewModel();
        mUserCommonDataViewModel.getUserCommonData().observe(this, new ResultObserver<SvrUserCommonData>() {
            @Override
            public void onSuccess(@NonNull SvrUserCommonData data) {
                if (data.getRescode() == 0) {//成功
                    List<SvrJobAndHobby> jobs = data.getJobs();
                    // A null job list leaves the adapter without data and the selection where it
                    // was.
                    if (jobs != null) {
                        mAdapter.setData(jobs);
                        mAdapter.setSelectValue(getSelectIndex(jobs));
                    }
                } else {
                    ToastUtils2.show(R.string.try_again);
                }
            }

            @Override
            public void onError(@Nullable SvrUserCommonData data) {
                ToastUtils2.show(R.string.try_again);
            }
        });


        //上传用户信息修改结果回调
        mViewModel.getChangeInfoResult().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean net) {
                if (net.getRescode() == 0) {
                    ToastUtils2.show(R.string.modify_successful);
                    finish();
                } else {

                    if (!TextUtils.isEmpty(net.getMessage())) {
                        ToastUtils2.show(net.getMessage());
                    } else {
                        // With no server message the code is appended to the failure text, e.g.
                        // code 3 shows the modify-failed string followed by "3".
                        ToastUtils2.show(getString(R.string.modify_failed)+net.getRescode());
                    }

                }
            }

            @Override
            public void onError(@Nullable SvrBaseBean data) {
                ToastUtils2.show(getString(R.string.net_error));
            }
        });
        // Requested last, once the observer that fills the grid is in place.
        mUserCommonDataViewModel.requestUserCommonData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_rl:
                finish();
                break;
            case R.id.profession_commit_rl:
                // The checks compare values, not names. Nothing chosen gives the select prompt,
                // and re-choosing the stored job gives the no-change prompt.
                if (mSelectValue == -1) {
                    ToastUtils2.show(R.string.select_professions);
                } else if (mOldValue == mSelectValue) {
                    ToastUtils2.show(R.string.select_profession_nochange);
                } else {
                    // Only the job value and name are filled in, and every other argument is null.
                    mViewModel.changeUserInfo(null, null, null, null, mSelectValue, mJobName, null, null);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * initView must run first because the job-list observer and initListener both use mAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profession);
        initView();
        initViewModel();
        initListener();
    }
}
