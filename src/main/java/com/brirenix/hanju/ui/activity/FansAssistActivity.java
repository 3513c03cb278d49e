/*
 * Lists recommended stars and lets the user join or leave each one's fan group. onCreate creates
 * the login helper, the dialog centre and two view models before findView, which needs them to
 * build the list and attach observers. onResume then reloads the recommendation list each time the
 * screen comes to the front. Follow taps from the adapter go through loginFollowStar, which signs
 * the user in first when no token is stored, then asks StarFollowViewModel to follow or unfollow.
 * Every emission of the local star-follow table redraws the whole list.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.data.bean.FollowResult;
import com.brirenix.hanju.model2.data.bean.helper.FollowResultHandler;
import com.brirenix.hanju.model2.data.parse.SvrRecommendStar;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.lifecycle.FansAssistViewModel;
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.adapters.StarDelegateAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FansAssistActivity extends BaseHJFragmentActivity
        implements View.OnClickListener, StarDelegateAdapter.FollowClickCallback {

    private static final String NAME = "FansAssistActivity";

    private RecyclerView mRecommendStarRecyclerView;
    private VirtualLayoutManager mVirtualLayoutMgr;
    private RelativeLayout mBackRl;
    private StarDelegateAdapter mStarAdapter;
    private FansAssistViewModel mStarViewModel;
    private StarFollowViewModel mFollowViewModel;

    private RelativeLayout mSearchRl;

    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DialogFragmentCenter mDialogcenter;

    private void findView() {
        mSearchRl = (RelativeLayout) findViewById(R.id.search_rl);
        mSearchRl.setOnClickListener(this);
        mRecommendStarRecyclerView = (RecyclerView) findViewById(R.id.recommend_star_recycler);
        mVirtualLayoutMgr = new VirtualLayoutManager(this);
        // The adapter is built around the same VirtualLayoutManager the RecyclerView uses, and it
        // reports follow taps back to this activity.
        mStarAdapter = new StarDelegateAdapter(mVirtualLayoutMgr);
        mStarAdapter.setCallback(this);
        mRecommendStarRecyclerView.setLayoutManager(mVirtualLayoutMgr);
        mRecommendStarRecyclerView.setAdapter(mStarAdapter);
        mBackRl = (RelativeLayout) findViewById(R.id.back_for_fans);
        mBackRl.setOnClickListener(this);

        mFollowViewModel.getFollow().observe(this, new ResultObserver<FollowResult>() {
            @Override
            public void onSuccess(@NonNull FollowResult result) {
                // A nonzero code is first passed to the session's error handler. The result then
                // goes to FollowResultHandler whatever its code.
                if (result.getRescode() != 0) {
                    UserSession.handleErrorCode(result.getRescode(), FansAssistActivity.this);
                }
                FollowResultHandler.handle(result);
            }

            @Override
            public void onError(@Nullable FollowResult data) {

            }
        });
        mStarViewModel.getLiveData().observe(this, new ResultObserver<SvrRecommendStar>() {
            @Override
            public void onSuccess(@NonNull SvrRecommendStar net) {
                if (net.getRescode() == 0) {
                    // Only a zero rescode replaces the adapter data. Failures and errors leave the
                    // current list on screen.
                    mStarAdapter.setData(net.getStars());
                }
            }

            @Override
            public void onError(@Nullable SvrRecommendStar data) {

            }
        });
        // Each emission only triggers a full redraw, and the emitted list itself is not read here.
        MyApplication.getAppRoomDB().getStarFollowDao().getAllLive().observe(this, starFollows -> {
            if (mStarAdapter != null) {
                mStarAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 关注、取消关注明星
     */
    private void followStar(SvrStar star, boolean isFollow) {

        mFollowViewModel.follow(star.getSid(), isFollow);
        // The tracking event is sent only when following. Unfollowing just sends the request.
        if (isFollow) {
            EventTracker.track(this, "star_join_party_count", "hot_stars");
        }
    }

    @Override
    public void followClickCallback(SvrStar data, boolean isFollow) {
        loginFollowStar(data, isFollow);
    }

    public void loginFollowStar(SvrStar star, boolean isFollow) {
        // With no stored token the login flow runs first, and the follow is sent only if its
        // callback reports a refreshed token; otherwise the tap has no effect. A logged-in user
        // follows at once.
        if (StringUtils.isEmpty(UserSession.getToken())) {
            mLoginScopeCoroutines.loginWithAli(this, PageSourceHelper.getLoginSource("推荐明星", "加入应援会"), mDialogcenter, false, (tokenRefresh) -> {
                if (tokenRefresh) {
                    followStar(star, isFollow);
                }
            });
        } else {
            followStar(star, isFollow);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_for_fans:
                finish();
                break;
            case R.id.search_rl:
                Intent intent = new Intent(this, SearchStarActivity.class);
                // The "from" extra carries the same source label used by the tracking events sent
                // after the launch.
                intent.putExtra("from", "推荐明星");
                startActivity(intent);

                EventTracker.track(this, "search_btn_clicked", "明星推荐");
                EventBuilder builder = EventBuilder.create("search_btn_click");
                builder.put("source", "推荐明星");
                builder.send();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_assist_layout);
        setImmerseLayout(findViewById(R.id.fans_assist_top_rl));
        // Created before findView, which attaches observers to the view models. The login helper
        // and dialog centre are used later by loginFollowStar.
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mDialogcenter = new DialogFragmentCenter(this);
        mStarViewModel = ViewModelProviders.of(this).get(FansAssistViewModel.class);
        mFollowViewModel = ViewModelProviders.of(this, new StarFollowViewModel.Factory(NAME)).get(StarFollowViewModel.class);

        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the list is requested again whenever the
        // screen returns to the front.
        if (mStarViewModel != null) {
            mStarViewModel.loadData();
        }
    }
}
