/*
 * Fills a StarBillsAdapter with three bills made by bill() and binds rows by hand through
 * onCreateViewHolder and onBindViewHolder, with no RecyclerView. Two bills fall on the same day
 * and the third falls three days later. The date header therefore shows at positions 0 and 2 only.
 * setHasMore(true) adds one row of a different view type after the bills.
 */
package com.brirenix.hanju.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.data.parse.SvrStarBills;
import com.bsy.hz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The star's bills list: one date header per day, signed counts, and a "more" row while more pages exist. */
@RunWith(RobolectricTestRunner.class)
public class StarBillsAdapterTest {
    /**
     * One day in the seconds that createTime uses: 86400, so FIRST_DAY + 60 is a minute after the
     * first bill and FIRST_DAY + 3 * DAY is three days after it.
     */
    private static final long DAY = 24 * 3600;
    private static final long FIRST_DAY = 1700000000L;

    private static SvrStarBills bill(String title, int count, long createTime) {
        SvrStarBills bill = new SvrStarBills();
        bill.setTitle(title);
        bill.setCount(count);
        bill.setCreateTime(createTime);
        return bill;
    }

    /**
     * Creates a holder of the type the adapter reports for that position, binds it and returns the
     * row view; parent is only handed to onCreateViewHolder, and the row is never added to it.
     */
    private static View bind(StarBillsAdapter adapter, FrameLayout parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void billsShareTheDateHeaderOfTheirDayAndTheMoreRowFollowsWhileMorePagesExist() {
        StarBillsAdapter adapter = new StarBillsAdapter();
        ArrayList<SvrStarBills> bills = new ArrayList<>();
        bills.add(bill("打榜", 5, FIRST_DAY));
        // One minute after the first bill and on the same day, so this row keeps its date header
        // hidden.
        bills.add(bill("签到", -2, FIRST_DAY + 60));
        bills.add(bill("做任务", 3, FIRST_DAY + 3 * DAY));
        adapter.setPageItems(bills);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Without setHasMore the count is just the bills; with it, one more row follows at
        // position 3 with a view type of its own.
        assertEquals(3, adapter.getItemCount());
        adapter.setHasMore(true);
        assertEquals(4, adapter.getItemCount());
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(3));

        View first = bind(adapter, parent, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.bills_date_tv).getVisibility());
        // A positive count gets a leading plus sign, while a negative one keeps its minus, as
        // position 1's -2 shows.
        assertEquals("+5", ((TextView) first.findViewById(R.id.bills_value_tv)).getText().toString());

        View sameDay = bind(adapter, parent, 1);
        assertEquals(View.GONE, sameDay.findViewById(R.id.bills_date_tv).getVisibility());
        assertEquals("-2", ((TextView) sameDay.findViewById(R.id.bills_value_tv)).getText().toString());

        View nextDay = bind(adapter, parent, 2);
        assertEquals(View.VISIBLE, nextDay.findViewById(R.id.bills_date_tv).getVisibility());
    }
}
