/*
 * Backs the report panel's reason grid with a fixed list of nine reason entries built in the
 * constructor, each pairing a display text with a numeric code. At most one entry is focused at a
 * time; it is held in mFocusBean and compared by reference when binding. Tapping an entry toggles
 * focus, reports the new code (or null on deselect) to the ItemClickListener, and then redraws
 * every row. clearSelect resets the focus from outside.
 */
package com.brirenix.hanju.media.implement.base.controller.danmaku;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**弹幕举报原因列表adapter.**/
public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReasonViewHolder> {
    /** 展示的数据列表. */
    private List<ReasonBean> mReasonBeanList;
    /** 当前聚焦的item. */
    private ReasonBean mFocusBean;

    private ItemClickListener<Integer> mItemClickListener;

    public ReportReasonAdapter() {
        mReasonBeanList = new ArrayList<>();
        // Insertion order here is the display order, and the codes are what the listener receives,
        // not positions.
        mReasonBeanList.add(new ReasonBean("", 5));
        mReasonBeanList.add(new ReasonBean("", 8));
        mReasonBeanList.add(new ReasonBean("", 2));
        mReasonBeanList.add(new ReasonBean("", 3));
        mReasonBeanList.add(new ReasonBean("", 9));
        mReasonBeanList.add(new ReasonBean("", 4));
        mReasonBeanList.add(new ReasonBean("", 1));
        mReasonBeanList.add(new ReasonBean("", 10));
        mReasonBeanList.add(new ReasonBean("", 999));
    }

    /** 清除聚焦的bean. */
    public void clearSelect() {
        // Redraws all rows so the previously highlighted one loses its selected background.
        mFocusBean = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mReasonBeanList.size();
    }

    public void setItemClickListener(ItemClickListener<Integer> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ReasonViewHolder reasonViewHolder, int position) {
        reasonViewHolder.bind(mReasonBeanList.get(position));
    }

    @NonNull
    @Override
    public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.danmaku_report_reason_view_holder_layout, viewGroup, false);
        return new ReasonViewHolder(view);
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        ReasonViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.danmaku_report_reason_view_holder_content_tv);
        }

        void bind(ReasonBean bean) {
            // Reference comparison works because the beans are created once in the constructor and
            // never replaced.
            contentView.setBackgroundResource(bean == mFocusBean ?
                    R.drawable.danmaku_report_select_shape : R.drawable.danmaku_report_unselect_shape);
            contentView.setText(bean.text);
            // A new listener is set on every bind, capturing this row's bean, so a recycled holder
            // acts on its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Tapping the focused row deselects it and reports null; tapping another row
                    // moves focus there, so at most one reason is selected.
                    if (mFocusBean == bean) {
                        mFocusBean = null;
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClicked(null);
                        }
                    } else {
                        mFocusBean = bean;
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClicked(mFocusBean.code);
                        }
                    }
                    // A full refresh is used because both the old and the new focused rows change
                    // appearance.
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**弹幕举报原因bean**/
    class ReasonBean {
        /** 举报原因说明. */
        String text;
        /** 举报原因code. */
        int code;

        ReasonBean(String text, int code) {
            this.text = text;
            this.code = code;
        }
    }
}
