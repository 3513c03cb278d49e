/*
 * A player overlay panel that lists a series' episodes by serial number, shows whether each one is
 * cached, and lets the user queue one episode or every pending episode for offline caching at a
 * chosen quality. init stores the VideoInfo's serial numbers, picks the grid column count and
 * loads the quality options. show then queries each episode's cache record off the main thread and
 * writes a state code into itemStates, which DownloadAdapter renders. Item clicks and the batch
 * button first pass a login check through LoginScopeCoroutines, then add cache tasks with
 * selectedQuality, start caching and post a VideoCacheItemAddEvent. QualityAdapter changes
 * selectedQuality and qualityName, which later downloads and tracking read; init relies on
 * levelAdapter and levelTextView, which initViews sets up.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.CacheQueryResult;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.SvrScopeQuality;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.entity.dao.PlayUrlDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.data.litepal.LitePalQueryHelper;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.activity.VipPayActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.json.JsonUtils;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

public class DownloadController extends BaseController {

    /**
     * Set only when the context is a FragmentActivity; both download paths return early while this
     * or loginDialog is null.
     */
    private FragmentActivity activity;
    private DialogFragmentCenter loginDialog;
    /**
     * Created lazily by getLoginScopeCoroutines once the video view has a lifecycle owner.
     */
    private LoginScopeCoroutines loginScope;

    private VideoInfo videoInfo;
    private String seriesId;
    /**
     * Episode serial numbers; an index here lines up with the same index in itemStates and with
     * the adapter position.
     */
    private int[] serialNumbers = new int[0];
    /**
     * Per-position state code: 10 shows the cached icon, 11 the caching icon, 12 is a cacheable
     * episode with no finished copy, 13 cannot be cached.
     */
    private int[] itemStates = new int[0];
    private int itemCount;
    /**
     * Adapter position drawn in the selected theme color.
     */
    private int selectedIndex;
    /**
     * Scratch value shared by every query callback in show; each callback sets it from scratch
     * before copying it into its own slot.
     */
    private int downloadState;
    private RecyclerView downloadRecyclerView;

    private ImageView levelArrowImage;
    private RecyclerView levelRecyclerView;
    private RelativeLayout levelListLayout;
    private TextView levelTextView;
    private QualityAdapter levelAdapter;
    private List<SvrScopeQuality> qualities;
    /**
     * Default matches the value of the second fallback entry built in loadQualities.
     */
    private int selectedQuality = 2;
    /**
     * Plain quality name without resolution, sent with download tracking.
     */
    private String qualityName;

    /**
     * Returns null while the video view has no lifecycle owner; callers then do nothing, and a
     * later call tries again.
     */
    LoginScopeCoroutines getLoginScopeCoroutines() {
        if (loginScope == null) {
            LifecycleOwner owner = getOwnerControllerVideoView().getLifecycleOwner();
            if (owner != null) {
                loginScope = new LoginScopeCoroutines(owner);
            }
        }
        return loginScope;
    }

    public DownloadController(Context context) {
        super(context);
    }

    public DownloadController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    /**
     * Copies the current index, series id and serial numbers; when vi.serialNos is null, the
     * previous array is kept, so itemCount can refer to an earlier video.
     */
    @Override
    public void init(VideoInfo vi) {

        this.selectedIndex = vi.currentIndex;
        this.seriesId = vi.seriesId;
        this.videoInfo = vi;
        if (vi.serialNos != null) {
            this.serialNumbers = vi.serialNos;
        }
        this.itemCount = this.serialNumbers.length;
        if (downloadRecyclerView != null && this.serialNumbers.length > 0) {
            // A first serial number above 10000 switches to a one-column grid, otherwise four
            // columns; for example 10001 gives one column and 5 gives four.
            if (itemCount > 0 && serialNumbers[0] > 10000) {
                downloadRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            } else {
                downloadRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            }
        }
        // Needs levelAdapter and levelTextView, so initViews must already have run.
        loadQualities();
    }

    @Override
    protected void initViews() {
        if (getContext() instanceof FragmentActivity) {
            activity = (FragmentActivity) getContext();
            loginDialog = new DialogFragmentCenter((FragmentActivity) getContext());
        }
        LayoutInflater.from(getContext()).inflate(R.layout.video_download_controller, this);
        // Stays 0 until init supplies the playing episode's index.
        selectedIndex = 0;
        downloadRecyclerView = (RecyclerView) findViewById(R.id.video_download_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        downloadRecyclerView.setLayoutManager(gridLayoutManager);
        DownloadAdapter downloadAdapter = new DownloadAdapter();
        downloadRecyclerView.setAdapter(downloadAdapter);
        View batchDownloadButton = findViewById(R.id.video_download_all_btn);
        batchDownloadButton.setOnClickListener(v -> {
            downloadAll();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        levelTextView = findViewById(R.id.level_tv);
        levelListLayout = findViewById(R.id.cache_level_list_rl);
        levelArrowImage =  findViewById(R.id.level_arrow_iv);
        levelRecyclerView =  findViewById(R.id.cache_level_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        levelRecyclerView.setLayoutManager(layoutManager);
        levelAdapter = new QualityAdapter();
        levelRecyclerView.setAdapter(levelAdapter);
        View levelLayout = findViewById(R.id.select_level_rl);
        levelLayout.setOnClickListener(v -> {
            toggleLevelList();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void show() {
        // 清晰度列表展开时先收起
        if (levelListLayout.getVisibility() == VISIBLE) {
            toggleLevelList();
        }

        // New array of zeros; 0 matches no case in onBindViewHolder, so a row keeps its earlier
        // look until its query returns.
        itemStates = new int[itemCount];
        for (int i = 0; i < serialNumbers.length; i++) {
            final int itemIndex = i;
            final int sn = serialNumbers[i];
            // One database query per episode on the IO scheduler; results arrive on the main
            // thread in any order, and each callback writes only its own itemIndex.
            Observable.fromCallable(() -> {
                DownloadCacheView dcv = MyApplication.getAppRoomDB().cacheVideoDao()
                        .findCache(seriesId, sn);
                return new CacheQueryResult(dcv);
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                // No cache record, or a record in a state other than 1 or 2, counts as cacheable.
                downloadState = 12;
                DownloadCacheView dcv = (DownloadCacheView) result.data;
                if (dcv != null) {
                    switch (dcv.getState()) {
                        case 1: {
                            downloadState = 11;
                            break;
                        }
                        case 2: {
                            // A record in state 2 counts as cached only if a file exists at its
                            // path; a missing file makes the episode cacheable again.
                            String path = LogDirectory.getPath(dcv.getPid());
                            if (StringUtils.isEmpty(path) || !(new File(path).exists())) {
                                downloadState = 12;
                            } else {
                                downloadState = 10;
                            }
                            break;
                        }
                    }
                }
                // A play target that reports it cannot be cached turns the episode to 13; a
                // missing target leaves it at 12.
                if (downloadState == 12) {
                    JumpTarget jumpTarget = PlayUrlDao.find(seriesId, sn);
                    if (jumpTarget != null && !jumpTarget.canCache()) {
                        downloadState = 13;
                    }
                }
                itemStates[itemIndex] = downloadState;
                downloadRecyclerView.getAdapter().notifyItemChanged(itemIndex);
            });
        }
        super.show();
    }

    /**
     * Batch entry point: after a successful login, queues every episode whose state is 12.
     */
    private void downloadAll() {

        if (loginDialog == null || activity == null) {
            return;
        }

        LoginScopeCoroutines loginScope = getLoginScopeCoroutines();
        if (loginScope == null) {
            return;
        }
        // The callback receives the login outcome; a failed or cancelled login leaves every state
        // untouched.
        loginScope.loginWithAliAndSwitchOrientation(getContext(), PageSourceHelper.getLoginSource("", ""), loginDialog, false, (isLogin) -> {
            if (!isLogin) {
                return;
            }
            downloadPendingItems();
        });

    }

    /**
     * isExpand is true when the list is hidden; rotateArrow receives the old expanded state, so
     * opening turns the arrow from 0 to 180 degrees and closing from 180 to 360.
     */
    private void toggleLevelList() {
        boolean isExpand = levelListLayout.getVisibility() != VISIBLE;
        rotateArrow(!isExpand);
        levelListLayout .setVisibility(isExpand ? VISIBLE : GONE);
    }

    /**
     * Each entry in state 12 is set to 11 before its task is queued, so a second press in the same
     * pass does not queue it again; the PlayItemView lookup runs on the calling thread and only
     * addCacheTask runs on IO.
     */
    private void downloadPendingItems() {
        for (int i = 0; i < itemStates.length; i++) {
            if (itemStates[i] == 12) {
                itemStates[i] = 11;
                final int itemIndex = i;
                final PlayItemView view2Download = LitePalQueryHelper.findFirst(
                        DataSupport.where("serialNo = ? and sid = ?", serialNumbers[i] + "", seriesId), PlayItemView.class);
                Observable.fromCallable(() -> {
                    boolean canDown = CacheFileUtils.addCacheTask(view2Download, selectedQuality);
                    return canDown;
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                    // Runs whatever boolean addCacheTask returned: caching is started, listeners
                    // hear about the series, and the row is redrawn.
                    CacheFileUtils.startCache(LitePalApplication.getContext());
                    EventBus.getDefault().post(new VideoCacheItemAddEvent(seriesId));
                    downloadRecyclerView.getAdapter().notifyItemChanged(itemIndex);
                });
            }
        }
        // true marks the tracking event as a batch download.
        reportPlayAction(true);
    }

    /**
     * Grid of episode numbers whose look comes from itemStates; the row count follows
     * itemStates.length rather than serialNumbers.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

        @Override
        public void onBindViewHolder(DownloadViewHolder downloadViewHolder, int i) {
            int sn = serialNumbers[i];
            String sequenceStr;
            // Movies show no number; every other episode shows its serial number as text.
            if (MediaUtils.isMovie(seriesId)) {
                sequenceStr = "";
            } else if (sn > 10000) {
                sequenceStr = sn + "";
            } else {
                sequenceStr = String.valueOf(sn);
            }
            downloadViewHolder.numberTV.setText(sequenceStr);
            downloadViewHolder.numberTV.setTag(i);
            // Text color, background and hint icon depend on the state code; rows with code 0 are
            // left as they were.
            switch (itemStates[i]) {
                case 11:
                    downloadViewHolder.numberTV.setTextColor(getResources().getColor(R.color.white));
                    downloadViewHolder.numberTV.setBackgroundResource(0);
                    downloadViewHolder.hintIV.setVisibility(VISIBLE);
                    downloadViewHolder.hintIV.setImageResource(R.mipmap.download_caching);
                    break;
                case 10:
                    downloadViewHolder.numberTV.setTextColor(getResources().getColor(R.color.white));
                    downloadViewHolder.numberTV.setBackgroundResource(0);
                    downloadViewHolder.hintIV.setVisibility(VISIBLE);
                    downloadViewHolder.hintIV.setImageResource(R.mipmap.download_cached);
                    break;
                case 12:
                    downloadViewHolder.numberTV.setTextColor(getResources().getColor(R.color.white));
                    downloadViewHolder.numberTV.setBackgroundResource(R.drawable.video_button_selector);
                    downloadViewHolder.hintIV.setVisibility(GONE);
                    break;
                case 13:
                    downloadViewHolder.numberTV.setTextColor(getResources().getColor(R.color.un_clickable_text));
                    downloadViewHolder.numberTV.setBackgroundResource(0);
                    downloadViewHolder.hintIV.setVisibility(GONE);
                    break;
                default:
                    break;
            }

            // Applied after the state styling, so the selected episode's text color overrides the
            // state color.
            if (i == selectedIndex) {
                downloadViewHolder.numberTV.setTextColor(getResources().getColor(R.color.selected_theme_color));
            }
        }

        @Override
        public int getItemCount() {
            if (itemStates == null) {
                return 0;
            }
            return itemStates.length;
        }

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the root layout params from the XML are not applied.
            View view = View.inflate(viewGroup.getContext(), R.layout.video_download_view_holder, null);
            DownloadViewHolder holder = new DownloadViewHolder(view);
            return holder;
        }

        public class DownloadViewHolder extends RecyclerView.ViewHolder {

            public TextView numberTV;
            public ImageView hintIV;

            public DownloadViewHolder(View itemView) {
                super(itemView);
                numberTV = (TextView) itemView.findViewById(R.id.video_download_number_tv);
                numberTV.setOnClickListener(view1 -> {
                    _onClickTargetNumberedItem2Download(view1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                });
                hintIV = (ImageView) itemView.findViewById(R.id.video_download_hint_iv);
            }

            /**
             * Runs the login check first; the position tag is read and bounds-checked only after
             * login, because show may have replaced itemStates meanwhile.
             */
            private void _onClickTargetNumberedItem2Download(View v) {

                if (loginDialog == null || activity == null) {
                    return;
                }

                LoginScopeCoroutines loginScope = getLoginScopeCoroutines();
                if (loginScope == null) {
                    return;
                }
                loginScope.loginWithAliAndSwitchOrientation(getContext(), PageSourceHelper.getLoginSource("", ""), loginDialog, false, (isLogin) -> {

                    if (!isLogin) {
                        return;
                    }

                    Integer tag = (Integer) v.getTag();
                    // The tag was set to the adapter position in onBindViewHolder; values outside
                    // itemStates are ignored.
                    if (tag == null || tag >= itemStates.length || tag < 0) {
                        return;
                    }
                    _triggerTargetNumberItem2Download(tag);
                });
            }

            /**
             * Only state 12 starts a download and only state 13 shows a toast; cached and
             * in-progress episodes do nothing.
             */
            private void _triggerTargetNumberItem2Download(int index) {
                int state = itemStates[index];
                if (state == 12) {
                    final PlayItemView view2Download = LitePalQueryHelper.findFirst(
                            DataSupport.where("serialNo = ? and sid = ?", String.valueOf(serialNumbers[index]),
                                    seriesId), PlayItemView.class);
                    // With no matching PlayItemView, no task is queued, but the state below still
                    // becomes 11.
                    if (view2Download != null) {
                        Observable.fromCallable(() -> {
                            boolean canDown = CacheFileUtils.addCacheTask(view2Download, selectedQuality);
                            return canDown;
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                            CacheFileUtils.startCache(LitePalApplication.getContext());
                            EventBus.getDefault().post(new VideoCacheItemAddEvent(seriesId));
                        });
                    }
                    itemStates[index] = 11;
                    // Refers to DownloadAdapter, so the whole grid is redrawn.
                    notifyDataSetChanged();
                    reportPlayAction(false);
                } else if (state == 13) {
                    ToastUtils2.show(numberTV.getContext().getResources()
                            .getString(R.string.do_not_support_cache));
                }
            }
        }
    }

    /**
     * Keeps its own copy of the list for the row count, while setViews reads the outer qualities
     * field; loadQualities sets both together.
     */
    private class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityViewHolder> {
        private List<SvrScopeQuality> qualities = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull QualityViewHolder holder, int position) {
            holder.setViews(position);
        }

        @Override
        public int getItemCount() {
            return qualities.size();
        }

        public void setData(List<SvrScopeQuality> qualities) {
            this.qualities.clear();
            if (qualities != null) {
                this.qualities.addAll(qualities);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public QualityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.player_cache_level_item, parent, false);
            return new QualityViewHolder(itemView);
        }

        private class QualityViewHolder extends RecyclerView.ViewHolder {
            private TextView nameTextView;
            private ImageView vipIconImage;

            public QualityViewHolder(@NonNull View itemView) {
                super(itemView);
                nameTextView = itemView.findViewById(R.id.level_name_tv);
                vipIconImage = itemView.findViewById(R.id.vnjoy_icon_iv);
            }

            public void setViews(int position) {

                // Reads from the outer list, so it depends on setData having received that same
                // list.
                SvrScopeQuality quality = DownloadController.this.qualities.get(position);
                // The label appends the resolution to the name only when a resolution is present.
                String name = TextUtils.isEmpty(quality.getResolution()) ? quality.getName() :
                        (quality.getName() + quality.getResolution());
                nameTextView.setText(name);
                // The entry matching selectedQuality is drawn in pink, all others in white.
                nameTextView.setTextColor(quality.getValue() == selectedQuality ? 0xFFFF5593 : 0xFFFFFFFF);
                // vtype 1 marks a VIP-only quality and shows the VIP icon.
                vipIconImage.setVisibility(quality.getVtype() == 1 ? View.VISIBLE : View.GONE);

                itemView.setOnClickListener((v) -> {
                    // A non-VIP user tapping a VIP-only quality is sent to the pay screen, and the
                    // current selection stays unchanged.
                    if (quality.getVtype() == 1 && !UserSession.isVip()) {
                        VipPayActivity.startJump(itemView.getContext(), "");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Redraws the list so the pink highlight moves, updates the header label, then
                    // collapses the list.
                    selectedQuality = quality.getValue();
                    notifyDataSetChanged();
                    levelTextView.setText(name);
                    qualityName = quality.getName();
                    toggleLevelList();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }
    }

    /**
     * Rotates the arrow 180 degrees about its center over 300 ms; fillAfter keeps it at the final
     * angle once the animation ends.
     */
    private void rotateArrow(boolean isListExpand) {
        RotateAnimation mDownArrowAnimation = new RotateAnimation(isListExpand ? 180f : 0f,
                isListExpand ? 360f : 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mDownArrowAnimation.setDuration(300);
        mDownArrowAnimation.setInterpolator(new LinearInterpolator());
        mDownArrowAnimation.setFillAfter(true);
        levelArrowImage.startAnimation(mDownArrowAnimation);

    }
    /**
     * Qualities come from the series' JSON; with no series or an empty string, two default entries
     * with values 1 and 2 and empty labels are used instead.
     */
    private void loadQualities() {
        SeriesView2 series = SeriesDao.getSeriesView(seriesId);
        String qualityList = series != null ? series.getScopeQualities() : "";
        if (!TextUtils.isEmpty(qualityList)) {
            qualities = JsonUtils.parseList(qualityList, SvrScopeQuality.class);
        } else {
            qualities = new ArrayList<>();
            qualities.add(new SvrScopeQuality("", "", 1, 0));
            qualities.add(new SvrScopeQuality("", "", 2, 0));
        }

        levelAdapter.setData(qualities);

        // The parsed list may be null or empty; then the header text and qualityName stay
        // unchanged.
        if (qualities == null || qualities.isEmpty()) {
            return;
        }
        // Keeps selectedQuality if it appears in the list, else falls back to the first entry; for
        // example values [1, 3] with selectedQuality 2 select 1.
        SvrScopeQuality quality = qualities.get(0);
        for (SvrScopeQuality q : qualities) {
            if (q.getValue() == selectedQuality) {
                quality = q;
                break;
            }
        }

        selectedQuality = quality.getValue();
        String qualityStr = TextUtils.isEmpty(quality.getResolution()) ? quality.getName() :
                (quality.getName() + quality.getResolution());
        levelTextView.setText(qualityStr);
        qualityName = quality.getName();
    }

    /**
     * Sends a download event with the chosen quality name, then a generic click event for the
     * current video.
     */
    private void reportPlayAction(boolean multiDownload) {
        if (videoInfo != null) {
            EventTracker.ClickTracker.trackDownload(videoInfo.sourceType, videoInfo.seriesId, qualityName, "", multiDownload);
        }
        EventTracker.ClickTracker.trackClick(videoInfo,"播放操作相关", "", new int[0]);
    }
}
