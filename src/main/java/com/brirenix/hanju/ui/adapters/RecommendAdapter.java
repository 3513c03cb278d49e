/*
 * Grid adapter for recommended series inside a vlayout DelegateAdapter, laid out three per row. As
 * a page presenter, setPageItems replaces the list and appendPageItems appends to it, and both
 * redraw everything. The view holder supplies its view lookups, referral strings, grade flag, and
 * poster sizing to the shared base holder. A tap runs the base click handling first and then the
 * optional external listener. getVisibleSeriesNameList reports the names in a given position
 * range.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.adapters.hanjutab.BaseRecommendHanjuSeriesViewHolder;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter renders series in a three-column grid and acts as the page presenter that receives
 * each loaded page.
 */
public class RecommendAdapter extends DelegateAdapter.Adapter<RecommendAdapter.RecommendViewHolder> implements IPagePresenter<SeriesView2> {
    private List<SeriesView2> seriesViewList = new ArrayList<>();
    /**
     * Referral values handed to every view holder through getRefer and getSource.
     */
    private String mRefer;
    private String mSource;

    public RecommendAdapter(String refer, String source) {
        mRefer = refer;
        mSource = source;
    }

    /**
     * Appends onto whatever list is current. After resetData that is the caller's own list, so the
     * caller's list grows too.
     */
    public void appendData(List<SeriesView2> list) {
        seriesViewList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<SeriesView2> t) {
        appendData(t);
    }

    @Override
    public int getItemCount() {
        return seriesViewList.size();
    }

    /**
     * Returns an empty list when both bounds are negative. Otherwise it starts at max(0, first)
     * and stops at the data's end. For example, first -1 and last 4 with 3 items gives i = 0, 1,
     * 2, then breaks at 3, returning three names.
     */
    public List<String> getVisibleSeriesNameList(int firstVisiblePosition, int lastVisiblePosition) {
        if (seriesViewList == null || (firstVisiblePosition < 0 && lastVisiblePosition < 0)) {
            return new ArrayList<>();
        }
        List<String> mVisibleList = new ArrayList<>();
        for (int i = Math.max(0, firstVisiblePosition); i <= lastVisiblePosition; i++) {
            if (i >= seriesViewList.size()) {
                break;
            }
            mVisibleList.add(seriesViewList.get(i).getName());
        }
        return mVisibleList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three spans per row. With auto-expand off, a short last row keeps normal item widths
        // instead of stretching.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    /**
     * A null list is ignored and the current data stays. Otherwise the caller's list object is
     * used directly.
     */
    public void resetData(List<SeriesView2> list) {
        if (list == null) {
            return;
        }
        seriesViewList = list;
        notifyDataSetChanged();
    }

    /**
     * Optional extra callback; it is invoked after the base holder's own click handling.
     */
    private OnItemViewClickListener mItemViewClickIf;

    public void setItemViewClickIf(OnItemViewClickListener itemView) {
        mItemViewClickIf = itemView;
    }

    @Override
    public void setPageItems(List<SeriesView2> t) {
        resetData(t);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        holder.setViews(seriesViewList.get(position), position);
    }

    @NonNull @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_series_layout, parent, false);
        return new RecommendViewHolder(view);
    }

    class RecommendViewHolder extends BaseRecommendHanjuSeriesViewHolder {
        public RecommendViewHolder(View view) {
            super(view);
        }

        @Override
        public String getRefer() {
            return mRefer;
        }

        @Override
        public String getSource() {
            return mSource;
        }

        /**
         * Hands each view from the item layout to the base holder through its setters; the base
         * class does the binding.
         */
        @Override
        public void initView() {
            setMSeriesIV(itemView.findViewById(R.id.series_iv));
            setMUpdateTV(itemView.findViewById(R.id.update_tv));
            setMRankTV(itemView.findViewById(R.id.rank_tv));
            setMMovieRankTV(itemView.findViewById(R.id.series_movie_rank_tv));
            setMMovieRankRL(itemView.findViewById(R.id.series_movie_rank_rl));
            setMNewIV(itemView.findViewById(R.id.new_iv));
            setMLivingIV(itemView.findViewById(R.id.live_ing_iv));
            setMSeriesNameTV(itemView.findViewById(R.id.name_tv));
        }

        @Override
        public void initShowGrade() {
            // Grades are always shown for these items.
            setMShowGrade(true);
        }

        @Override
        public void measureSeriesIV() {
            // Sizes the poster from the fixed ratio, an offset of two px24_750 plus two px15_750
            // dimensions, and a column count of 3, which matches the grid helper's span count.
            DisplayUtils.setGridItemSize(0.7516779F,
                    (int) (DimenUtils.getDimension(R.dimen.px24_750) * 2.0F
                            + DimenUtils.getDimension(R.dimen.px15_750) * 2.0F), 3,
                    getMSeriesIV(), itemView.getContext());
        }

        @Override
        public void onItemClicked(SeriesView2 item) {
            // The base holder's click handling runs first, then the external listener if one is
            // set.
            super.onItemClicked(item);
            if (mItemViewClickIf != null) {
                mItemViewClickIf.onSeriesItemClicked(item);
            }
        }
    }

    /**
     * Lets the hosting screen react to a series tap in addition to the base holder's handling.
     */
    public interface OnItemViewClickListener {
        void onSeriesItemClicked(SeriesView2 baseSeries);
    }
}
