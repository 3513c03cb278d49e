/*
 * Feeds a vlayout linear section of related videos in one of two modes, chosen by the inherited
 * mPosition. When it equals 2, every row is a video taken from the inherited mVideoList.
 * Otherwise, stream units loaded by a BayesStreamAgent come first, followed by the server
 * recommendations. setRecommends resets the lists and impression marks, then may start a new agent
 * whose onStreamLoaded callback appends units and refreshes. Video rows handle clicks through a
 * throttled listener behind a login guard and report each impression once per recommendation set;
 * stream rows send the touch point and row size to the agent on click.
 */
package com.brirenix.hanju.ui.adapters.shortVideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.ad.stream.BayesStreamAgent;
import com.brirenix.hanju.ad.stream.BayesStreamUnit;
import com.brirenix.hanju.common.SeriesDetailLauncher;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.bean.carp.CarpConfigModel;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.provider.ImpressionReporter;
import com.brirenix.hanju.model2.data.bean.helper.LoginGuardHelper;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.view.click.ThrottledClickListener;
import com.brirenix.hanju.tv_library.common.AesUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.BaseWindowVideoAdapter;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.json.JsonUtils;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 相关视频下方视频列表Adapter
 */
public class RelatedVideoAdapter extends BaseWindowVideoAdapter implements BayesStreamAgent.StreamAgentCallback {
    private final static String TAG = "RelatedVideoAdapter";
    /**
     * View type for stream unit rows; getItemViewType returns it only outside mode 2, and only for
     * positions below the stream count.
     */
    private static final int VIEW_TYPE_STREAM_AD = 1;
    private static final int VIEW_TYPE_VIDEO = 2;
    /**
     * Set on any video row click, even when the login guard then stops the navigation; read
     * through hasClickedRelated.
     */
    private boolean mHasClicked;
    private ItemClickListener<HotVideoItem> mListener;
    /**
     * Holds the list passed to setRecommends itself, since that method assigns it directly.
     */
    private List<SvrRecommendHotVideoItem> mRecommendList = new ArrayList<>();
    /**
     * Stream units always occupy positions 0 to size - 1, so this size is the offset subtracted
     * when indexing mRecommendList.
     */
    private List<BayesStreamUnit> mStreamList = new ArrayList<>();
    /**
     * Videos already reported as impressions, cleared by setRecommends so a new set reports again;
     * membership relies on HotVideoItem's equals and hashCode.
     */
    private HashSet<HotVideoItem> mVideoImpressionReport = new HashSet<>();
    /**
     * Impression source label; while it is null or empty, no impressions are reported.
     */
    private String mSource;
    /**
     * Agent created from the latest accepted config; it also binds stream images and receives
     * stream clicks, and setRecommends releases it before trying to create another.
     */
    private BayesStreamAgent mStreamAgent;
    private LoginScopeCoroutines mLoginScopeCoroutines;

    public RelatedVideoAdapter bindSource(String source) {
        mSource = source;
        return this;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        if (type == VIEW_TYPE_VIDEO) {
            View itemView = View.inflate(parent.getContext(), R.layout.item_related_video, null);
            return new RelatedVideoViewHolder(itemView);
        } else {
            View itemView = View.inflate(parent.getContext(), R.layout.item_short_video_stream_ad, null);
            return new RelatedVideoAdapter.StreamAdViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // In mode 2 getItemViewType returns VIEW_TYPE_VIDEO for every position, so each holder
        // here is a RelatedVideoViewHolder.
        if (mPosition == 2) {
            ((RelatedVideoViewHolder) holder).bindVideo(mVideoList.get(position).getItem());
        } else {
            // Example: with 2 stream units and 5 recommendations, position 3 is a video row bound
            // to mRecommendList index 3 - 2 = 1.
            if (holder instanceof RelatedVideoViewHolder) {
                ((RelatedVideoViewHolder) holder).bindVideo(mRecommendList.get(position - mStreamList.size()));
            } else if (holder instanceof StreamAdViewHolder) {
                ((StreamAdViewHolder) holder).bindStream(mStreamList.get(position));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mPosition == 2) {
            return VIEW_TYPE_VIDEO;
        } else {
            if (position < mStreamList.size()) {
                return VIEW_TYPE_STREAM_AD;
            } else {
                return VIEW_TYPE_VIDEO;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mPosition == 2) {
            return mVideoList.size();
        } else {
            // Stream units and recommendations are counted together, e.g. 2 + 5 = 7 rows.
            return mRecommendList.size() + mStreamList.size();
        }
    }

    public void setListener(ItemClickListener<HotVideoItem> listener) {
        mListener = listener;
    }

    public boolean hasClickedRelated() {
        return mHasClicked;
    }

    public void setRecommends(List<SvrRecommendHotVideoItem> recommendList, String carpConfig) {
        mRecommendList = recommendList;
        // Old stream units and impression marks belong to the previous set, so they are dropped
        // before the refresh.
        mStreamList.clear();
        mVideoImpressionReport.clear();
        notifyDataSetChanged();

        // The previous agent is released whether or not the new config produces a replacement.
        if (mStreamAgent != null) {
            mStreamAgent.release();
        }
        // With an empty config no agent is started, and the list shows recommendations only.
        if (!TextUtils.isEmpty(carpConfig)) {
            EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_vp_pass");
            // Any exception thrown while decrypting, parsing or starting is caught, so the
            // recommendations already shown remain.
            try {
                // The config arrives encrypted; it is decrypted with AesUtils, then parsed as
                // CarpConfigModel JSON.
                String json = AesUtils.decrypt(carpConfig);
                CarpConfigModel carp = JsonUtils.fromJson(json, CarpConfigModel.class);
                // An agent starts only when the placement exists, its channel is exactly "by" and
                // it carries app info.
                if (carp != null
                        && carp.getPlacement() != null
                        && TextUtils.equals(carp.getPlacement().getChannel(), "by")
                        && carp.getPlacement().getAppInfo() != null) {
                    // Passes this adapter as the callback, so loaded units arrive through
                    // onStreamLoaded.
                    mStreamAgent = new BayesStreamAgent(1, this, carp.getPlacement(), null);
                    mStreamAgent.start();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStreamLoaded(List<BayesStreamUnit> streams) {
        // Appends rather than replaces, and since units come first, every recommendation shifts
        // down by the number added.
        mStreamList.addAll(streams);
        notifyDataSetChanged();
    }

    class RelatedVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView coverIV;
        TextView titleTV;
        TextView authorTV;
        TextView playCountTV;
        TextView timeTV;
        private TextView collectionLabelTV;
        private DisplayStatView statView;

        public RelatedVideoViewHolder(View itemView) {
            super(itemView);
            coverIV = (ImageView) itemView.findViewById(R.id.related_video_cover_iv);
            titleTV = (TextView) itemView.findViewById(R.id.related_video_title_tv);
            authorTV = (TextView) itemView.findViewById(R.id.related_video_author_tv);
            playCountTV = (TextView) itemView.findViewById(R.id.related_video_play_count_tv);
            timeTV = (TextView) itemView.findViewById(R.id.related_video_time_tv);
            collectionLabelTV = itemView.findViewById(R.id.collection_label_tv);
            statView = itemView.findViewById(R.id.display_stat_view);

        }

        /**
         * Every view is set or reset on each bind because holders are recycled; click and
         * impression listeners are installed per video.
         */
        public void bindVideo(final HotVideoItem video) {
            Context context = itemView.getContext();
            Glide.with(context)
                    .load(video.getThumb())
                    .apply(RequestOptions.centerCropTransform())
                    .into(coverIV);
            titleTV.setText(video.getTitle());
            // Only in mode 2 does the author line get the formatted publish time; otherwise
            // authorTV is left as it is.
            if (mPosition == 2) {
                authorTV.setText(NumberFormatter.formatTime(video.getPublishTime()));
            }
            // A missing count shows as 0, formatted and followed by 次播放.
            int playCount = video.getCount() == null ? 0 : video.getCount().getPlay();
            playCountTV.setText(NumberFormatter.formatCount(playCount) + "次播放");
            // Duration is shown only for a positive pd and is hidden otherwise.
            if (video.getParagraph() != null && video.getParagraph().getPd() > 0) {
                timeTV.setVisibility(View.VISIBLE);
                timeTV.setText(NumberFormatter.formatDuration(video.getParagraph().getPd()));
            } else {
                timeTV.setVisibility(View.GONE);
            }
            // Hidden first so a recycled row does not keep an old label; it is shown only for more
            // than one part, e.g. pc 3 gives "3P".
            collectionLabelTV.setVisibility(View.GONE);
            if (video.getParagraph() != null && video.getParagraph().getPc() > 1) {
                collectionLabelTV.setVisibility(View.VISIBLE);
                collectionLabelTV.setText(video.getParagraph().getPc() + "P");
            }
            itemView.setOnClickListener(new ThrottledClickListener(TAG) {
                @Override
                public void onThrottledClick(View v) {
                    // Set before the login check, so hasClickedRelated reports true even if the
                    // guard intercepts.
                    mHasClicked = true;
                    String webViewPath = "detail";
                    //统计
                    if (mPosition == 2) {
                        EventTracker.track(context, "short_video_click_count", "剧集详情");
                        webViewPath = "series_detail";
                    } else {
                        EventTracker.track(context, "short_video_click_count", "短视频顶部播放相关视频");
                    }
                    // When the guard returns true it has taken over the click, with webViewPath
                    // "series_detail" in mode 2 and "detail" otherwise, so nothing else runs.
                    if (LoginGuardHelper.checkLoginGuard(mLoginScopeCoroutines,
                            RelatedVideoViewHolder.this.itemView.getContext(), video,
                            mDialogFragmentCenter, webViewPath)) {
                        return;
                    }
                    // Mode 2 opens series detail directly; otherwise navigation goes to the
                    // listener, and nothing happens if none is set.
                    if (mPosition == 2) {
                        EventTracker.track(context, "series_detail_video_click");
                        SeriesDetailLauncher.launch(context, video, "series_detail");
                    } else {
                        if (mListener != null) {
                            mListener.onItemClicked(video);
                        }
                    }
                }
            });
            // The stat view is given a 0.9 height rate and a 1000 time threshold before its
            // listener runs.
            statView.setHeightRate(0.9f);
            statView.setTimeThreshold(1000L);
            statView.setListener(() -> {
                // Reports each video once per recommendation set, and only when a source was
                // bound.
                if (!mVideoImpressionReport.contains(video) && !TextUtils.isEmpty(mSource)) {
                    ImpressionReporter.getInstance().report(video, mSource);
                    mVideoImpressionReport.add(video);
                }
            });
        }
    }

    class StreamAdViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbIV;
        private TextView titleTV;
        /**
         * The -999 values are what gets reported if a click arrives before any ACTION_DOWN is
         * recorded.
         */
        private int touchX = -999;
        private int touchY = -999;

        public StreamAdViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.stream_title_tv);
            thumbIV = itemView.findViewById(R.id.stream_thumb_iv);
        }

        public void bindStream(BayesStreamUnit stream) {
            titleTV.setText(stream.getTitle());
            thumbIV.setImageBitmap(stream.getBitmap());

            // Image binding and click reporting go to the current agent; with no agent, the row
            // only shows the title and bitmap.
            if (mStreamAgent != null) {
                mStreamAgent.bindImage(thumbIV);
            }
            // Records the ACTION_DOWN point relative to the row; returning false lets the click
            // still be dispatched.
            itemView.setOnTouchListener((v, event) -> {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            });
            // Sends the last touch point and the row size to the agent, then records the click for
            // SensorsData auto-tracking.
            itemView.setOnClickListener(v -> {
                if (mStreamAgent != null) {
                    mStreamAgent.reportClick(
                            itemView.getContext(),
                            touchX,
                            touchY,
                            itemView.getWidth(),
                            itemView.getHeight());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Login scope handed to LoginGuardHelper on video clicks.
     */
    public void setCoroutine(LoginScopeCoroutines loginScopeCoroutines) {
        mLoginScopeCoroutines = loginScopeCoroutines;
    }
}
