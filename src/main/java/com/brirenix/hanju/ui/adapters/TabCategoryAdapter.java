/*
 * Feeds a list of category videos to a RecyclerView inside a virtual-layout section, binding every
 * row with one of three holder kinds picked once from the layoutType given at construction. Pages
 * arrive through setPageItems, which replaces the list and resets impression tracking, and through
 * appendPageItems, which first drops incoming videos whose vid matches one of the last 30 already
 * held. Each holder loads its thumbnail with Glide from the fragment's context, sends detail taps
 * through a login guard, and reports an impression through one shared set so an item is reported
 * once per page set. The category holder also handles collect and like taps, asking for login
 * first.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.SeriesDetailLauncher;
import com.brirenix.hanju.common.CountViewHelper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model.provider.ImpressionReporter;
import com.brirenix.hanju.model2.data.bean.helper.LoginGuardHelper;
import com.brirenix.hanju.data.like.LikeActionProvider;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.HotVideoClickListener;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the page presenter for paged video data: the paging side calls setPageItems for a fresh
 * first page and appendPageItems for each later page, and both refresh the whole list with
 * notifyDataSetChanged.
 */
public class TabCategoryAdapter extends BaseWindowVideoAdapter implements IPagePresenter<HotVideoItem> {

    /**
     * Compared against layoutType in onCreateViewHolder: 2 selects DynamicVideoHolder, 1 selects
     * SeriesVideoHolder, and any other value selects CategoryVideoHolder.
     */
    private static final int TYPE_ONE_COLUMNS = 2;
    private static final int TYPE_TWO_COLUMNS = 1;

    /**
     * Passed to the login guard and to both login calls so that login dialogs run in this scope.
     */
    private LoginScopeCoroutines mLoginScopeCoroutines;
    /**
     * Source of the Context used for Glide loads and click tracking in the series and dynamic
     * holders.
     */
    private Fragment mFragment;
    private int layoutType;
    /**
     * Written into the video's fid just before a collect request in CategoryVideoHolder.
     */
    private int bigCid;

    /**
     * Backing list for all positions; setPageItems swaps in the caller's list itself, not a copy,
     * so later appends go into that same list.
     */
    private List<HotVideoItem> videoList = new ArrayList<>();
    private HotVideoClickListener mItemClickListener;
    /**
     * Items already reported as seen; the holders' visibility listeners check and fill it, and
     * only setPageItems empties it.
     */
    private HashSet<HotVideoItem> mVideoImpressionReport = new HashSet<>();

    public TabCategoryAdapter(LoginScopeCoroutines mLoginScopeCoroutines, Fragment fragment, int layoutType,int bigCid) {
        this.mLoginScopeCoroutines = mLoginScopeCoroutines;
        mFragment = fragment;
        this.layoutType = layoutType;
        this.bigCid = bigCid;
    }

    // 去掉与列表末尾30条重复的视频
    private List<HotVideoItem> delete(List<HotVideoItem> videoItemList){
        // With nothing loaded yet there is nothing to compare against, so the incoming list is
        // returned whole.
        if (videoList != null && !videoList.isEmpty()){
            HashSet<Integer> vidHashSet = new HashSet<>();
            // Walks back from the end over at most 30 entries: with 45 items it reads indices 44
            // down to 15, with 10 items all of them; null entries add no vid.
            for (int i = videoList.size() - 1; i >= 0 && i >= videoList.size() - 30; i--){
                if (videoList.get(i) != null){
                    vidHashSet.add(videoList.get(i).getVid());
                }
            }
            Iterator<HotVideoItem> iterator = videoItemList.iterator();
            // Removes matches from the passed list itself, so the caller's list is changed too;
            // duplicates inside the incoming batch are kept, since only vids already held are
            // checked.
            while (iterator.hasNext()){
                HotVideoItem item = iterator.next();
                if (item != null && vidHashSet.contains(item.getVid())){
                    iterator.remove();
                }
            }
        }
        return videoItemList;
    }

    @Override
    public void appendPageItems(List<HotVideoItem> videoItems) {
        // The incoming list must be non-null; after filtering, the survivors go after the existing
        // items, then the whole list is redrawn.
        videoList.addAll(delete(videoItems));
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row in one adapter gets the same holder kind and layout.
        if (layoutType == TYPE_ONE_COLUMNS){
            return new DynamicVideoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cate_video_type2, parent, false));
        }
        else if (layoutType == TYPE_TWO_COLUMNS){
            return new SeriesVideoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cate_video_type1, parent, false));
        }
        else {
            return new CategoryVideoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_video, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's kind alone decides which binding runs; only SeriesVideoHolder needs the
        // position, to pick its spacer side.
        final HotVideoItem item = videoList.get(position);
        if (holder instanceof DynamicVideoHolder) {
            ((DynamicVideoHolder) holder).setViews(item);
        } else if (holder instanceof SeriesVideoHolder) {
            ((SeriesVideoHolder) holder).bind(item, position);
        } else if (holder instanceof CategoryVideoHolder) {
            ((CategoryVideoHolder) holder).setViews(item);
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A plain linear helper; the two-per-row look of the series layout comes from the holder's
        // sizing and spacer views instead.
        return new LinearLayoutHelper();
    }

    class SeriesVideoHolder extends RecyclerView.ViewHolder {
        View leftSpaceView;
        ImageView thumbnailIV;
        TextView nameTV;
        TextView infoTV;
        private TextView collectionLabelTV;
        View rightSpaceView;
        LinearLayout videoInfoLL;
        private DisplayStatView statView;

        /**
         * Runs on every bind, giving the thumbnail its size from the total gap (one px18 plus two
         * px24 dimensions), the ratio and two columns.
         */
        private void measureSeriesIV() {
            //计算这一行的总间距
            int padding = (int)(DimenUtils.getDimension(R.dimen.px18_750) + DimenUtils.getDimension(R.dimen.px24_750) * 2);
            //宽 ：高 比例
            int columns = 2;//每一行展示2个
            DisplayUtils.resizeByRatio(1.6285714F, padding, columns, thumbnailIV, thumbnailIV.getContext());
        }

        public void bind(final HotVideoItem item, int position) {
            // A null item leaves the recycled views exactly as they were last bound.
            if (item == null) {
                return;
            }
            measureSeriesIV();
            // Position parity sets the spacers: position 4 shows only the left spacer, position 5
            // only the right one.
            leftSpaceView.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
            rightSpaceView.setVisibility(position % 2 == 1 ? View.VISIBLE : View.GONE);
            nameTV.setText(item.getTitle());
            videoInfoLL.setVisibility(View.GONE);
            // Without paragraph data the duration text is cleared, so a recycled row never keeps
            // an older video's duration.
            if(item.getParagraph() != null){
                infoTV.setText(NumberFormatter.formatDuration(item.getParagraph().getPd()));
            } else {
                infoTV.setText("");
            }

            // Hidden first because holders are reused; it is shown only when the part count is
            // above 1, so a count of 3 reads "3P" and a count of 1 shows nothing.
            collectionLabelTV.setVisibility(View.GONE);
            if(item.getParagraph() != null && item.getParagraph().getPc() > 1){
                collectionLabelTV.setVisibility(View.VISIBLE);
                collectionLabelTV.setText(item.getParagraph().getPc() + "P");
            }

            final Context context = mFragment.getContext();
            Glide.with(context)
                .load(item.getThumb())
                .apply(new RequestOptions()
                    .transform(new CenterCrop(),new RoundedCorners((int) DimenUtils.getDimension(R.dimen.px10_750)))

                ).into(thumbnailIV);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventTracker.track(context, "short_video_click_count",
                        "分类视频");
                    // When the guard returns true the detail page is not opened, yet the click is
                    // still recorded on both paths.
                    if (LoginGuardHelper.checkLoginGuard(mLoginScopeCoroutines,itemView.getContext(), item, mDialogFragmentCenter, "cate")) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SeriesDetailLauncher.launch(context, item, "cate");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The stat view is configured with a 0.9 rate and a 1000 ms threshold; its listener
            // reports the item only when it is not yet in the shared set, then adds it.
            statView.setHeightRate(0.9F);
            statView.setTimeThreshold(1000L);
            statView.setListener(()->{
                if (!mVideoImpressionReport.contains(item)) {
                    ImpressionReporter.getInstance().report(item,"分类短视频");
                    mVideoImpressionReport.add(item);
                }
            });
        }

        private SeriesVideoHolder(View itemView) {
            super(itemView);
            thumbnailIV = itemView.findViewById(R.id.imageview);
            nameTV = itemView.findViewById(R.id.name_tv);
            infoTV = itemView.findViewById(R.id.info_tv);
            collectionLabelTV = itemView.findViewById(R.id.collection_label_tv);
            leftSpaceView = itemView.findViewById(R.id.left_space_v);
            rightSpaceView = itemView.findViewById(R.id.right_space_v);
            videoInfoLL = itemView.findViewById(R.id.video_info_ll);
            statView = itemView.findViewById(R.id.hot_video_item_display_stat_view);
        }
    }

    class DynamicVideoHolder extends RecyclerView.ViewHolder {
        private ImageView iconIV;
        private TextView titleTV;
        private TextView durationTV;
        private TextView playCountTV;
        private TextView danmakuCountTV;
        private DisplayStatView statView;

        public void setViews(final HotVideoItem item) {
            // A missing paragraph gives an empty duration rather than leaving the previous row's
            // text.
            durationTV.setText(
                item.getParagraph() != null ? NumberFormatter.formatDuration(item.getParagraph().getPd()) : ""
            );
            titleTV.setText(item.getTitle());
            // A missing count object yields 0 for both play and comment-overlay counts; the
            // overlay count is formatted, while the play count is shown as its raw number.
            int playCount = item.getCount() != null ? item.getCount().getPlay() : 0;
            int danmakuCount = item.getCount() != null ? item.getCount().getDanmu() : 0;

            danmakuCountTV.setText(NumberFormatter.formatCount(danmakuCount));
            playCountTV.setText(String.valueOf(playCount));
            final Context context = mFragment.getContext();
            Glide.with(context)
                .load(item.getThumb())
                .apply(new RequestOptions()
                    .transform(new CenterCrop(),new RoundedCorners(10))

                )
                .into(iconIV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventTracker.track(context, "short_video_click_count",
                        "分类视频");
                    // Same guard rule as the series holder: a true result stops before opening the
                    // detail page, and the click is recorded either way.
                    if (LoginGuardHelper.checkLoginGuard(mLoginScopeCoroutines,itemView.getContext(), item, mDialogFragmentCenter, "cate")) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SeriesDetailLauncher.launch(context, item, "cate");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Same once-per-page-set impression rule as the series holder, sharing the adapter's
            // set.
            statView.setHeightRate(0.9F);
            statView.setTimeThreshold(1000L);
            statView.setListener(()->{
                if (!mVideoImpressionReport.contains(item)) {
                    ImpressionReporter.getInstance().report(item,"分类短视频");
                    mVideoImpressionReport.add(item);
                }
            });
        }

        private DynamicVideoHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.dynamic_title);
            durationTV = itemView.findViewById(R.id.duration_tv);
            playCountTV = itemView.findViewById(R.id.dynamic_play_count_tv);
            danmakuCountTV = itemView.findViewById(R.id.dynamic_danmaku_count_tv);
            iconIV = itemView.findViewById(R.id.dynamic_icon);
            statView = itemView.findViewById(R.id.display_stat_view);

        }
    }

    /**
     * Fills the view fields declared by its base holder and adds collect, like, play and detail
     * handlers on top of the base binding.
     */
    class CategoryVideoHolder extends BaseWindowVideoViewHolder {

        private DisplayStatView statView;
        private CategoryVideoHolder(View itemView) {
            super(itemView);
            mCoverIV = (ImageView) itemView.findViewById(R.id.cate_video_iv);
            mTitleTV = (TextView) itemView.findViewById(R.id.cate_video_title_tv);
            mDurationTV = (TextView) itemView.findViewById(R.id.cate_video_duration_tv);
            mInfoTV = (TextView) itemView.findViewById(R.id.cate_video_play_count_tv);
            mMaskView = itemView.findViewById(R.id.cate_video_mask_rl);
            mInfoRL = (RelativeLayout) itemView.findViewById(R.id.cate_video_info_rl);
            mNiceIV = (ImageView) itemView.findViewById(R.id.cate_video_nice_iv);
            mNiceRL = (RelativeLayout) itemView.findViewById(R.id.cate_video_nice_rl);
            mLikeIV = (ImageView) itemView.findViewById(R.id.cate_video_add_collection_iv);
            mLikeRL = (RelativeLayout) itemView.findViewById(R.id.cate_video_add_collection_rl);
            mNiceTV = (TextView) itemView.findViewById(R.id.cate_video_nice_tv);
            mCommentTV = (TextView) itemView.findViewById(R.id.cate_video_comment_tv);
            statView = itemView.findViewById(R.id.display_stat_view);
            // Sized once per holder, not per bind, with ratio 1.7857143, no padding and a single
            // column.
            DisplayUtils.resizeByRatio(1.7857143F, 0, 1, mMaskView, itemView.getContext());
        }

        @Override
        protected void setViews(final HotVideoItem item) {
            // The base binding runs first; the lines below then overwrite the info text and the
            // like and collect states with this item's counts.
            super.setViews(item);
            // Each count falls back to 0 when the item has no count object.
            int playCount = item.getCount() != null ? item.getCount().getPlay() : 0;
            int likeCount = item.getCount() != null ? item.getCount().getLike() : 0;
            int commentCount = item.getCount() != null ? item.getCount().getPost() : 0;
            mInfoTV.setText(playCount + "次播放");
            setLike(isLike);
            mNiceTV.setText(NumberFormatter.formatCount(likeCount));
            mCommentTV.setText(String.valueOf(commentCount));
            // The like icon comes from the stored liked state for the item's gvid, not from the
            // item's own counts.
            setNice(LikeStateProvider.isLiked(item.getGvid()));
            mLikeRL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The category id is stamped on the video before either collect path, so a
                    // collect made after login still carries it.
                    mVideo.setFid(bigCid);
                    // A logged-out user with a dialog center sees a login prompt and collects only
                    // if login succeeds; in every other case collectVideo is called directly.
                    if (!UserSession.isLogin()
                        && mDialogFragmentCenter != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("text", DimenUtils.getString(R.string.login_then_like));
                        bundle.putString("from", PageSourceHelper.getLoginSource("分类短视频", "收藏"));
                        mLoginScopeCoroutines.loginWithAli2(mLikeRL.getContext(), bundle,
                            mDialogFragmentCenter, true, result -> {
                                if (result) {
                                    collectVideo();
                                }
                            }
                        );
                    } else {
                        collectVideo();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // This tap has no login guard; it is tracked with its own label and then
                    // forwarded to the click listener, when one is set.
                    EventTracker.track(v.getContext(), "short_video_click_count",
                        "分类视频排行3播放按钮");
                    if (mItemClickListener != null) {
                        mItemClickListener.onHotItemClicked(item, mMaskView);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mInfoRL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventTracker.track(v.getContext(), "short_video_click_count",
                        "分类视频");
                    // Unlike the cover tap, the info area goes through the login guard, and the
                    // listener is called only when the guard returns false.
                    if (LoginGuardHelper.checkLoginGuard(mLoginScopeCoroutines,itemView.getContext(), item, mDialogFragmentCenter, "cate")) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (mItemClickListener != null) {
                        mItemClickListener.onHotDetailClicked(item, mMaskView);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mNiceRL.setOnClickListener(v -> {
                // Without a dialog center the tap only records the click and does nothing else.
                if (mDialogFragmentCenter == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mLoginScopeCoroutines.loginWithAli(itemView.getContext(),
                    PageSourceHelper.getLoginSource("分类短视频", "点赞短视频"),
                    mDialogFragmentCenter, true, result -> {
                        // A failed or cancelled login leaves the like state and count unchanged.
                        if (!result) {
                            return;
                        }
                        // Toggles on the stored state: a liked video is unliked and the shown
                        // count drops by one but not below 0, so "5" becomes 4 and "0" stays 0;
                        // otherwise it is liked and the count rises by one.
                        if (LikeStateProvider.isLiked(item.getGvid())) {
                            LikeActionProvider.unlike(item.getGvid());
                            setNice(false);
                            // The new count is parsed from the text on screen rather than from the
                            // item, so each tap builds on what the user sees.
                            int plusCount = CountViewHelper.INSTANCE.parseCount(mNiceTV);
                            mNiceTV.setText(NumberFormatter.formatCount(plusCount > 0 ? plusCount - 1 : 0));
                        } else {
                            LikeActionProvider.like(item.getGvid(), item.getVideoType());
                            setNice(true);
                            int plusCount = CountViewHelper.INSTANCE.parseCount(mNiceTV);
                            mNiceTV.setText(NumberFormatter.formatCount(plusCount + 1));
                        }
                    });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Same once-per-page-set impression rule as the other holders.
            statView.setHeightRate(0.9F);
            statView.setTimeThreshold(1000L);
            statView.setListener(()->{
                if (!mVideoImpressionReport.contains(item)) {
                    ImpressionReporter.getInstance().report(item,"分类短视频");
                    mVideoImpressionReport.add(item);
                }
            });
        }

        final TabCategoryAdapter outerAdapter() {
            // Returns the enclosing adapter instance that created this holder.
            return TabCategoryAdapter.this;
        }
    }

    @Override
    public void setPageItems(List<HotVideoItem> videoItems) {
        // Emptied so that items on the new page are reported again when they come into view.
        mVideoImpressionReport.clear();
        // Assigns the caller's list directly: no duplicate filtering is done here, and later
        // appends and removals act on that same list.
        videoList = videoItems;
        notifyDataSetChanged();
    }

    public void setItemClickListener(HotVideoClickListener itemClickListener) {
        // May stay null; the cover and info taps check for null before calling it.
        mItemClickListener = itemClickListener;
    }

}
