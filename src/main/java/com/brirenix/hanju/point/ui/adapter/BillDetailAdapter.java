/*
 * Shows SvrBill rows in a RecyclerView, followed by one footer row that either offers loading more
 * or shows a fixed notice. Page items arrive through the IPagePresenter methods, and the footer's
 * click calls LoadMoreCallback.loadMore. mHasMore decides both the footer text and whether that
 * click does anything. The row kind is picked purely by comparing the position with the list size.
 */
package com.brirenix.hanju.point.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.tools.click.ClickThrottle;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.point.model.bean.SvrBill;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

public class BillDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IPagePresenter<SvrBill> {

    private static final int TYPE_BILL = 0;
    private static final int TYPE_GET_MORE = 1;

    /**
     * setPageItems stores the caller's list itself, so appendPageItems later adds into that same
     * list object.
     */
    private List<SvrBill> mBillList = new ArrayList<>();

    /**
     * Read at bind time for the footer text and again at click time; setHasMore does not notify,
     * so the text only changes on the next bind, for instance after setPageItems or
     * appendPageItems.
     */
    private boolean mHasMore = false;
    private LoadMoreCallback mLoadMoreCb;


    @Override
    public void setPageItems(List<SvrBill> pageItems) {
        mBillList = pageItems;
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<SvrBill> appendItems) {
        mBillList.addAll(appendItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // one extra row for the load-more footer when there are bills
        return mBillList.isEmpty() ? 0 : mBillList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every index below the list size is a bill, and the single index equal to it is the
        // footer; with 3 bills, positions 0 to 2 are bills and 3 is the footer.
        return position < mBillList.size() ? TYPE_BILL : TYPE_GET_MORE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BillHolder) {
            ((BillHolder)holder).bind(mBillList.get(position));
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder)holder).setView();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_BILL gets the footer layout.
        if (viewType == TYPE_BILL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_point_bill_detail, parent, false);
            return new BillHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_get_more, parent, false);
            return new LoadMoreHolder(view);
        }
    }

    public void setLoadMoreCallback(LoadMoreCallback loadMoreCb) {
        this.mLoadMoreCb = loadMoreCb;
    }

    public void setHasMore(boolean hasMore) {
        this.mHasMore = hasMore;
    }

    class BillHolder extends RecyclerView.ViewHolder {
        private TextView descView;
        private TextView timeView;
        private TextView pointsView;

        public BillHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.desc_tv);
            timeView = itemView.findViewById(R.id.time_tv);
            pointsView = itemView.findViewById(R.id.points_detail_tv);
        }

        public void bind(SvrBill svrBill) {
            descView.setText(svrBill.getDesc());
            timeView.setText(NumberFormatter.formatTime(svrBill.getCreateTime()));
            // Only non-negative counts get a plus sign, since negatives already print a minus: 5
            // gives "+5积分", -3 gives "-3积分" and 0 gives "+0积分".
            pointsView.setText((svrBill.getPointCount() >= 0 ? "+" : "") + svrBill.getPointCount() + "积分");
        }
    }



    class LoadMoreHolder extends RecyclerView.ViewHolder {

        private TextView moreTextView;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            moreTextView = itemView.findViewById(R.id.get_more_tv);
        }

        public void setView() {
            if (mHasMore) {
                moreTextView.setText(R.string.load_more_bills);
            } else {
                moreTextView.setText(R.string.load_most_three_months);
            }
            // The listener is replaced on each bind; a click calls loadMore only when
            // ClickThrottle allows it with an interval of 500, mHasMore is true and a callback has
            // been set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.getInstance().isAllowed(getClass().getSimpleName(), 500)) {
                        if (mHasMore && mLoadMoreCb != null) {
                            mLoadMoreCb.loadMore();
                        }
                    }
                }
            });
        }
    }

    public interface LoadMoreCallback{
        void loadMore();
    }
}
