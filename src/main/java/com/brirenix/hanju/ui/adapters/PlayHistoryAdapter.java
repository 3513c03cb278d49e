/*
 * Shows play history items in an editable list, grouping rows under a time label that is shown
 * only where the formatted last-play-end time changes. addData replaces the wrapped
 * SelectableHistoryItem list and addMoreData appends to it. Each bind compares the row's formatted
 * time with its neighbours to choose a display type, which sets the time label's visibility and
 * the margins. The inherited mCurrentMode decides whether a click toggles selection, reporting
 * counts to mDeleteListener, or opens the content and sends a "history_play" event. Removed items
 * are deleted from the Room database on a background thread, and short-video impressions are
 * reported once per gvid.
 */
package com.brirenix.hanju.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.module.time.TimeFormatUtils;
import com.brirenix.hanju.view.click.ThrottledClickListener;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.bean.SelectableHistoryItem;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.provider.ImpressionReporter;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.media.DurationFormatter;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePalApplication;

public class PlayHistoryAdapter extends EditableAdapter<SelectableHistoryItem, PlayHistoryAdapter.HistoryViewHolder> {


    /**
     * 与前后两项时间相同，显示这个类型
     */
    private static final int TYPE_AMONG = 3;
    /**
     * 与前一项时间相同、与后一项时间不同，显示这个类型
     */
    private static final int TYPE_BOTTOM_ABOVE_TIME = 4;
    /**
     * 列表最后一项，且与前一项时间相同，显示这个类型
     */
    private static final int TYPE_BOTTOM = 5;
    /**
     * 所有item中的第一个，显示这个类型
     */
    private static final int TYPE_TOP = 1;
    /**
     * 显示在列表中间，与前一个时间不同，都显示这个类型
     */
    private static final int TYPE_TOP_WITH_TIME = 2;
    /**
     * Pixel sizes are read from dimension resources once, when the class loads, through the
     * LitePal application context. That context must exist before this class is first used.
     */
    private static final int PX_30 = (int) LitePalApplication.getContext().getResources().getDimension(R.dimen.px30_750);
    private static final int PX_10 = (int) LitePalApplication.getContext().getResources().getDimension(R.dimen.px10_750);

    /**
     * 已上报曝光(Impression)的视频gvid，避免重复上报
     */
    private HashSet<String> mImpressReportedVideos = new HashSet<>();

    private ItemClickListener<VideoPlayHistoryView> mListener;
    /**
     * Both margin helpers run on every bind because holders are recycled and would otherwise keep
     * the previous row's margins. The layout params of contentLayout must be MarginLayoutParams,
     * or the cast fails.
     */
    private void changeMarginBottom(HistoryViewHolder holder, int bottomMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
        params.bottomMargin = bottomMargin;
        holder.contentLayout.setLayoutParams(params);
    }

    private void changeMarginTop(HistoryViewHolder holder, int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
        params.topMargin = topMargin;
        holder.contentLayout.setLayoutParams(params);
    }

    /**
     * Compares the formatted time with the neighbours' times. For times [A, A, A, B], position 0
     * is TYPE_TOP, 1 is TYPE_AMONG, 2 is TYPE_BOTTOM_ABOVE_TIME and 3 is TYPE_TOP_WITH_TIME. A
     * single-item list or position 0 is always TYPE_TOP, whatever comes next.
     */
    private int getDisplayType(int position, String time) {
        if (position == 0) {
            return TYPE_TOP;
        }
        if (!time.equals(TimeFormatUtils.formatTime
                (mDataList.get(position - 1).getData().getLastPlayEndTime()))) {
            return TYPE_TOP_WITH_TIME;
        }
        // Checked before looking at position + 1, so the last row never reads past the end of the
        // list.
        if (position == mDataList.size() - 1) {
            //已经是最后一个,且与前一个时间相同,显示在最底部
            return TYPE_BOTTOM;
        }
        if (time.equals
                (TimeFormatUtils.formatTime
                        (mDataList.get(position + 1).getData().getLastPlayEndTime()))) {
            return TYPE_AMONG;
        }
        return TYPE_BOTTOM_ABOVE_TIME;

    }

    /**
     * True for the first row or when the formatted time differs from the previous row's.
     * TextUtils.equals also treats two null strings as equal.
     */
    private boolean isNeedShowTime(int position, String time) {
        if (position <= 0) {
            return true;
        }
        String previousTime = TimeFormatUtils.formatTime
                (mDataList.get(position - 1).getData().getLastPlayEndTime());
        return !TextUtils.equals(time, previousTime);
    }

    /**
     * 上报历史记录播放事件
     *
     * @param contentType 短视频  or 剧集
     * @param progress 播放进度
     * @param contentId 内容ID
     */
    private void reportSsdHistoryPlay(String contentType, int progress, String contentId) {
        // Buckets progress into 5% bands, clamped to 0..19. For example, 37 gives bucket 7 and
        // "35%~40%", 100 gives 20, clamped to 19 and "95%~100%", and a negative value becomes 0.
        int bucket = progress / 5;
        bucket = bucket < 0 ? 0 : bucket;
        bucket = bucket > 19 ? 19 : bucket;
        String progressStr = String.format(Locale.getDefault(), "%d%%~%d%%", (bucket * 5), ((bucket + 1) * 5));
        EventBuilder builder = EventBuilder.create("history_play");
        builder.put("source_type", contentType);
        builder.put("serial_no", contentId);
        builder.put("progress", progressStr);
        builder.send();

    }

    /**
     * Replaces the whole list. For null or empty input it clears the list, notifies and returns.
     */
    public void addData(List<VideoPlayHistoryView> historyList) {
        // The existing list object is cleared and reused rather than replaced, and every new
        // wrapper starts unselected.
        if (mDataList != null) {
            mDataList.clear();
        } else {
            mDataList = new ArrayList<>();
        }
        if (historyList == null || historyList.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < historyList.size(); i++) {
            VideoPlayHistoryView playHistory = historyList.get(i);
            SelectableHistoryItem holder = new SelectableHistoryItem();
            holder.setData(playHistory);
            holder.setSelected(false);
            mDataList.add(holder);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without resetting selection state. A full notify is used because the old last row's
     * display type depends on the row that now follows it: a TYPE_BOTTOM row can become TYPE_AMONG
     * or TYPE_BOTTOM_ABOVE_TIME.
     */
    public void addMoreData(List<VideoPlayHistoryView> historyList) {
        if (historyList == null || historyList.size() == 0) {
            return;
        }
        List<SelectableHistoryItem> viewModels = new ArrayList<>();
        for (VideoPlayHistoryView history : historyList) {
            SelectableHistoryItem viewModel = new SelectableHistoryItem();
            viewModel.setData(history);
            viewModel.setSelected(false);
            viewModels.add(viewModel);
        }
        mDataList.addAll(viewModels);
        notifyDataSetChanged();
    }

    /**
     * 获取所有数据
     */
    public List<VideoPlayHistoryView> getDate() {

        // Returns null only when no list exists; otherwise it builds a new list of the unwrapped
        // history rows in display order.
        List<VideoPlayHistoryView> data = new ArrayList<>();
        if (mDataList == null) {
            return null;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            SelectableHistoryItem viewModel = mDataList.get(i);
            VideoPlayHistoryView
                    videoPlayHistoryView = viewModel.getData();
            data.add(videoPlayHistoryView);
        }

        return data;
    }

    @Override
    public int getItemCount() {
        if (mDataList.size() == 0) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    protected void onItemsRemoved(List<SelectableHistoryItem> list) {
        super.onItemsRemoved(list);
        // The database deletes run after super.onItemsRemoved on a plain thread, so the UI does
        // not wait for them. An item is deleted by sid when it has one, else by gvid, and is
        // skipped if both are null.
        new Thread(() -> {
            for (SelectableHistoryItem item : list) {
                VideoPlayHistoryView historyView = item.getData();
                if (historyView.getSid() != null) {
                    MyApplication.getAppRoomDB().getVideoPlayHistoryDao()
                            .deleteBySid(historyView.getSid());
                } else if (historyView.getGvid() != null) {
                    MyApplication.getAppRoomDB().getVideoPlayHistoryDao()
                            .deleteByGvid(historyView.getGvid());
                }
            }
        }).start();
    }

    public void setJumpListener(ItemClickListener<VideoPlayHistoryView> listener) {
        mListener = listener;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        SelectableHistoryItem viewModel = mDataList.get(position);
        VideoPlayHistoryView playHistory = viewModel.getData();
        boolean isSelected = viewModel.isSelected();
        //显示选择图标
        if (mCurrentMode == 1) {
            holder.selectIcon.setVisibility(View.GONE);
        } else if (mCurrentMode == 0) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.selectIcon.setImageResource(isSelected ?
                    R.mipmap.video_cache_select : R.mipmap.video_cache_unselect);
        }
        //展示时间
        String time = TimeFormatUtils.formatTime(playHistory.getLastPlayEndTime());
        int type = getDisplayType(position, time);

        // Only the first row of each time group shows the label. TYPE_BOTTOM_ABOVE_TIME drops the
        // bottom margin because the next row starts a new group, and that row adds PX_10 on top.
        switch (type) {
            case TYPE_TOP:
                holder.timeText.setText(time);
                holder.timeText.setVisibility(View.VISIBLE);
                changeMarginTop(holder, 0);
                changeMarginBottom(holder, PX_30);
                break;
            case TYPE_TOP_WITH_TIME:
                holder.timeText.setText(time);
                holder.timeText.setVisibility(View.VISIBLE);
                changeMarginTop(holder, PX_10);
                changeMarginBottom(holder, PX_30);
                break;
            case TYPE_BOTTOM:
                holder.timeText.setVisibility(View.GONE);
                changeMarginTop(holder, 0);
                changeMarginBottom(holder, PX_30);
                break;
            case TYPE_BOTTOM_ABOVE_TIME:
                holder.timeText.setVisibility(View.GONE);
                changeMarginTop(holder, 0);
                changeMarginBottom(holder, 0);
                break;
            case TYPE_AMONG:
                holder.timeText.setVisibility(View.GONE);
                changeMarginTop(holder, 0);
                changeMarginBottom(holder, PX_30);
                break;
            default:
                break;
        }


        //如果不是短视频
        if (playHistory.getType() != 1) {
            if (MediaUtils.isVarietyShow(playHistory.getSid(), playHistory.getSeriesItemId())) {
                holder.titleText.setText(
                        playHistory.getName() + "  第" + playHistory.getSeriesItemId() + "期");
            } else {
                holder.titleText.setText(
                        playHistory.getName() + "  第" + playHistory.getSeriesItemId() + "集");
            }

            // The series lookup needs a sid. When it finds a series, its image and corner memo
            // take precedence, and the history row's image is used only when the series image
            // builds an empty URL.
            SeriesView2 seriesView = playHistory.getSid() != null ?
                    SeriesDao.getSeriesView(playHistory.getSid()) : null;

            if (seriesView != null) {
                String imgUrl = ImageUrlHelper.urlHelper.buildUrl(seriesView.getImage(), 2);
                if (StringUtils.isEmpty(imgUrl)) {
                    imgUrl = ImageUrlHelper.urlHelper.buildUrl(playHistory.getImage(), 2);
                }
                Glide.with(holder.iconImage.getContext()).load(imgUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(holder.iconImage);

                //更新显示的内容
                holder.updateProgressText.setText(seriesView.getConerMemo());
            } else {
                String imgUrl = ImageUrlHelper.urlHelper.buildUrl(playHistory.getImage(), 2);
                // Without a series, the built image URL is used when non-empty, and the raw thumb
                // otherwise.
                Glide.with(holder.iconImage.getContext()).load(TextUtils.isEmpty(imgUrl) ? playHistory.getThumb() : imgUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(holder.iconImage);
                //更新显示的内容
                holder.updateProgressText.setText(playHistory.getConerMemo());
            }
        } else {
            // The short-video thumb is loaded only when non-empty, and the length of the video is
            // shown where series rows show their memo.
            String thumb = playHistory.getThumb();
            if (!TextUtils.isEmpty(thumb)) {
                Glide.with(holder.iconImage.getContext()).load(thumb)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(holder.iconImage);
            }
            holder.updateProgressText.setText(DurationFormatter.format(playHistory.getTotalDuration()));
            holder.titleText.setText(playHistory.getName());
            // The impression fires through DisplayStatView using a 0.9 height rate and a time
            // threshold of 1000. The gvid set limits each video to one report.
            holder.statView.setHeightRate(0.9f);
            holder.statView.setTimeThreshold(1000);
            holder.statView.setListener(() -> {
                if (!mImpressReportedVideos.contains(playHistory.getGvid())) {
                    HotVideoItem re = new HotVideoItem();
                    re.setGvid(playHistory.getGvid());
                    ImpressionReporter.getInstance().report(re, "历史记录");
                    mImpressReportedVideos.add(playHistory.getGvid());
                }
            });
        }
        // An integer percentage whose zero total duration gives 0, avoiding a division by zero.
        // For example, 450 played of 1800 gives 25.
        final int progressInt;
        if(playHistory.getTotalDuration() != 0) {
            progressInt = ((playHistory.getLastPlayTime() * 100) / playHistory.getTotalDuration());
        } else {
            progressInt = 0;
        }

        // Up to 1% shows the under-one-percent text with the bar hidden, 2 to 98 shows the
        // formatted percent with a matching bar, and 99 or more shows the watched text with a full
        // bar.
        if (progressInt <= 1) {
            holder.recordText.setText(DimenUtils.getString(R.string.not_one_percent));
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else if (progressInt < 99) {
            holder.recordText.setText(String.format
                    (DimenUtils.getString(R.string.record_progress_text), progressInt));
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(progressInt);
        } else {
            holder.recordText.setText(DimenUtils.getString(R.string.watch_done_text));
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(100);
        }

        // Clicks are throttled by 500 under this class's name. The handler captures the bind-time
        // position, item and progress, so it relies on a rebind after the list changes.
        holder.itemView.setOnClickListener(new ThrottledClickListener(PlayHistoryAdapter.class.getName(), 500) {
            @Override
            public void onThrottledClick(View v) {
                // Outside mode 1, a click toggles selection and reports the selected count, plus
                // whether every row is selected, to the delete listener. In mode 1 it opens the
                // content.
                if (mCurrentMode != 1) {
                    mDataList.get(position).toggleSelected();
                    notifyItemChanged(position);
                    if (mDeleteListener != null) {
                        mDeleteListener.onSelectDelete(getSelectedCount(),
                                getSelectedCount() == getItemCount() ? true : false);
                    }
                } else {
                    //如果不是短视频
                    if (playHistory.getType() != 1) {
                        if (mListener != null) {
                            mListener.onItemClicked(playHistory);
                        }
                        reportSsdHistoryPlay("剧集", progressInt,  String.valueOf(playHistory.getSeriesItemId()));
                    } else {
                        String gvid = playHistory.getGvid();
                       // A short video opens its own player with the gvid and source extras, and
                       // the history event is sent without a content id.
                       Intent videoIntent = new Intent(v.getContext(), VideoShortTopPlayActivity.class);
                       videoIntent.putExtra("gvid",gvid);
                       videoIntent.putExtra("from","fav");
                       videoIntent.putExtra("play_source_page","历史记录");
                       v.getContext().startActivity(videoIntent);
                        reportSsdHistoryPlay("短视频", progressInt, null);
                    }
                }
            }
        });

    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied,
        // and RecyclerView supplies default layout params.
        View historyView = View.inflate(parent.getContext(), R.layout.history_item_layout, null);
        return new HistoryViewHolder(historyView);
    }

    /**
     * Holds the row's views, found once per holder. contentLayout is the view whose margins the
     * display type adjusts.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        ImageView selectIcon;
        ImageView iconImage;
        TextView updateProgressText;
        TextView recordText;
        TextView titleText;
        ProgressBar progressBar;
        RelativeLayout contentLayout;
        DisplayStatView statView;

        HistoryViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.history_item_content_rl);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_iv);
            iconImage = (ImageView) itemView.findViewById(R.id.icon_iv);
            updateProgressText = (TextView) itemView.findViewById(R.id.update_progress_text);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            recordText = (TextView) itemView.findViewById(R.id.record_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_history);
            statView = itemView.findViewById(R.id.display_stat_view);
        }
    }


}
