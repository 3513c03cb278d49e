/*
 * Runs a keyword search screen that shows video results for one word at a time and a suggestion
 * list while the user types. onCreate finds the views, wires the listeners and then runs initData,
 * which sets up the adapters and view models and runs the first search from the intent. search()
 * posts the trimmed word as a SearchWordEvent on the default EventBus. The EventBus handlers below
 * apply a result to the adapter only when its word equals currentSearch. Suggestions come from an
 * edit-text observable and from BaiduTipResult events, and currentSearchTime filters out older
 * ones. Play clicks go through VideoJumpViewModel, whose observer closes the loading dialog and
 * hands the resulting intent to VideoJumpHelper.
 */
package com.brirenix.hanju.search.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.common.IntentParams;
import com.brirenix.hanju.event.TipItemEvent;
import com.brirenix.hanju.event.SearchWordEvent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.m.c.SearchTextObservable;
import com.brirenix.hanju.manager.search.SearchResultCache;
import com.brirenix.hanju.manager.search.SearchStatistics;
import com.brirenix.hanju.module.search.SearchCleaner;
import com.brirenix.hanju.manager.search.SearchSessionReset;
import com.brirenix.hanju.model.baidusearch.event.GeneralSearchEvent;
import com.brirenix.hanju.model.baidusearch.event.WordSearchEvent;
import com.brirenix.hanju.model.baidusearch.event.YoukuSearchEvent;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.net.bean.BaiduTip;
import com.brirenix.hanju.model.net.bean.BaiduTipResult;
import com.brirenix.hanju.model.net.bean.RalmezaSearchVideoResult;
import com.brirenix.hanju.model.provider.SearchParser;
import com.brirenix.hanju.model2.data.bean.helper.FollowResultHandler;
import com.brirenix.hanju.model2.data.bean.helper.PlayParamsHelper;
import com.brirenix.hanju.model2.data.bean.FollowResult;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.search.adapter.SearchTipAdapter;
import com.brirenix.hanju.search.history.SearchHistory;
import com.brirenix.hanju.tv_library.common.HeaderValueUtil;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.ui.activity.browser.VideoBrowserActivity;
import com.brirenix.hanju.ui.adapters.VideoSearchResultAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.network.response.ResponseStatus;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseHJFragmentActivity implements View.OnClickListener, VideoSearchResultAdapter.SeriesViewClickListener, SearchTipAdapter.OnBaiduTipSelectListener {
    /**
     * Passed to the StarFollowViewModel factory in initData.
     */
    private static final String NAME = "SearchResultActivity";

    private RelativeLayout clearRL;
    private RelativeLayout backRL;
    private LinearLayout noResultLL;
    private TextView noResultTV;
    private EditText searchET;
    private TextView searchTV;
    private RecyclerView resultRecyclerView;
    private RecyclerView tipRecyclerView;
    private VideoSearchResultAdapter resultAdapter;
    private SearchTipAdapter tipAdapter;

    private Dialog progressDialog;
    /**
     * Trimmed word of the last accepted search; every result handler compares the event's word
     * with it and drops events for any other word.
     */
    private String currentSearch;
    /**
     * Millisecond timestamp that BaiduTipResult events must exceed to be shown; set when a search
     * is submitted and moved forward to the request time of each accepted tip result.
     */
    private long currentSearchTime;
    /**
     * Referrer of the last accepted search, copied into the jump intents for detail and play.
     */
    private String mSearchRefer;
    private SearchParser mSearchParser;

    private StarFollowViewModel mStarFollowViewModel;
    /**
     * Null until the first call to search(); holds the time of the last call that passed the
     * two-second check.
     */
    private Long mLastSearchTime;

    /**
     * Overwritten in initData by the "from" extra, which is null when the intent lacks it.
     */
    private String mSource = "";

    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private VideoJumpViewModel mJumpViewModel;

    /**
     * Subscription to the suggestion stream, disposed in onDestroy.
     */
    private Disposable mEtTipDisposable;
    /**
     * Kept as a field so createScreenShotData can read the visible item positions.
     */
    private LinearLayoutManager mResultLlm;


    /**
     * Reports how many rows the adapter holds after a GeneralSearchEvent is applied.
     */
    private void SSDReturnSearchResult(String source, String key, int count){
        EventBuilder eventBuilder = EventBuilder.create("search_result_received");
        eventBuilder.put("source", source);
        eventBuilder.put("keyword", key);
        eventBuilder.put("tab", "旧版搜索结果页");
        eventBuilder.put("result_count", count);
        eventBuilder.send();
    }

    /**
     * Sent before search() runs, so a submit is reported even when the two-second check then
     * ignores it.
     */
    private void SSDSendSearchRequest(String source, String key){
        EventBuilder eventBuilder = EventBuilder.create("search_submit");
        eventBuilder.put("source", source);
        eventBuilder.put("keyword", key);
        eventBuilder.send();
    }

    /**
     * Nulling the field lets both the jump observer and later calls run safely when no dialog is
     * open.
     */
    private void dismissLoading(){
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Must run before setListeners and initData, which both use these view fields.
     */
    private void getViews() {
        searchET = (EditText) findViewById(R.id.search_et);
        searchTV = (TextView) findViewById(R.id.search_tv);
        clearRL = (RelativeLayout) findViewById(R.id.clear_rl);
        backRL = (RelativeLayout) findViewById(R.id.back_rl);
        noResultLL = (LinearLayout) findViewById(R.id.no_series_ll);
        noResultTV = (TextView) findViewById(R.id.no_series_tv);
        resultRecyclerView = (RecyclerView) findViewById(R.id.search_result_recyclerview);
        tipRecyclerView = (RecyclerView) findViewById(R.id.search_tip_recyclerview);
        mResultLlm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultRecyclerView.setLayoutManager(mResultLlm);
        LinearLayoutManager tipLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tipRecyclerView.setLayoutManager(tipLayoutManager);
    }

    /**
     * Order matters here: the result adapter exists before the first search, and the jump observer
     * is in place before any play click can post a response.
     */
    private void initData() {
        mSource = getIntent().getStringExtra("from");
        resultAdapter = new VideoSearchResultAdapter(this);
        resultAdapter.setOnSeriesViewClickListener(this);
        resultAdapter.setSource(mSource);
        resultRecyclerView.setAdapter(resultAdapter);

        mStarFollowViewModel = ViewModelProviders.of(this, new StarFollowViewModel.Factory(NAME)).get(StarFollowViewModel.class);
        mStarFollowViewModel.getFollow().observe(this, new DataObserver<FollowResult>() {
            @Override
            public void onData(@NonNull FollowResult value) {
                handleFollowResult(value);
            }
        });
        // Any change to the stored follow list redraws every result row, so follow buttons follow
        // the database.
        MyApplication.getAppRoomDB().getStarFollowDao().getAllLive().observe(this, list -> {
            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
            }
        });

        mJumpViewModel = ViewModelProviders.of(this).get(VideoJumpViewModel.class);
        // A LOADING response keeps the dialog open, and any other response (or null) closes it.
        // Only SUCCESS with data continues to the jump. An ERROR with a message shows that message
        // as a toast.
        mJumpViewModel.getJumpIntent().observe(this, response -> {
            if (response == null || response.status != ResponseStatus.LOADING) {
                dismissLoading();
            }
            if (response == null || response.data == null || response.status != ResponseStatus.SUCCESS) {
                if (response != null && response.status == ResponseStatus.ERROR
                        && !TextUtils.isEmpty(response.message)) {
                    ToastUtils2.show(response.message);
                }
                return;
            }
            VideoJumpHelper.handleJump(SearchResultActivity.this, mLoginScopeCoroutines, (Intent) response.data,
                    mDialogFragmentCenter, mJumpViewModel, "旧版搜索结果页");
        });

        // First search of the screen, with the referrer taken from the launch parameters; an empty
        // word still starts the two-second window.
        IntentParams.Params params = IntentParams.from(getIntent());
        String searchWord = params.getString("search_word");
        String searchRefer = params.getString("search_refer");
        search(searchWord, searchRefer);
        mStarFollowViewModel.notifyFollowUpdate();

        tipAdapter = new SearchTipAdapter(this);
        tipAdapter.setOnBaiduTipSelectListener(this);
        tipRecyclerView.setAdapter(tipAdapter);
    }

    /**
     * A non-zero code is passed to UserSession first, then every result, failed or not, goes to
     * FollowResultHandler.
     */
    private void handleFollowResult(FollowResult result) {
        if (result.getCode() != 0) {
            UserSession.handleErrorCode(result.getCode(), this);
        }
        FollowResultHandler.handle(result);
    }

    /**
     * Called after each result event is applied; the empty view shows whenever the adapter has
     * zero rows.
     */
    private void handleNoSeries() {
        if (resultAdapter.getItemCount() > 0) {
            noResultLL.setVisibility(View.GONE);
        } else {
            noResultLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list comes from an error in the tip stream: the list is emptied but its visibility is
     * left as it is. A non-null list is shown only while the edit text holds text.
     */
    private void handleBaiduTipResult(List<BaiduTip> tipList) {
        if (tipList != null) {
            tipAdapter.setTipList(tipList);
            if(!TextUtils.isEmpty(searchET.getText().toString())) {
                tipRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            tipAdapter.setTipList(new ArrayList<>());
        }
    }

    /**
     * Calls closer than 2000 ms are dropped, even for a different word. For example, calls at
     * 10000 and 11500 keep only the first, while a call at 12000 passes. The timestamp updates
     * before the empty check, so an empty call also opens a new window. A blank word such as "  "
     * passes isEmpty and becomes an empty currentSearch.
     */
    private void search(String searchWord, String searchRefer) {
        long time = System.currentTimeMillis();
        // Ignore repeated searches within two seconds
        if (mLastSearchTime != null && time - mLastSearchTime < 2000) {
            return;
        }
        mLastSearchTime = time;
        if (!TextUtils.isEmpty(searchWord)) {
            currentSearch = searchWord.trim();
            searchET.setTag("tag_code");
            searchET.setText(currentSearch);
            searchET.setSelection(currentSearch.length());
            EventTracker.track(this, "search_hanju_count");
            SearchStatistics.record(currentSearch, searchRefer);
            mSearchRefer = searchRefer;

            backRL.setVisibility(View.VISIBLE);
            // Adds the word to the shared search history that createScreenShotData also reads.
            SearchHistory.historyStore.add(currentSearch);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);

            // The event carries the same trimmed word that the result handlers compare against.
            SearchWordEvent searchWordEvent = new SearchWordEvent();
            searchWordEvent.setSearchWord(currentSearch);
            EventBus.getDefault().post(searchWordEvent);
        }
    }

    private void setListeners() {
        searchTV.setOnClickListener(this);
        clearRL.setOnClickListener(this);
        backRL.setOnClickListener(this);

        // Routes the keyboard search action and the Enter key through the search button's click
        // path. The Enter key-down is consumed but only the key-up clicks, so one press runs one
        // search. When actionId is IME_ACTION_SEARCH the second condition short-circuits, so a
        // null event is never read.
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getAction() == KeyEvent.ACTION_UP) {
                        searchTV.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only hides the list; the list is shown again when tips arrive.
                String etContent = searchET.getText().toString();
                if (TextUtils.isEmpty(etContent)) {
                    tipRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        noResultTV.setOnClickListener((v) -> {
            // Opens a web search for the current word, URL-encoded, in the in-app browser.
            String url = "http://www.baidu.com/s?wd=" + HeaderValueUtil.encode(currentSearch);
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("title", currentSearch);
            intent.putExtra("need_show_goto", false);
            intent.setClass(SearchResultActivity.this, VideoBrowserActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // On an error the tip list is cleared, and retry resubscribes, so one failure does not
        // stop later suggestions.
        mEtTipDisposable = SearchTextObservable.fromEditText(searchET).doOnError(error -> {
            handleBaiduTipResult(null);
        }).retry().subscribe(tips -> {
            handleBaiduTipResult(tips);
        });
    }

    @Override
    public ScreenShotData createScreenShotData() {
        // Reports the series in the visible range of the result list plus the full search history,
        // as JSON. If the layout manager is unset, the series list is left unset.
        ScreenShotData screenShotData = new ScreenShotData("search");

        ScreenshotReportData data = new ScreenshotReportData();
        if (mResultLlm != null) {
            int firstItemPosition = mResultLlm.findFirstVisibleItemPosition();
            int lastItemPosition = mResultLlm.findLastVisibleItemPosition();
            data.setSns(resultAdapter.getVisibleSeriesList(firstItemPosition, lastItemPosition));
        }
        data.setHistory(SearchHistory.historyStore.getAll());
        screenShotData.setReport(ScreenshotReporter.toJson(data));
        return screenShotData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBaiduTipSelect(String selectTip) {
        // Stamped before searching, so tip results requested earlier than this selection are
        // ignored.
        currentSearchTime = System.currentTimeMillis();
        tipRecyclerView.setVisibility(View.GONE);
        SSDSendSearchRequest(mSource, selectTip);
        search(selectTip, "search_suggest");
        // The cleaner and session reset run even when search() drops the call inside the
        // two-second window.
        SearchCleaner.clear();
        SearchSessionReset.reset();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                // Uses the raw text; search() trims it and ignores an empty value.
                String searchWord = searchET.getText().toString();
                currentSearchTime = System.currentTimeMillis();
                tipRecyclerView.setVisibility(View.GONE);
                SSDSendSearchRequest(mSource, searchWord);
                search(searchWord, "search_input");
                SearchCleaner.clear();
                SearchSessionReset.reset();
                break;

            case R.id.clear_rl:
                searchET.setText("");
                break;

            case R.id.back_rl:
                finish();
                break;

            default:
                break;
        }
        // Runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onClickFollow(SvrStar svrStar, boolean follow) {
        // Following needs a logged-in user. Otherwise the login flow starts with an empty
        // callback, so the follow is not repeated after login.
        if (UserSession.isLogin()) {
            mStarFollowViewModel.follow(svrStar.getSid(), follow);
            if (follow) {
                EventTracker.track(this, "star_join_party_count", "search");
            }
        } else {
            mLoginScopeCoroutines.loginWithAli(this,
                    PageSourceHelper.getLoginSource("旧版搜索结果页", "加入应援会"),
                    mDialogFragmentCenter, true, loggedIn -> {});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        setImmerseLayout(findViewById(R.id.top_fl));
        getViews();
        setListeners();
        initData();

        // Registration happens after initData has already posted the first SearchWordEvent.
        EventBus.getDefault().register(this);
        mSearchParser = new SearchParser(this);

        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering and disposing stop events and the tip stream from reaching this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (mEtTipDisposable != null) {
            mEtTipDisposable.dispose();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WordSearchEvent event) {
        // Drops results for a word other than the current one, for example a late reply to an
        // earlier search.
        if (!StringUtils.isEqual(currentSearch, event.getSearchWord())) {
            return;
        }
        resultAdapter.setWordEvent(event);
        handleNoSeries();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open suggestion list and only leaves the screen when the list is
        // hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK && tipRecyclerView.getVisibility() == View.VISIBLE) {
            tipRecyclerView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSeriesViewClick(SeriesView2 seriesView2) {
        // The detail intent carries the search word and referrer so the next screen knows how it
        // was reached.
        Intent intent = VideoJumpHelper.createIntent(this);
        intent.putExtra("seriesId", seriesView2.getSid());
        intent.putExtra("series_name", seriesView2.getName());
        intent.putExtra("refer", "search");
        intent.putExtra("source", "旧版搜索结果页");
        intent.putExtra("search_refer", mSearchRefer);
        intent.putExtra("search_word", currentSearch);
        VideoJumpHelper.start(this, intent);
    }

    @Override
    public void onSeriesViewPlayClick(SeriesView2 seriesView2) {
        String sid = seriesView2.getSid();
        // Series without an id cannot be played or opened, so the click does nothing.
        if (StringUtils.isEmpty(sid)) {
            return;
        }
        // Some series open their detail page instead of playing directly
        if (ImageUrlHelper.instance.shouldShowDetail(seriesView2)) {
            onSeriesViewClick(seriesView2);
        } else {
            // The dialog opens before the jump starts. If jumpToSeries returns false it is closed
            // here; otherwise the jump observer closes it once the response is no longer LOADING.
            progressDialog = new LoadingDialog.LoadingDialogBuilder(this).build();
            progressDialog.show();
            if (!VideoJumpHelper.jumpToSeries(sid, seriesView2.getName(), PlayParamsHelper.getEpisodeIndex(sid), "search",
                    mSearchRefer, currentSearch, this, mJumpViewModel, true, "旧版搜索结果页")) {
                progressDialog.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YoukuSearchEvent youkuSearchEvent) {
        // Unlike the other handlers, this one also guards against a null event.
        if (youkuSearchEvent == null || !StringUtils.isEqual(currentSearch, youkuSearchEvent.getSearchWord())) {
            return;
        }
        resultAdapter.setYoukuSearchEvent(youkuSearchEvent);
        handleNoSeries();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GeneralSearchEvent event) {
        if (!StringUtils.isEqual(currentSearch, event.getSearchWord())) {
            return;
        }
        resultAdapter.setGeneralEvent(event);
        handleNoSeries();
        // Only this event type sends the result count, and the count includes rows already added
        // by other result events.
        SSDReturnSearchResult(mSource, currentSearch, resultAdapter.getItemCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RalmezaSearchVideoResult result) {
        if (!StringUtils.isEqual(currentSearch, result.getSearchWord())) {
            return;
        }
        // The adapter takes the result even without JSON; the JSON, when present, is cached under
        // the word and then parsed.
        resultAdapter.setRalmezaResult(result);

        if (result.getJsonString() != null) {
            SearchResultCache.save(currentSearch, result.getJsonString());

            mSearchParser.parse(currentSearch, result.getJsonString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TipItemEvent event) {
        // Suggestion rows are redrawn only while the list is on screen.
        if (tipRecyclerView.getVisibility() == View.VISIBLE) {
            tipAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaiduTipResult tipResult) {
        // A tip result counts only if it has data and was requested after currentSearchTime. For
        // example, after a submit at 5000, a result requested at 4800 is ignored, while one at
        // 5200 is shown and moves the mark to 5200, so a later reply requested at 5100 is dropped.
        if (tipResult != null && tipResult.hasData() && tipResult.getRequestTime() > currentSearchTime) {
            if (!StringUtils.isEmpty(searchET.getText().toString())) {
                tipRecyclerView.setVisibility(View.VISIBLE);
            }
            currentSearchTime = tipResult.getRequestTime();
            tipAdapter.setTipList(tipResult.getTipList());
        }
    }

}
