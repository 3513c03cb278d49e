/*
 * Feeds a two-column vlayout grid of short-video cards from one of two sources picked by the
 * inherited mPosition. In mode 3 the cards come from hotVideoList, set through resetData. In every
 * other mode they come from the VideoItem list that setVideoList builds. VideoViewHolder.bind
 * sizes each card, decorates the title, reports one impression through mImpressionCallback, and on
 * tap runs the login guard before calling the HotVideoClickListener or opening
 * VideoShortTopPlayActivity. In mode 3 the impression state lives in mReportedHotVideos, so
 * resetData and onBindViewHolder must keep that set in step with the list.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.common.ColorSpanHelper;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.bean.VideoItem;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.brirenix.hanju.model.provider.VideoReadStore;
import com.brirenix.hanju.model2.data.bean.helper.LoginGuardHelper;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HotVideoAdapter extends BaseShortVideoAdapter {
    /**
     * Source list for mode 3 only; resetData stores the caller's list reference here rather than a
     * copy.
     */
    private List<HotVideoItem> hotVideoList = new ArrayList<>();

    private HotVideoClickListener mItemViewClickedIf;

    /**
     * Handed to LoginGuardHelper.checkLoginGuard on every tap; it stays null until setCoroutine is
     * called.
     */
    private LoginScopeCoroutines mCoroutine;

    /**
     * Hot videos whose impression was already reported in mode 3. onBindViewHolder reads it to
     * seed each new VideoItem, and resetData clears it when a different list arrives.
     */
    private Set<HotVideoItem> mReportedHotVideos = new HashSet<>();

    public interface HotVideoClickListener {
        void onItemClicked(HotVideoItem hotVideo);
    }

    /**
     * Prepends a batch to mVideoList and redraws the whole grid. A null list is ignored entirely,
     * while an empty list still trims and redraws.
     */
    @Override
    public void setVideoList(List<SrvFeedVideoItem> videoList) {
        if (videoList == null) {
            return;
        }
        // The trim runs once per call and before the prepend: 400 items drop to 392, and a batch
        // of 10 then brings the list to 402.
        if (mVideoList.size() > 399) {
            // drop the last 8 items to keep the list bounded
            for (int i = 0; i < 8; i++) {
                mVideoList.remove(mVideoList.size() - 1);
            }
        }

        List<VideoItem> list = new ArrayList<>();
        if (!videoList.isEmpty()) {
            for (HotVideoItem item : videoList) {
                list.add(new VideoItem(item));
            }
        }
        // Inserting at index 0 shifts every existing position by the batch size, and
        // notifyDataSetChanged rebinds all of them.
        mVideoList.addAll(0, list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so onCreateViewHolder ignores viewType and all
        // holders are interchangeable.
        return 11;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // With auto-expand off, a lone item in the last row keeps one column's width instead of
        // stretching across both.
        GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    /**
     * Holds one card's views; bind resets each of them on every call because holders are recycled
     * across positions.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameTv;
        TextView infoTv;
        private TextView collectionLabel;
        View leftSpace;
        View rightSpace;
        private LinearLayout videoInfo; //显示播放数和评论数
        private TextView playCount; //播放数
        private TextView commentCount; //评论数
        private DisplayStatView displayStat;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imageview);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            infoTv = (TextView) itemView.findViewById(R.id.info_tv);
            collectionLabel = (TextView) itemView.findViewById(R.id.collection_label_tv);
            leftSpace = itemView.findViewById(R.id.left_space_v);
            rightSpace = itemView.findViewById(R.id.right_space_v);
            videoInfo = (LinearLayout) itemView.findViewById(R.id.video_info_ll);
            playCount = (TextView) itemView.findViewById(R.id.feed_play_count_tv);
            commentCount = (TextView) itemView.findViewById(R.id.feed_comment_count_tv);
            displayStat = (DisplayStatView) itemView.findViewById(R.id.hot_video_item_display_stat_view);
        }

        public void bind(VideoItem videoItem, int position) {
            final Context context = itemView.getContext();
            final HotVideoItem item = videoItem.getItem();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
            // Width of one column at 16:9, computed as (screen width − px8_750) × 9/32. For
            // example, a 1080 px screen with an 8 px dimension gives 1072 / 32 × 9 = 301.5, cast
            // down to 301.
            lp.height = (int) ((DisplayUtils.getScreenWidth(itemView.getContext()) - DimenUtils.getDimension(R.dimen.px8_750)) / 32f * 9);
            thumbnail.setLayoutParams(lp);

            // Even positions (left column) show only the right spacer and odd positions only the
            // left one, so the gap falls between the columns; position 4 shows rightSpace,
            // position 5 leftSpace.
            leftSpace.setVisibility((position % 2 == 1) ? View.VISIBLE : View.GONE);
            rightSpace.setVisibility((position % 2 == 0) ? View.VISIBLE : View.GONE);

            // The lock icon wins over the popular icon. The popular icon appears only in mode 1
            // when getHot() equals 1; a null getHot() counts as not hot.
            if (LoginGuardHelper.isLocked(item)) {
                ColorSpanHelper.setTextWithIcon(context, nameTv, item.getTitle(), R.mipmap.qxk_icon);
            } else {
                if (mPosition == 1) {
                    // In mode 1 the item must be a SrvFeedVideoItem, or the cast throws
                    // ClassCastException.
                    if ((((SrvFeedVideoItem) item).getHot() != null && ((SrvFeedVideoItem) item).getHot() == 1)) {
                        ColorSpanHelper.setTextWithIcon(context, nameTv, item.getTitle(), R.mipmap.feed_popular);
                    } else {
                        nameTv.setText(item.getTitle());
                    }
                } else {
                    nameTv.setText(item.getTitle());
                }
            }
            // Colour is set on every bind so a recycled view never keeps the previous video's read
            // state.
            nameTv.setTextColor(VideoReadStore.isRead(item.getGvid())
                    ? ColorUtils2.getColor(R.color.title3_color_a0a0a0_dark_666666) : ColorUtils2.getColor(R.color.title_color_000000_dark_cccccc));

            if (item.getParagraph() != null) {
                infoTv.setText(NumberFormatter.formatDuration(item.getParagraph().getPd()));
            } else {
                // Cleared so a recycled holder doesn't keep the previous video's duration.
                infoTv.setText("");
            }

            // Hidden first for the same recycling reason. It is shown only for more than one part;
            // a getPc() of 3 gives "3P".
            collectionLabel.setVisibility(View.GONE);
            if (item.getParagraph() != null && item.getParagraph().getPc() > 1) {
                collectionLabel.setVisibility(View.VISIBLE);
                collectionLabel.setText(item.getParagraph().getPc() + "P");
            }

            displayStat.setHeightRate(0.9f);
            displayStat.setTimeThreshold(1000);
            // The impressed flag limits each VideoItem to one report, and nothing is reported
            // while mImpressionCallback is null. In mode 3 the VideoItem is rebuilt on each bind,
            // so the item also goes into mReportedHotVideos to keep the flag across rebinds.
            displayStat.setListener(() -> {
                if (mImpressionCallback != null && !videoItem.isImpressed()) {
                    mImpressionCallback.onImpression(item);
                    videoItem.setImpressed(true);

                    if (mPosition == 3) {
                        mReportedHotVideos.add(item);
                    }
                }
            });

            // Mode 3 hides the count row. Other modes show it, with both counts falling back to 0
            // when getCount() is null.
            if (mPosition != 3) {
                videoInfo.setVisibility(View.VISIBLE);
                int playCountNum = 0;
                if (item.getCount() != null) {
                    playCountNum = item.getCount().getPlay();
                }

                int commentCountNum = 0;
                if (item.getCount() != null) {
                    commentCountNum = item.getCount().getPost();
                }

                playCount.setText(NumberFormatter.formatCount(playCountNum));
                commentCount.setText(NumberFormatter.formatCount(commentCountNum));
            } else {
                videoInfo.setVisibility(View.GONE);
            }

            Glide.with(context)
                    .load(item.getThumb())
                    .apply(getImageTransformsOptions())
                    .into(thumbnail);

            // The tap is counted under a page label, then the login guard may stop it. Otherwise
            // mode 2 opens the player directly and every other mode hands the item to the
            // listener. The Sensors click hook runs on both exit paths.
            itemView.setOnClickListener(v -> {
                // These defaults apply to every mode except 1 and 2, mode 3 included.
                String pnt = "首页推荐tab";
                String eventName = "index";
                if (mPosition == 1) {
                    pnt = "首页推荐tab_feed";
                    eventName = "feed";
                } else if (mPosition == 2) {
                    pnt = "剧集详情";
                    eventName = "series_detail";
                }

                EventTracker.track(context, "short_video_click_count", pnt);

                // When the guard returns true the tap is consumed: the item is not marked read and
                // neither the listener nor the player is reached.
                if (LoginGuardHelper.checkLoginGuard(mCoroutine, itemView.getContext(), item, mDialogFragmentCenter, eventName)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (mPosition != 2) {
                    if (mItemViewClickedIf != null) {
                        // Marking read and recolouring happen only when a listener is set; the
                        // colour changes in place without waiting for a rebind.
                        VideoReadStore.markRead(item.getGvid());
                        nameTv.setTextColor(ColorUtils2.getColor(R.color.title3_color_a0a0a0_dark_666666));
                        mItemViewClickedIf.onItemClicked(item);
                    }

                } else {
                    // Mode 2 skips the listener and passes the item itself as the "shortVideo"
                    // extra.
                    Intent intent = new Intent(context, VideoShortTopPlayActivity.class);
                    intent.putExtra("shortVideo", item);
                    intent.putExtra("from", "series_detail");
                    intent.putExtra("play_source_page", "经典剧集详情");
                    context.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private RequestOptions getImageTransformsOptions() {
        // Builds new options on each call; CenterCrop fills the thumbnail bounds and crops the
        // excess.
        return new RequestOptions().transform(new Transformation[]{new CenterCrop()});
    }

    private void setMarginView(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Only a different list instance clears the reported set. Passing the same list again keeps
     * earlier impressions so they are not reported twice.
     */
    public void resetData(List<HotVideoItem> hotList) {
        if (hotVideoList != hotList) {
            mReportedHotVideos.clear();
        }

        hotVideoList = hotList;
        notifyDataSetChanged();
    }

    public void setIItemViewClicked(HotVideoClickListener mItemViewClickedIf) {
        this.mItemViewClickedIf = mItemViewClickedIf;
    }

    public void setCoroutine(LoginScopeCoroutines coroutine) {
        mCoroutine = coroutine;
    }

    @Override
    public int getItemCount() {
        // Counts whichever list the current mode uses; the other list is ignored.
        return mPosition == 3 ? hotVideoList.size() : mVideoList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root's layout_* XML attributes are not applied, and RecyclerView
        // gives the view default layout params.
        View view = View.inflate(parent.getContext(), R.layout.item_cate_video_type1, null);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoItem videoItem = null;
        if (mPosition != 3) {
            videoItem = mVideoList.get(position);
        } else {
            HotVideoItem item = hotVideoList.get(position);

            // Builds a fresh VideoItem per bind, its impressed flag read from the set; the lookup
            // relies on HotVideoItem's equals and hashCode.
            videoItem = new VideoItem(item, mReportedHotVideos.contains(item));
        }

        ((VideoViewHolder) holder).bind(videoItem, position);
    }
}
