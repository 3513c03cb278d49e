/*
 * Runs the home screen: a bottom bar of four tabs (recommend, community, hot, mine) switches among
 * five fragments declared in the layout by hiding every fragment but one. When young mode is on, a
 * separate young-mode recommend fragment takes the place of the normal one. onCreate binds views,
 * fragments, listeners and view models, shows the recommend tab, then routes the launch intent
 * through handleOtherPageJump; onNewIntent repeats that routing for each later intent.
 * mCurrentItem is the shared state that switchItem, onClick, handlePush and createScreenShotData
 * all read. App updates arriving over EventBus are shown at once when on screen, or held until the
 * next throttled onResume.
 */
package com.brirenix.hanju.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.BatteryStatus;
import com.brirenix.hanju.common.IntentParams;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.event.BusEventReminder;
import com.brirenix.hanju.event.ServerConfigSuccessEvent;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.utils.update.ApkUpdater;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.misc.exit.ExitCleaner;
import com.brirenix.hanju.biz.location.LocationFetcher;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.guide.GuideHelper;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.MediaLauncher;
import com.brirenix.hanju.model2.lifecycle.RecommendStarViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.point.PointManager;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.util.SeriesIdValidator;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.brirenix.hanju.tv_library.media.tracker.VideoTracker;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.config.ConfigSwitch;
import com.brirenix.hanju.ui.fragments.CommunityFragment;
import com.brirenix.hanju.ui.fragments.PersonCenterFragment;
import com.brirenix.hanju.ui.fragments.RecommendFragment;
import com.brirenix.hanju.ui.fragments.RecommendHotVideoFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.VideoTabRedDotView;
import com.brirenix.hanju.youngmode.RecommendYoungFragment;
import com.brirenix.hanju.youngmode.manager.YoungModeConfig;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.hanju.mall.nav.YouxuanRoomNav;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页Activity
 */
public class HanjuHomeActivity extends BaseHJFragmentActivity implements View.OnClickListener {
	/**
	 * Preference key holding the epoch millis of the last location fetch; written in onCreate and
	 * onResume, and read in onResume to limit fetches to one per 30 minutes, even across app
	 * launches.
	 */
	private static final String LAST_GET_LOCATION_TIME = "last_get_location_time";
	
	/**
	 * Tab indices, also used as positions in the parallel icon and text arrays in switchItem, so
	 * their order (recommend, community, hot, mine) must match those arrays.
	 */
	private static final int ITEM_RECOMMEND = 0;
	private static final int ITEM_COMMUNITY = 1;
	private static final int ITEM_HOT = 2;
	private static final int ITEM_MINE = 3;

	/**
	 * Static, so all instances share it: onCreate sets it and onDestroy clears it, and whichever
	 * of the two ran last decides what isActive returns.
	 */
	private static boolean mIsActive;
	
	private TextView mHotTV;
	private ImageView mRecommendIV;
	private ImageView mHotIV;
	private ImageView mMineIV;
	private TextView mRecommendTV;
	private TextView mMineTV;
	private LinearLayout mRecommendLL;
	private LinearLayout mMineLL;
	private RelativeLayout mHotRL;
	private ImageView mCommunityIV;
	private TextView mCommunityTV;
	private FrameLayout mTopFL;
	private LinearLayout mBottomTabLL;
	private LinearLayout mCommunityLL;
	/**
	 * Assigned only below LOLLIPOP and null otherwise, which is why onDestroy unregisters it only
	 * under the same version check.
	 */
	private BroadcastReceiver mBatteryReceiver;

	private RecommendFragment mRecommendFragment;
	private RecommendYoungFragment mRecommendYoungFragment;
	private PersonCenterFragment mPersonFragment;
	private RecommendHotVideoFragment mRecommendHotVideoFragment;
	private CommunityFragment mCommunityFragment;
	private VideoTabRedDotView mRedDotView;

	/**
	 * -1 matches no tab, so the first switchItem(ITEM_RECOMMEND) in onCreate is never skipped by
	 * its same-item early return.
	 */
	private int mCurrentItem = -1;
	
	private View mBottomLineV;
	/**
	 * Update result that arrived while the activity was off screen; onResume shows it once and
	 * then clears it, and a newer event received off screen overwrites it.
	 */
	private ApkUpdateResult backUpdateResult;

	private LoginScopeCoroutines mLoginScopeCoroutines;
	private DialogFragmentCenter mDialogFragmentCenter;
	private VideoJumpViewModel mJumpViewModel;
	private RecommendStarViewModel mStarViewModel;
	/**
	 * Start of the current 60-second onResume throttle window; the initial 0 lets the first resume
	 * through.
	 */
	private long mLastResumeTime = 0;

	private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;
	
	private void getLocation() {
		new LocationFetcher().fetch();
	}

	/**
	 * Top padding keeps content below the status bar made transparent in onCreate. The VIP check
	 * runs after the young-mode check, so for a VIP user in young mode the community tab ends up
	 * visible here; handleOtherPageJump, called later in onCreate, hides it again.
	 */
	private void getViews() {
		mTopFL = findViewById(R.id.top_fl);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mTopFL.setPadding(0, ScreenUtils2.getStatusBarHeight(this), 0, 0);
		}
		mRecommendIV = findViewById(R.id.recommend_iv);
		mRecommendTV = findViewById(R.id.recommend_tv);
		mHotIV = findViewById(R.id.hot_iv);
		mMineIV = findViewById(R.id.mine_iv);
		mMineTV = findViewById(R.id.mine_tv);
		mHotTV = findViewById(R.id.hot_tv);
		mRecommendLL = findViewById(R.id.recommend_ll);
		mMineLL = findViewById(R.id.mine_ll);
		mHotRL = findViewById(R.id.hot_rl);
		mBottomTabLL = findViewById(R.id.bottom_tab_ll);
		mBottomLineV = findViewById(R.id.bottom_line_v);
		mRedDotView = findViewById(R.id.red_dot_view);
		mCommunityLL = findViewById(R.id.community_ll);
		mCommunityIV = findViewById(R.id.community_iv);
		mCommunityTV = findViewById(R.id.community_tv);

		if (YoungModeManager.isYoungMode()) {
			mHotRL.setVisibility(View.GONE);
			mCommunityLL.setVisibility(View.GONE);
		}
		
		if(VipUtil.isVip()) {
			mCommunityLL.setVisibility(View.VISIBLE);
			mHotRL.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the "tab" param and taps the matching tab view, so the switch goes through onClick
	 * exactly like a user tap. For "hot", the sub-tab is chosen in priority order: hot_tab_id,
	 * then hot_tab_type with gvid, else playback resumes. Those early returns skip the removeExtra
	 * at the end, so "tab" stays on the intent in those cases.
	 */
	private void handleJumpTab() {
		Intent intent = getIntent();
		IntentParams.Params params = IntentParams.parse(intent);
		String tabName = params.getString("tab");
		if (TextUtils.isEmpty(tabName)) {
			return;
		}
		switch (tabName) {
			case "recommend":
				if (null != mRecommendLL) {
					// The recommend branch of onClick runs even when recommend is already current;
					// switchItem returns early, but the fragment transaction is still committed.
					mRecommendLL.callOnClick();
				}
				Integer tabIndex = params.getInt("subTab");
				if (null != tabIndex && null != mRecommendFragment) {
					mRecommendFragment.switchTab(tabIndex);
				}
				break;
			case "hot":
				// Tapping hot while it is already current makes onClick call refreshData, so the
				// tap is skipped in that case to avoid a reload.
				if (mCurrentItem != ITEM_HOT && null != mHotRL) {
					mHotRL.callOnClick();
				}
				Integer defaultTabId = params.getInt("hot_tab_id");
				if (defaultTabId != null && null != mRecommendHotVideoFragment) {
					mRecommendHotVideoFragment.setDefaultTabByCid(defaultTabId);
					return;
				}
				Integer defaultTabType = params.getInt("hot_tab_type");
				String gvid = params.getString("gvid");
				if (null != mRecommendHotVideoFragment && null != defaultTabType) {
					mRecommendHotVideoFragment.setDefaultSelectTabType(defaultTabType, gvid);
					return;
				}
				if (null != mRecommendHotVideoFragment) {
					mRecommendHotVideoFragment.continuePlayWhenSelectVerticalFullVideoTab();
				}
				break;
			case "mine":
				if (null != mMineLL) {
					mMineLL.callOnClick();
				}
				break;
			default:
				break;
		}
		// Clears "tab" so a later pass over the same intent does not switch tabs again.
		intent.removeExtra("tab");
	}
	
	/**
	 * Forwards the current intent, extras included, to a series page. Which page is used depends
	 * on VideoJumpHelper.getJumpType().
	 */
	private void handleOpenDeepLinkPage() {
		// The same intent object is reused: setClass only changes its target, so the data and
		// every extra, including deepLinkPage, travel to the series or detail page. Any other
		// value, or no value, starts nothing.
		Intent intent = getIntent();
		String openPage = intent.getStringExtra("deepLinkPage");
		if (TextUtils.equals(openPage, "openSeries")) {
			intent.setClass(this, VideoJumpHelper.getJumpType() == VideoJumpHelper.JUMP_TYPE_SERIES ? HanjuSeriesActivity.class
					: HanjuDetailActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * In young mode all intent routing is ignored: the recommend tab is forced and only the young
	 * fragment stays visible. Otherwise tab visibility is rebuilt from VIP state, and the intent
	 * is processed in this order: query params, tab extra, push type, deep-link page.
	 */
	private void handleOtherPageJump() {
		if (YoungModeManager.isYoungMode()) {
			mHotRL.setVisibility(View.GONE);
			mCommunityLL.setVisibility(View.GONE);
			switchItem(ITEM_RECOMMEND);
			getSupportFragmentManager().beginTransaction().hide(mPersonFragment)
					.hide(mRecommendHotVideoFragment)
					.hide(mCommunityFragment)
					.hide(mRecommendFragment)
					.show(mRecommendYoungFragment).commitAllowingStateLoss();
		} else {
			mHotRL.setVisibility(VipUtil.isVip() ? View.GONE : View.VISIBLE);
			mCommunityLL.setVisibility(VipUtil.isVip() ? View.VISIBLE : View.GONE);
			handleQueryParams();
			handleJumpTab();
			handlePush();
			handleOpenDeepLinkPage();
		}
	}

    /**
     * Two independent URI checks: a non-empty "fr" query param is logged as a deeplink open, and a
     * path containing "/idolyx/live/" opens the room named by the last segment, e.g.
     * ".../idolyx/live/123" opens room "123".
     */
    private void handleQueryParams() {
        // 从uri中获取参数，进行相关操作
		Uri uri = getIntent().getData();
		if (uri != null) {
			String frFromUri = uri.getQueryParameter("fr");
			if (!TextUtils.isEmpty(frFromUri)){
				Map<String,String> map = new HashMap<>();
				map.put("fr",frFromUri);
				map.put("url","quickOpen");
				EventTracker.track(this,"app_open_by_deeplink",map);
			}

			// 直播详情页深链接跳转
			if (uri.getPath() != null && uri.getPath().contains("/idolyx/live/")) {
				String roomId = uri.getLastPathSegment();
				if (!TextUtils.isEmpty(roomId)) {
					YouxuanRoomNav.navigator.openRoom(this, roomId);
				}
			}
		}
    }
	
	/**
	 * Called on create and for each new intent, so the config refresh and the possible young-mode
	 * guide repeat for every arriving intent.
	 */
	private void handleYoungModeState() {
		YoungModeConfig.getInstance().refresh();
		if (YoungModeManager.needsYoungModeGuide()) {
			YoungModeManager.showYoungModeGuide(this);
		}
	}
	
	/**
	 * Returns true when young mode consumes the click by showing its dialog; the caller must then
	 * stop handling the tap.
	 */
	private boolean interceptClickWithYoungMode() {
		if (YoungModeManager.isYoungMode()) {
			YoungModeManager.showYoungModeDialog(this);
			return true;
		}
		return false;
	}
	
	public static boolean isActive() {
		return mIsActive;
	}

	private void setListeners() {
		mRecommendLL.setOnClickListener(this);
		mMineLL.setOnClickListener(this);
		mHotRL.setOnClickListener(this);
		mCommunityLL.setOnClickListener(this);
	}

	/**
	 * Battery level is tracked only below LOLLIPOP; a broadcast without a "level" extra records 0.
	 */
	private void setReceiver() {
		// 5.0及以上不注册电池广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return;
		}

		mBatteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					BatteryStatus.setLevel(intent.getIntExtra("level", 0));
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mBatteryReceiver, filter);
	}
	
	/**
	 * Observed with this activity as lifecycle owner. A success with non-null data goes to
	 * VideoJumpHelper with the source label; an error shows its message only if non-empty; a null
	 * response or any other status is ignored.
	 */
	private void setViewModelObserver() {
		mJumpViewModel.getJumpIntent().observe(this, new Observer<NetworkResponse<android.content.Intent>>() {
			@Override
			public void onChanged(@Nullable NetworkResponse<android.content.Intent> responseIntent) {
				if (responseIntent != null && responseIntent.data != null && responseIntent.status == ResponseStatus.SUCCESS) {
					VideoJumpHelper.handleJump(HanjuHomeActivity.this, mLoginScopeCoroutines, responseIntent.data,
							mDialogFragmentCenter, mJumpViewModel, "推荐首页");
				} else if (responseIntent != null && responseIntent.status == ResponseStatus.ERROR) {
					if (!TextUtils.isEmpty(responseIntent.message)) {
						ToastUtils2.show(responseIntent.message);
					}
				}
			}
		});
	}
	
	/**
	 * The helper gets this activity only through a WeakReference, together with the shared login
	 * scope and dialog center.
	 */
	private void showLoginGuide() {
		GuideHelper.showLoginGuide(new WeakReference<Context>(this), mLoginScopeCoroutines, mDialogFragmentCenter);
	}

	private void showPraiseGuide() {
		GuideHelper.showPraiseGuide(new WeakReference<Context>(this), mDialogFragmentCenter);
	}

	/**
	 * Page stays "index" for every tab except mine, which reports "fav". Visible series names are
	 * attached only when the recommend tab is current and its fragment reports tab type 2.
	 */
	@Override
	public ScreenShotData createScreenShotData() {
		ScreenShotData screenShotData  = new ScreenShotData("index");
		switch (mCurrentItem) {
			case ITEM_RECOMMEND:
				screenShotData.setPage("index");
				break;
			case ITEM_MINE:
				screenShotData.setPage("fav");
				break;
			default:
				break;
		}

		ScreenshotReportData reportData = new ScreenshotReportData();
		if (mCurrentItem == ITEM_RECOMMEND
				&& mRecommendFragment != null
				&& mRecommendFragment.getCurrentTabType() != null
				&& mRecommendFragment.getCurrentTabType() == 2) {
			reportData.setSns(mRecommendFragment.getVisibleSeriesNameList());
		}
		screenShotData.setReport(ScreenshotReporter.toJson(reportData));
		return screenShotData;
	}

	/**
	 * Nothing is shown for a null result or while the activity is finishing, so no dialog attaches
	 * to a closing window. Only the second button has an action, which starts ApkUpdater with this
	 * result.
	 */
	private void showUpdateDialog(final ApkUpdateResult updateResult) {
		if(updateResult != null && !isFinishing()) {
			final String title = String.format("新版本更新(%s)", updateResult.getCurrentVersion());
			final String desc = updateResult.getDesc()+"";
			ConfirmDialog dialog = ConfirmDialog.create(
								HanjuHomeActivity.this,
								title,
								desc,
								"以后再说",
								"立即更新", 
								null,
								new Runnable() {
									@Override
									public void run() {
										ApkUpdater.startUpdate(updateResult);
									}
								}, 
								false
						);
			dialog.show();
		}
	}
	
	/**
	 * Updates only the selection state and tab styling; callers commit the fragment transaction
	 * themselves. Each real change of tab by a non-VIP user also asks for location permission, and
	 * the result is ignored. mDynamicPermissionsScopeCoroutines must therefore exist before the
	 * first call.
	 */
	private void switchItem(int item) {
		if (mCurrentItem == item) {
			return;
		}

		// 非VIP用户重新定位
		if (!VipUtil.isVip()) {
			mDynamicPermissionsScopeCoroutines.requestLocationPermissions(
					mDialogFragmentCenter,
					this,
					result -> {
					});
		}

		mCurrentItem = item;
		// Arrays are parallel to the ITEM constants, e.g. item 2 (ITEM_HOT) gets the selected hot
		// icon and highlight color while the other three get their unselected look.
		ImageView[] imageArray = {	mRecommendIV, mCommunityIV, mHotIV,	mMineIV };
		TextView[] textViewArray = { mRecommendTV, mCommunityTV, mHotTV, mMineTV};
		int[] selectedImageIds = {
				R.mipmap.home_recommend_select,
				R.mipmap.home_community_select,
				R.mipmap.home_video_icon_selected,
				R.mipmap.home_my_select };
		int[] unSelectedImageIds = {
				R.mipmap.home_recommend_unselect,
				R.mipmap.home_community_un_select,
				R.mipmap.home_video_icon_unselect,
				R.mipmap.home_my_unselect };
		for (int i = 0; i < imageArray.length; i++) {
			imageArray[i].setImageResource(mCurrentItem == i ? selectedImageIds[i] : unSelectedImageIds[i]);
			textViewArray[i].setTextColor(getResources().getColor(mCurrentItem == i ? R.color.title_color_ff5593_dark_80_ff5593 : R.color.title1_color_afafaf_dark_cccccc));
		}
	}

	public LinearLayout getBottomTabLL() {
		return mBottomTabLL;
	}

	public View getBottomLineV() {
		return mBottomLineV;
	}

	public VideoTabRedDotView getRedDotView() {
		return mRedDotView;
	}

	/**
	 * Routes a push by its "type" extra; a missing extra reads as 0 and does nothing, as do type 4
	 * and unknown values. Unlike "tab", the extra is not removed, so calling this again on the
	 * same intent routes it again.
	 */
	public void handlePush() {
		int type = getIntent().getIntExtra("type", 0);
		switch (type) {
            case 1: {
                final String sid = getIntent().getStringExtra("sid");
		        Intent intent = VideoJumpHelper.createIntent(this);
		        intent.putExtra("seriesId", sid);
		        intent.putExtra("refer", "push");
		        intent.putExtra("source", "推送");
		        VideoJumpHelper.start(this, intent);
                break;
            }
            case 3: {
                String gvid = getIntent().getStringExtra("gvid");
                Intent intent = new Intent(this, VideoShortTopPlayActivity.class);
                intent.putExtra("gvid", gvid);
                intent.putExtra("from", "push");
                intent.putExtra("play_source_page", "推送");
                startActivity(intent);
                break;
			}
            case 7: {
                final int tid = getIntent().getIntExtra("tid", -1);
                // A missing extra falls back to -1, so an absent id and a non-positive one both
                // show the bad-parameter toast and open nothing.
                if (tid <= 0) {
					ToastUtils2.show(R.string.rescode_bad_request_param);
                    return;
                }
                Intent topicIntent = new Intent(this, TopicDetailActivity.class);
                topicIntent.putExtra("TopicDetailActivity_source_key", "推送");
                topicIntent.putExtra("tid", tid);
                topicIntent.putExtra("src", "push");
                startActivity(topicIntent);
                break;
			}
            case 6: {
                final int starId = getIntent().getIntExtra("starId", -1);
                if (starId <= 0) {
                	ToastUtils2.show(R.string.rescode_bad_request_param);
                    return;
                }
                Intent windIntent = new Intent(this, StarDetailActivity.class);
                windIntent.putExtra("starId", starId);
                windIntent.putExtra("click_type", "push");
                windIntent.putExtra("source", "推送");
                startActivity(windIntent);
                break;
			}
            case 4: {
                break;
			}
            case 8: {
            	// 热门tab推送
            	if (mHotRL != null && mCurrentItem != ITEM_HOT) {
            		mHotRL.callOnClick();
				}
				String gvid = getIntent().getStringExtra("gvid");
				if (mRecommendHotVideoFragment != null) {
					// Selects hot sub-tab type 4 and passes the push's gvid along with it.
					mRecommendHotVideoFragment.setDefaultSelectTabType(4, gvid);
				}
            	break;
			}
			default:
				break;
		}
	}

	/**
	 * Does nothing before onCreate has created the view model.
	 */
	public void loadStarIndex() {
		if (mStarViewModel != null) {
			mStarViewModel.loadIndexWhenUpdated();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareHelper.onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * VideoTracker gets the first chance, then MediaLauncher; super is never called here, so this
	 * method does not finish the activity.
	 */
	@Override
	public void onBackPressed() {
		if (VideoTracker.handleBackPressed(this)) {
			return;
		}
		MediaLauncher.handleBackPressed(this);
	}

	/**
	 * Each branch hides the other four fragments and shows its own. Mine is blocked in young mode
	 * and ignored when already current. A second tap on hot refreshes it, and community loads its
	 * data before it is shown.
	 */
	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {

		FragmentManager fm = getSupportFragmentManager();
		switch (v.getId()) {
			case R.id.recommend_ll: // 推荐
				switchItem(ITEM_RECOMMEND);
				// Young mode decides which recommend variant is shown and which one is hidden.
				fm.beginTransaction().hide(mPersonFragment)
						.hide(mRecommendHotVideoFragment)
						.hide(mCommunityFragment)
						.hide(YoungModeManager.isYoungMode() ? mRecommendFragment : mRecommendYoungFragment)
						.show(YoungModeManager.isYoungMode() ? mRecommendYoungFragment : mRecommendFragment).commitAllowingStateLoss();
				break;
			case R.id.mine_ll: // 我的
				if (interceptClickWithYoungMode()) {
					break;
				}

				if (mCurrentItem == ITEM_MINE) {
					break;
				}
				
				switchItem(ITEM_MINE);
				fm.beginTransaction().hide(mRecommendHotVideoFragment)
						.hide(mRecommendFragment)
						.hide(mRecommendYoungFragment)
						.hide(mCommunityFragment)
						.show(mPersonFragment).commitAllowingStateLoss();
				EventTracker.track(this, "myinfo_tab_click");
				break;
			case R.id.hot_rl: // 热门
				if (mCurrentItem == ITEM_HOT) {
					mRecommendHotVideoFragment.refreshData();
					break;
				}

				switchItem(ITEM_HOT);
				fm.beginTransaction().hide(mPersonFragment)
						.hide(mRecommendFragment)
						.hide(mRecommendYoungFragment)
						.hide(mCommunityFragment)
						.show(mRecommendHotVideoFragment).commitAllowingStateLoss();
				break;
			case R.id.community_ll: // 社区
				if (mCurrentItem == ITEM_COMMUNITY) {
					break;
				}

				switchItem(ITEM_COMMUNITY);
				if (mCommunityFragment != null) {
					mCommunityFragment.initData();
				}
				fm.beginTransaction().hide(mPersonFragment)
						.hide(mRecommendFragment)
						.hide(mRecommendYoungFragment)
						.hide(mRecommendHotVideoFragment)
						.show(mCommunityFragment).commitAllowingStateLoss();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Status bar transparency is applied to the window before super.onCreate.
		WindowUtils.setTransparentStatusBar(getWindow());
		super.onCreate(savedInstanceState);

		handleYoungModeState();

		mIsActive = true;
		ConfigSwitch.apply(this, getWindow().getDecorView());

		mLoginScopeCoroutines = new LoginScopeCoroutines(this);
		mDialogFragmentCenter = new DialogFragmentCenter(this);
		// Created before switchItem below, which uses it for non-VIP users.
		mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);
		setContentView(R.layout.activity_home_2);
		getViews();

		FragmentManager fm = getSupportFragmentManager();
		// Fragments come from the layout, so they are looked up rather than created; they must be
		// found before any transaction hides or shows them.
		mRecommendHotVideoFragment = (RecommendHotVideoFragment) fm.findFragmentById(R.id.hot_fragment);
		mPersonFragment = (PersonCenterFragment) fm.findFragmentById(R.id.history_fragment);
		mRecommendFragment = (RecommendFragment) fm.findFragmentById(R.id.recommend_fragment);
		mRecommendYoungFragment = (RecommendYoungFragment) fm.findFragmentById(R.id.recommend_young_fragment);
		mCommunityFragment = (CommunityFragment) fm.findFragmentById(R.id.community_fragment);
		setListeners();
		setReceiver();

		// With mCurrentItem at -1 this always applies; the transaction then sets the default
		// visible fragment.
		switchItem(ITEM_RECOMMEND);
		fm.beginTransaction().hide(mPersonFragment).hide(mRecommendHotVideoFragment)
				.hide(mRecommendYoungFragment)
				.hide(mCommunityFragment)
				.show(mRecommendFragment).commitAllowingStateLoss();

		// Runs after the default tab is set, so a tab, push or deep link in the intent can
		// override it.
		handleOtherPageJump();
		EventBus.getDefault().register(this);

		getLocation();
		// Stores the fetch time so the 30-minute check in onResume counts from this launch.
		AppPref.putLong(LAST_GET_LOCATION_TIME, System.currentTimeMillis());
		showLoginGuide();

		UserSession.onAppStart();
		
		// Observers are attached only after the view models exist.
		mJumpViewModel = new ViewModelProvider(this).get(VideoJumpViewModel.class);
		mStarViewModel = new ViewModelProvider(this).get(RecommendStarViewModel.class);
		setViewModelObserver();
		SeriesIdValidator.validate();
		//权限申请
		mDynamicPermissionsScopeCoroutines.requestPhoneStatePermission(mDialogFragmentCenter, this, 2, granted -> {
		});
	}
	
	@Override
	protected void onDestroy() {
		// Undoes onCreate: clears the static flag, unregisters from EventBus and removes the
		// receiver on the same API levels where setReceiver registered it.
		mIsActive = false;
		EventBus.getDefault().unregister(this);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			unregisterReceiver(mBatteryReceiver);
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ApkUpdateResult updateResult) {
		// Only a strictly higher versionCode is acted on. onScreen comes from the base class; when
		// it is false the result is stored and shown by onResume, without the banner.
		if (updateResult.getVersionCode() > ApkUpdater.getCurrentVersionCode()) {
			if (onScreen) {
				mRecommendFragment.showUpdateBanner();
				showUpdateDialog(updateResult);
			} else {
				backUpdateResult = updateResult;
			}
		}
	}
	
	/**
	 * Time of the back press that last showed the exit toast; 0 makes the first press fall outside
	 * the window.
	 */
	private long mBackClickFirstTime = 0; 
	/**
	 * Back presses go to VideoTracker, then MediaLauncher, then a double-press exit that moves the
	 * task to the back instead of finishing. Example: a press at t=10000 shows the toast; a second
	 * at 11500 (distance 1500) exits, while one at 12500 (2500) shows the toast again and restarts
	 * the window. Other keys go to MediaLauncher first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (VideoTracker.handleBackPressed(this)) {
				return true;
			}
			if (MediaLauncher.handleBackPressed(this)) {
				return true;
			}
			long secondClickTime = System.currentTimeMillis();
			long distance = secondClickTime - mBackClickFirstTime;
			if (distance > 0 && distance < 2000) {
				ExitCleaner.clean();
				moveTaskToBack(true);
			} else {
				ToastUtils2.show(R.string.double_click_exit_toast_tip);
				mBackClickFirstTime = System.currentTimeMillis();
			}
			return true;
		} else {
			if (MediaLauncher.handleKeyDown(this, keyCode)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// MediaLauncher sees every key release before the default handling, whatever the key.
		MediaLauncher.handleKeyUp(this);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent in the routing handlers reads this one and
		// not the launch intent.
		setIntent(intent);
		handleYoungModeState();
		handleOtherPageJump();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Cache checks and pending point submission run on every resume; everything after the
		// 60-second check runs at most once a minute.
		CacheFileUtils.checkCache(this);

		if(PointManager.getInstance().hasPendingPoint()){
			PointManager.getInstance().submitPoint();
		}
		// 60000 ms is one minute; a resume 30 s after the last one that passed returns here.
		if(System.currentTimeMillis()-mLastResumeTime<60000){
			return;
		}
		mLastResumeTime= System.currentTimeMillis();

		// detect location every 30 min
		long lastGetLocationTime = AppPref.getLong(LAST_GET_LOCATION_TIME, 0L);
		// 30*60*1000 = 1,800,000 ms. Because the time is persisted, a fetch 20 minutes ago, even
		// in an earlier launch, skips this one.
		if (System.currentTimeMillis() - lastGetLocationTime > 30 * 60 * 1000) {
			getLocation();
			AppPref.putLong(LAST_GET_LOCATION_TIME, System.currentTimeMillis());
		}
		// A stored update is shown instead of a new check; otherwise checkUpdate runs, and its
		// result comes back through the ApkUpdateResult event.
		if(backUpdateResult != null){
			showUpdateDialog(backUpdateResult);
			backUpdateResult = null;
		} else {
			ApkUpdater.checkUpdate();
		}

		// Resets the VIP tip flag on each throttled resume, before the praise guide is offered.
		VipUtil.setVipTipShown(false);
		showPraiseGuide();
		UserSession.onAppResume();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ServerConfigSuccessEvent event) {
		// Recomputes tab visibility once server config arrives: hot shows only when the user is
		// neither in young mode nor VIP, and community only for a VIP not in young mode. Unlike
		// getViews, young mode takes precedence over VIP here.
		mHotRL.setVisibility((YoungModeManager.isYoungMode() || VipUtil.isVip()) ? View.GONE : View.VISIBLE);
		mCommunityLL.setVisibility((!VipUtil.isVip() || YoungModeManager.isYoungMode()) ? View.GONE : View.VISIBLE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BusEventReminder event){
	}
}
