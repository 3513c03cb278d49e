/*
 * Base for vlayout delegate adapters that list short videos. It keeps a list of VideoItem wrappers
 * built from server feed items, a code for where the list is shown, and an impression callback and
 * dialog center for subclasses. The list can be appended to, replaced or cleared, and each change
 * refreshes the whole adapter.
 */
package com.brirenix.hanju.ui.adapters;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.brirenix.hanju.model.bean.VideoItem;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShortVideoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values for mPosition that name where the list appears; the default is the recommend or
     * category slot.
     */
    public static final int POS_FEED = 1;
    public static final int POS_FLASH = 2;
    public static final int POS_RECOMMEND_OR_CATE = 3;
    public static final int POS_TOP_PLAY = 4;

    protected int mPosition = POS_RECOMMEND_OR_CATE;
    protected List<VideoItem> mVideoList = new ArrayList<>();
    protected OnVideoImpressionListener mImpressionCallback;
    protected DialogFragmentCenter mDialogFragmentCenter;

    public void clearVideoList() {
        mVideoList.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Each feed item is used through its HotVideoItem type and wrapped in
     * a VideoItem; an empty list still triggers a refresh.
     */
    public void addVideoList(@Nullable List<SrvFeedVideoItem> list) {
        if (list == null) {
            return;
        }
        List<VideoItem> itemList = new ArrayList<>();
        if (!list.isEmpty()) {
            for (HotVideoItem item: list) {
                itemList.add(new VideoItem(item));
            }
        }
        mVideoList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Appends items that are already wrapped, as they are.
     */
    public void addAdapterVideoList(@Nullable List<VideoItem> list) {
        if (list == null) {
            return;
        }
        mVideoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears first, so a null list leaves the adapter empty, with the clear having already
     * refreshed it.
     */
    public void setVideoList(@Nullable List<SrvFeedVideoItem> list) {
        clearVideoList();
        if (list == null) {
            return;
        }
        List<VideoItem> itemList = new ArrayList<>();
        if (!list.isEmpty()) {
            for (HotVideoItem item: list) {
                itemList.add(new VideoItem(item));
            }
        }
        mVideoList.addAll(itemList);
        notifyDataSetChanged();
    }

    public void setImpressionCallback(OnVideoImpressionListener callback) {
        mImpressionCallback = callback;
    }

    public void setDialogFragmentCenter(DialogFragmentCenter center) {
        this.mDialogFragmentCenter = center;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Returns the adapter's own list, so changes made through it are not followed by a refresh.
     */
    public List<VideoItem> getAdapterVideoList() {
        return mVideoList;
    }

    /**
     * Callback taking a HotVideoItem; it is stored by setImpressionCallback for use by subclasses.
     */
    public interface OnVideoImpressionListener {
        void onImpression(HotVideoItem video);
    }

}
