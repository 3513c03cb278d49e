/*
 * RecyclerView adapter for the danmaku report list, where each row wraps a BaseDanmaku in a
 * SelectBean with a selected flag. setSelectBeans rebuilds the rows, pre-selects those whose tag
 * equals the given id, and returns a position to the caller. Tapping a row flips its flag, with at
 * most ten rows selected at once, and reports the new selected count through the listener.
 * getSelectIdList then turns the selected rows back into their Long ids.
 */
package com.brirenix.hanju.media.implement.base.controller.danmaku;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * 举报弹幕详情页适配器
 */
public class DanmakuDetailAdapter extends RecyclerView.Adapter<DanmakuDetailAdapter.ItemViewHolder> {

    /**
     * Reused across calls; setSelectBeans clears it only when the new list is non-empty.
     */
    private List<SelectBean> mSelectBeans = new ArrayList<>();
    private ItemClickListener<Integer> mItemClickListener;

    /**
     * Scans every row on each call; the click handler calls it before and after a flip.
     */
    private int getSelectCount() {
        int count = 0;
        for (SelectBean bean : mSelectBeans) {
            if (bean.selected) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return mSelectBeans.size();
    }

    /**
     * Returns only selected items whose tag holds a Long. Other items are skipped.
     */
    public List<Long> getSelectIdList() {
        List<Long> list = new ArrayList<>();
        for (SelectBean bean : mSelectBeans) {
            if (bean.selected && bean.item.tag instanceof Long) {
                list.add((Long) bean.item.tag);
            }
        }
        return list;
    }

    public void setItemClickListener(ItemClickListener<Integer> listener) {
        mItemClickListener = listener;
    }

    /**
     * A null or empty list keeps the previous rows, but the adapter still notifies and returns 0.
     */
    public int setSelectBeans(List<BaseDanmaku> dataList, long realDanmakuId) {
        int index = 0;
        if (null != dataList && !dataList.isEmpty()) {
            mSelectBeans.clear();
            int length = dataList.size();
            for (int i = 0; i < length; i++) {
                BaseDanmaku danmaku = dataList.get(i);
                // tag is cast to Long and unboxed, so every item must carry a non-null Long there.
                // Matching rows start selected. If several match, all are selected and the last
                // index is returned. If none match, 0 is returned.
                if (realDanmakuId == (Long) danmaku.tag) {
                    index = i;
                    mSelectBeans.add(new SelectBean(danmaku, true));
                } else {
                    mSelectBeans.add(new SelectBean(danmaku, false));
                }
            }
        }
        notifyDataSetChanged();
        return index;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(mSelectBeans.get(position), position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.danmaku_detail_view_holder_layout, parent, false));
    }

    /**
     * Mutable holder: the click handler in bind flips selected directly, so row state lives here
     * and not in the view holder.
     */
    private class SelectBean {
        BaseDanmaku item;
        boolean selected;

        SelectBean(BaseDanmaku item, boolean selected) {
            this.item = item;
            this.selected = selected;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectIcon;
        private TextView contentText;

        ItemViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.danmaku_detail_view_holder_select_iv);
            contentText = itemView.findViewById(R.id.danmaku_detail_view_holder_content_tv);
        }

        void bind(SelectBean bean, int position) {
            // Icon, colour, text and click listener are all reset from the bean, so a recycled
            // holder carries nothing over from its previous row.
            selectIcon.setImageResource(bean.selected ? R.mipmap.danmaku_report_select : R.mipmap.danmaku_report_unselect);
            int color = bean.selected ? R.color.selected_theme_color : R.color.white;
            contentText.setTextColor(contentText.getResources().getColor(color));
            contentText.setText(bean.item.text.toString());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The cap only blocks new selections. With ten rows selected, tapping a
                    // selected row still deselects it, while tapping an unselected row shows a
                    // toast and changes nothing.
                    int count = getSelectCount();
                    if (count >= 10 && !bean.selected) {
                        ToastUtils2.show(R.string.report_danmaku_max_count_is_ten);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    bean.selected = !bean.selected;
                    // Redraws only this row, using the position captured at bind.
                    notifyItemChanged(position);
                    if (null != mItemClickListener) {
                        // The count is recomputed after the flip; for example, going from 3
                        // selected to 4 reports 4.
                        mItemClickListener.onItemClicked(getSelectCount());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
