/*
 * Supplies one footer row to a vlayout DelegateAdapter that shows a loading, end-of-list or error
 * state. The caller sets two flags that are read only when the row binds, and the setters don't
 * notify. A changed flag therefore shows only after the caller triggers a rebind.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

public class LoadMoreAdapter extends DelegateAdapter.Adapter<LoadMoreAdapter.LoadMoreViewHolder> {
    /**
     * Starts true, so the footer shows the loading state until the caller says otherwise.
     */
    private boolean mHasMore = true;
    /**
     * When true, setView shows the error text whatever mHasMore holds.
     */
    private boolean mSuccessOrError = false;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Lays out exactly the single item that getItemCount reports.
        return new SingleLayoutHelper();
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setSuccessOrError(boolean successOrError) {
        mSuccessOrError = successOrError;
    }

    @Override
    public void onBindViewHolder(LoadMoreViewHolder holder, int position) {
        holder.setView();
    }

    @Override
    public LoadMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLoadMoreLL;
        private ProgressBar mLoadMorePgb;
        private TextView mLoadMoreTV;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            mLoadMoreLL = (LinearLayout) itemView.findViewById(R.id.load_more_ll);
            mLoadMorePgb = (ProgressBar) itemView.findViewById(R.id.load_more_progressbar);
            mLoadMoreTV = (TextView) itemView.findViewById(R.id.load_more_tv);
        }

        /**
         * More to load with no error shows the spinner and load_more, and no more shows
         * load_finish without it. Any error hides the spinner and shows load_error; that check
         * runs last so it overwrites either branch.
         */
        public void setView() {
            DisplayUtils.setDimension(3.409091f, 0, 1, mLoadMoreLL, mLoadMoreLL.getContext());
            if (mHasMore) {
                mLoadMorePgb.setVisibility(View.VISIBLE);
                mLoadMoreTV.setText(DimenUtils.getString(R.string.load_more));
            } else {
                mLoadMorePgb.setVisibility(View.GONE);
                mLoadMoreTV.setText(DimenUtils.getString(R.string.load_finish));
            }

            if (mSuccessOrError) {
                mLoadMorePgb.setVisibility(View.GONE);
                mLoadMoreTV.setText(DimenUtils.getString(R.string.load_error));
            }
        }
    }
}
