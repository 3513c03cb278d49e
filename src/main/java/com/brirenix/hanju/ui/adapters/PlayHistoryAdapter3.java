/*
 * Lists the user's followed series from the local favorites store and lets the list switch between
 * browsing and multi-select deletion. initData fills mDataList with one unselected item per stored
 * favorite, and refresh reloads it and redraws. Each row shows the name, a last-played date that
 * is hidden when it matches the row above, a poster, and progress text built partly from the
 * catalog series record. In browse mode a tap opens the video screen; in select mode it toggles
 * the row. The delete area removes one row from the database, syncs the removal to the server when
 * logged in, and tracks it.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.view.click.ThrottledClickListener;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.bean.PlayHistoryItem;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper;
import com.brirenix.hanju.model.provider.FavoriteProvider;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.module.time.TimeFormatUtils;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryAdapter3 extends EditableAdapter<PlayHistoryItem, RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType: ITEM_HISTORY is for rows inside mDataList, and
     * ITEM_LOGIN_HINT is for positions past its end.
     */
    private static final int ITEM_HISTORY = 0;
    private static final int ITEM_LOGIN_HINT = 1;

    private PlayHistoryClickListener mClickListener;
    /**
     * Series ids that queryFavorites receives alongside the favorites list; getSidString joins
     * whatever it holds.
     */
    private List<String> mSidList = new ArrayList<>();

    public PlayHistoryAdapter3() {
        initData();
    }

    /**
     * Reuses the existing list by clearing it, so a refresh never leaves stale rows. If the query
     * returns nothing, the list stays empty.
     */
    private void initData() {
        if (mDataList != null) {
            mDataList.clear();
        } else {
            mDataList = new ArrayList<>();
        }

        List<FavoriteSeriesView> favoriteSeriesViewList = new ArrayList<>();
        FavoriteDbHelper.queryFavorites(favoriteSeriesViewList, mSidList);

        if (favoriteSeriesViewList.size() == 0) {
            return;
        }
        for (FavoriteSeriesView seriesView : favoriteSeriesViewList) {
            PlayHistoryItem item = new PlayHistoryItem();
            item.setSeriesView(seriesView);
            item.setSelected(false);
            mDataList.add(item);
        }
    }

    /**
     * The first row always shows its date. Any later row compares its formatted date with the
     * previous row's. For example, rows 2 and 3 that format to the same string leave row 3's label
     * hidden. Only adjacent rows are compared.
     */
    private boolean isNeedShowTime(int position, String time) {
        if (position <= 0) {
            return true;
        }
        String lastTime = TimeFormatUtils.formatTime(mDataList.get(position - 1).getSeriesView().getLastPlayEndTime());
        return !TextUtils.equals(time, lastTime);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mDataList.size()) {
            return ITEM_HISTORY;
        }
        return ITEM_LOGIN_HINT;
    }

    /**
     * Joins ids with commas and drops the trailing one, so ["a","b"] becomes "a,b," and then
     * "a,b". A null or empty list returns "".
     */
    public String getSidString() {
        if (mSidList == null || mSidList.size() == 0) {
            return "";
        }
        StringBuilder idStrBuilder = new StringBuilder();
        for (String sid : mSidList) {
            idStrBuilder.append(sid).append(",");
        }
        String idStr = idStrBuilder.toString();
        return idStr.substring(0, idStr.length() - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            PlayHistoryItem playHistoryItem = mDataList.get(position);
            final FavoriteSeriesView favoriteSeriesView = playHistoryItem.getSeriesView();
            boolean selected = playHistoryItem.isSelected();

            viewHolder.nameTv.setText(favoriteSeriesView.getName());
            viewHolder.nameTv.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            String time = TimeFormatUtils.formatTime(favoriteSeriesView.getLastPlayEndTime());
            viewHolder.timeTv.setText(time);
            viewHolder.timeTv.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            viewHolder.continueTv.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.title_color_ff5593_dark_80_ff5593));
            viewHolder.timeTv.setVisibility(isNeedShowTime(position, time) ? View.VISIBLE : View.GONE);
            String conerMemo = "";
            int endEpisodeNo = 0;
            // Catalog record for the series; it may be null, and each use below checks for that.
            SeriesView2 seriesView = SeriesDao.getSeriesView(favoriteSeriesView.getSid());
            String imageUrl = "";
            // If the favorite has neither a thumb nor an image, the catalog image is used, or ""
            // when there is no catalog record. Otherwise a URL is built from the favorite's image,
            // falling back to the thumb when that build yields an empty string.
            if (TextUtils.isEmpty(favoriteSeriesView.getThumb()) && TextUtils.isEmpty( favoriteSeriesView.getImage())) {
                if (seriesView != null) {
                    imageUrl = ImageUrlHelper.instance.buildUrl(seriesView.getImage(), 1);
                }
            } else {
                imageUrl = ImageUrlHelper.instance.buildUrl(favoriteSeriesView.getImage(), 1);
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = favoriteSeriesView.getThumb();
                }
            }
            Glide.with(viewHolder.iconIv.getContext())
                    .load(imageUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                            .centerCrop())
                    .into(viewHolder.iconIv);

            // Without a catalog record, endEpisodeNo stays 0 and conerMemo stays "", so no suffix
            // is added.
            if (seriesView != null) {
                endEpisodeNo = seriesView.getLastSerialNo();
                // The " | " prefix lets the memo be appended directly to the progress text, for
                // example "看至5集" + " | " + memo.
                conerMemo = " | " + seriesView.getConerMemo();
            }

            int serialNo = favoriteSeriesView.getSeriesItemId();
            boolean isVarietyShow = MediaUtils.isVarietyShow(favoriteSeriesView.getSid(), endEpisodeNo);

            // Variety shows show the episode number with 期 and no memo. Other series use 集 plus
            // the memo. When a series has no progress and isSeriesValid returns false, the default
            // text gets the memo; otherwise the default stays bare.
            String recordStr = "未观看";
            if (isVarietyShow) {
                if (serialNo > 0) {
                    recordStr = "看至" + serialNo + "期";
                }
            } else {
                if (serialNo > 0) {
                    recordStr = "看至" + serialNo + "集" + conerMemo;
                } else if (!ImageUrlHelper.instance.isSeriesValid(seriesView)) {
                    recordStr = "未观看" + conerMemo;
                }
            }
            viewHolder.recordTv.setText(recordStr);

            // mode 1: normal browsing, mode 0: selection for deletion
            if (mCurrentMode == 1) {
                viewHolder.selectIv.setVisibility(View.GONE);
            } else if (mCurrentMode == 0) {
                // In select mode the icon mirrors the item's selected flag.
                viewHolder.selectIv.setVisibility(View.VISIBLE);
                viewHolder.selectIv.setImageResource(selected ? R.mipmap.video_cache_select : R.mipmap.video_cache_unselect);
            }

            // The listener is throttled to 500 ms, keyed by this class's name.
            viewHolder.continueLayout.setOnClickListener(new ThrottledClickListener(PlayHistoryAdapter3.class.getName(), 500L) {
                @Override
                public void onThrottledClick(View v) {
                    // getLocalVisibleRect returns true when any part of the delete area is on
                    // screen. In that case the listener receives null instead of the series.
                    if (viewHolder.deleteLayout.getLocalVisibleRect(new Rect())) {
                        if (mClickListener != null) {
                            mClickListener.onItemClicked(null);
                        }
                    } else {
                        if (mClickListener != null) {
                            mClickListener.onItemClicked(favoriteSeriesView);
                        }
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new ThrottledClickListener(PlayHistoryAdapter3.class.getName(), 500L) {
                @Override
                public void onThrottledClick(View v) {
                    if (viewHolder.deleteLayout.getLocalVisibleRect(new Rect())) {
                        if (mClickListener != null) {
                            mClickListener.onItemClicked(null);
                        }
                    } else {
                        String sid = favoriteSeriesView.getSid();
                        // Browse mode opens the video screen with the series id, name, and
                        // referral extras.
                        if (mCurrentMode == 1) {
                            Intent intent = VideoJumpHelper.createIntent(v.getContext());
                            intent.putExtra("seriesId", sid);
                            intent.putExtra("series_name", favoriteSeriesView.getName());
                            intent.putExtra("refer", "fav");
                            intent.putExtra("source", "我的追剧");
                            VideoJumpHelper.start(v.getContext(), intent);
                        } else {
                            // Toggles the item at the position captured at bind time and redraws
                            // that row. It then reports the selected count and whether every row
                            // is selected.
                            mDataList.get(position).toggleSelected();
                            notifyItemChanged(position);
                            if (mDeleteListener != null) {
                                mDeleteListener.onSelectDelete(getSelectedCount(), getSelectedCount() == getItemCount());
                            }
                        }
                    }
                }
            });
            // The row is wrapped in a one-element list so the shared onItemsRemoved path handles
            // the database delete, server sync, and tracking before the row leaves mDataList.
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    PlayHistoryItem playHistoryItem = mDataList.get(position);
                    List<PlayHistoryItem> list = new ArrayList<>();
                    list.add(playHistoryItem);
                    onItemsRemoved(list);
                    mDataList.removeAll(list);
                    notifyItemRemoved(position);
                    // Listeners capture their position when bound, so the rows after the removed
                    // one are rebound to pick up their shifted positions.
                    notifyItemRangeChanged(position, mDataList.size() - position);
                    if (mClickListener != null) {
                        mClickListener.onItemClicked(null);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated without a parent view.
        if (viewType == ITEM_HISTORY) {
            View view = View.inflate(parent.getContext(), R.layout.hanju_play_record_item, null);
            return new HistoryViewHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.hanju_play_record_login_item, null);
            return new LoginHintViewHolder(view);
        }
    }

    @Override
    protected void onItemsRemoved(List<PlayHistoryItem> historyList) {
        super.onItemsRemoved(historyList);
        int historyCounter = 0;
        StringBuilder sidBuilder = new StringBuilder();
        for (PlayHistoryItem item : historyList) {
            MyApplication.getAppRoomDB().getFavoriteSeriesDao().deleteBySid(item.getSeriesView().getSid());
            historyCounter++;
            sidBuilder.append(item.getSeriesView().getSid()).append(",");
        }
        String sidList = sidBuilder.toString();
        // An empty list means nothing was removed, so no server call is made.
        if (sidList.length() > 0) {
            if (UserSession.isLogin()) {
                FavoriteProvider.getInstance().removeFavorites(sidList.substring(0, sidList.length() - 1));
            }
        }
        for (int i = 0; i < historyCounter; i++) {
            EventTracker.track(AppContextHolder.getInstance().getContext(), "series_unfav_count", "我的追剧");
        }
    }

    /**
     * Reloads from the database and redraws every row. Selection flags are reset to false by
     * initData.
     */
    public void refresh() {
        initData();
        notifyDataSetChanged();
    }

    public void setClickListener(PlayHistoryClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * VIP status is read once, when the holder is created. For VIPs the continue area and progress
     * text are hidden for that holder's whole life.
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIv;
        TextView nameTv;
        TextView timeTv;
        TextView recordTv;
        ImageView iconIv;

        RelativeLayout continueLayout;
        TextView continueTv;

        RelativeLayout deleteLayout;

        HistoryViewHolder(View itemView) {
            super(itemView);
            selectIv = itemView.findViewById(R.id.select_iv);
            ImageView updateIv = itemView.findViewById(R.id.update_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            recordTv = itemView.findViewById(R.id.record_tv);
            iconIv = itemView.findViewById(R.id.icon_iv);
            continueLayout = itemView.findViewById(R.id.continue_rl);
            continueTv = itemView.findViewById(R.id.continue_tv);
            deleteLayout = itemView.findViewById(R.id.delete_rl);
            if (VipUtil.isVip()) {
                continueLayout.setVisibility(View.GONE);
                recordTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Footer-type row whose text combines two colored HTML font spans. A tap forwards to
     * onLoginClicked.
     */
    private class LoginHintViewHolder extends RecyclerView.ViewHolder {
        TextView loginHintTv;

        LoginHintViewHolder(View itemView) {
            super(itemView);
            loginHintTv = itemView.findViewById(R.id.play_history_vh_login_hint_tv);
            loginHintTv.setText(Html.fromHtml("<font color=\"#6fb6f6\">登录</font><font color=\"#999999\">自动同步追剧记录</font>"));
            loginHintTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onLoginClicked();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Adds a login callback to the generic item click. onItemClicked receives null from
     * delete-area taps and from the delete action.
     */
    public interface PlayHistoryClickListener extends ItemClickListener<FavoriteSeriesView> {
        void onLoginClicked();
    }
}
