/*
 * Shows collected short videos in a RecyclerView list that switches between browsing and selecting
 * rows for deletion. Each HotVideoItem is wrapped in a SelectableVideoItem held in the inherited
 * mDataList. Pages arrive through setPageItems, which clears the rows and the impression set
 * before calling addData, or through appendPageItems, which only adds. Each row's holder wires two
 * things: a delete button that asks for confirmation and then removes the item and reports it to
 * CollectActionProvider, and a row tap that opens the player or toggles selection and passes the
 * selected count to the delete listener.
 */
package com.brirenix.hanju.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.bean.SelectableItem;
import com.brirenix.hanju.model.bean.SelectableVideoItem;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.provider.ImpressionReporter;
import com.brirenix.hanju.network.repository.CollectActionProvider;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.adapters.holder.BaseShortVideoViewHolder;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShortVideoCollectionAdapter extends EditableAdapter<SelectableVideoItem, RecyclerView.ViewHolder> implements IPagePresenter<HotVideoItem> {

    /**
     * Gets onItemClicked(null) after a confirmed delete, or when a row is tapped while its delete
     * button is on screen; it may stay null.
     */
    private ItemClickListener mClickListener;

    /**
     * Videos already passed to ImpressionReporter, so each is reported at most once until
     * setPageItems clears the set; membership depends on HotVideoItem's equals and hashCode.
     */
    private HashSet<HotVideoItem> mImpressReportedVideos = new HashSet<>();

    public ShortVideoCollectionAdapter() {
        // Makes sure mDataList exists and is empty before any add or count; initData handles both
        // a null and an already filled inherited list.
        initData();
    }

    /**
     * Row holder for item_collection that adds the selection icon and the delete_rl button to what
     * BaseShortVideoViewHolder binds.
     */
    private class CollectionViewHolder extends BaseShortVideoViewHolder {
        ImageView selectImage;
        RelativeLayout deleteLayout;

        CollectionViewHolder(View itemView) {
            super(itemView);
            deleteLayout = itemView.findViewById(R.id.delete_rl);
            selectImage = itemView.findViewById(R.id.select_iv);
        }


        @Override
        public void initClickListener(int i) {
            SelectableVideoItem item = mDataList.get(i);
            deleteLayout.setOnClickListener(v -> {
                deleteTip(itemView.getContext(), item, i);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            itemView.setOnClickListener(v -> {
                // If any part of the delete button is visible on screen, a tap on the row only
                // notifies the click listener and neither opens the player nor changes the
                // selection.
                if (deleteLayout.getLocalVisibleRect(new Rect())) {
                    if (mClickListener != null) {
                        mClickListener.onItemClicked(null);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // mode 1: normal browsing, otherwise items are being selected for deletion
                if (mCurrentMode == 1) {
                    HotVideoItem hotVideoItem = item.getVideo();
                    Intent intent = new Intent();
                    intent.setClass(itemView.getContext(), VideoShortTopPlayActivity.class);
                    intent.putExtra("shortVideo", hotVideoItem);
                    intent.putExtra("from", "fav");
                    intent.putExtra("play_source_page", "我的收藏");
                    itemView.getContext().startActivity(intent);
                    EventTracker.track(v.getContext(), "short_video_click_count", "我的收藏");
                } else {
                    // Toggling and then notifyItemChanged(i) rebinds the row, so setViews swaps
                    // the icon. The listener gets the new count and whether every row is selected,
                    // e.g. 3 selected of 3 rows gives true.
                    mDataList.get(i).toggleSelected();
                    notifyItemChanged(i);
                    if (mDeleteListener != null) {
                        mDeleteListener.onSelectDelete(getSelectedCount(), getSelectedCount() == getItemCount());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public void setViews(int position) {
            super.setViews(position);
            SelectableItem item = mDataList.get(position);
            // Mode 1 hides the icon, and mode 0 shows the selected or unselected image. Any other
            // mode leaves the icon's visibility as it was.
            if (mCurrentMode == 1) {
                selectImage.setVisibility(View.GONE);
            } else if (mCurrentMode == 0) {
                selectImage.setVisibility(View.VISIBLE);
                selectImage.setImageResource(item.isSelected() ? R.mipmap.video_cache_select : R.mipmap.video_cache_unselect);
            }
        }

        @Override
        public HotVideoItem getHotVideoItem(int position) {
            return mDataList.get(position).getVideo();
        }

        @Override
        public void onImpression(HotVideoItem videoItem) {
            // Reports a video only on its first impression since the last setPageItems.
            if (!mImpressReportedVideos.contains(videoItem)) {
                ImpressionReporter.getInstance().report(videoItem, "我的收藏");
                mImpressReportedVideos.add(videoItem);
            }
        }
    }

    /**
     * Only the confirm button runs the removal, because the cancel action is null. The item goes
     * through onItemsRemoved before it leaves mDataList. Then the rows from position onward are
     * rebound so their indices match the shorter list, e.g. removing index 2 of 5 rebinds indices
     * 2 and 3.
     */
    private void deleteTip(Context con, SelectableVideoItem item, int position) {
        ConfirmDialog.create(con, "删除收藏", "是否删除收藏？", "取消", "确定", null, new Runnable() {
            @Override
            public void run() {
                List<SelectableVideoItem> itemList = new ArrayList<>();
                itemList.add(item);
                onItemsRemoved((itemList));
                mDataList.remove(item);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mDataList.size() - position);
                if (mClickListener != null) {
                    mClickListener.onItemClicked(null);
                }
            }
        }, false).show();
    }

    private void initData() {
        if (mDataList != null) {
            mDataList.clear();
        } else {
            mDataList = new ArrayList<>();
        }
    }

    public void addData(List<HotVideoItem> list) {
        // Appends each video as an unselected SelectableVideoItem after the existing rows. A null
        // or empty list adds nothing but still calls notifyDataSetChanged, so a clear made just
        // before in setPageItems still reaches the screen.
        if (list != null && list.size() != 0) {
            for (HotVideoItem video : list) {
                SelectableVideoItem selectableVideoItem = new SelectableVideoItem();
                selectableVideoItem.setVideo(video);
                selectableVideoItem.setSelected(false);
                mDataList.add(selectableVideoItem);
            }
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout_ attributes on the item root are not applied as
        // RecyclerView layout params.
        @SuppressLint("InflateParams") View view = View.inflate(parent.getContext(), R.layout.item_collection, null);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CollectionViewHolder) {
            ((CollectionViewHolder) holder).setViews(position);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    protected void onItemsRemoved(List<SelectableVideoItem> itemEntityList) {
        super.onItemsRemoved(itemEntityList);
        if (itemEntityList != null && itemEntityList.size() > 0) {
            CollectActionProvider.onRemoved(itemEntityList);
        }
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void setPageItems(List<HotVideoItem> items) {
        mImpressReportedVideos.clear();
        mDataList.clear();
        addData(items);
    }

    @Override
    public void appendPageItems(List<HotVideoItem> items) {
        addData(items);
    }
}
