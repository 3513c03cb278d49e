/*
 * Parses two SvrTransactionRecord values from JSON with JsonUtils. Both share tradeNo A1, one with
 * tradeType 1 and one with tradeType 2. Each position of a TransactionRecordAdapter is then bound
 * by hand. The first row must show its payAmount and a visible divider. The second must show the
 * refund layout with 已退款 in place of an amount and its tradeDate as the refund time.
 */
package com.brirenix.hanju.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.data.parse.SvrTransactionRecord;
import com.bsy.hz.R;
import com.ralmeza.common.base.json.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Transaction records: the server's tradeType picks the order row or the refund row. */
@RunWith(RobolectricTestRunner.class)
public class TransactionRecordAdapterTest {

    /**
     * Each call gets a fresh FrameLayout as parent; the holder is created for that position's view
     * type and bound, and only its itemView is returned.
     */
    private static View bind(TransactionRecordAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void aRefundRecordShowsTheRefundRowAndAnOrderTheOrderRow() {
        ArrayList<SvrTransactionRecord> records = new ArrayList<>();
        // tradeType 1 with a payAmount of 15: the order row, which shows that amount.
        records.add(JsonUtils.fromJson("{\"title\":\"月卡\",\"payAmount\":\"15\",\"tradeDate\":\"2024-01-02\","
                + "\"tradeChannel\":\"微信\",\"tradeNo\":\"A1\",\"tradeType\":1}", SvrTransactionRecord.class));
        // The refund record carries no payAmount, and its row shows 已退款 in the money view instead.
        records.add(JsonUtils.fromJson("{\"title\":\"月卡\",\"tradeDate\":\"2024-01-05\",\"tradeChannel\":\"微信\","
                + "\"tradeNo\":\"A1\",\"tradeType\":2}", SvrTransactionRecord.class));
        TransactionRecordAdapter adapter = new TransactionRecordAdapter();
        adapter.setPageItems(records);

        // Position 0 is not the last of the two rows, so its divider is visible.
        View order = bind(adapter, 0);
        assertEquals(View.VISIBLE, order.findViewById(R.id.split_line).getVisibility());
        assertEquals("15", ((TextView) order.findViewById(R.id.transaction_record_money)).getText().toString());

        View refund = bind(adapter, 1);
        assertEquals(View.VISIBLE, refund.findViewById(R.id.transaction_record_refund).getVisibility());
        // The refund row hides the ordinary time view and puts its tradeDate, 2024-01-05, into the
        // refund-time view.
        assertEquals(View.GONE, refund.findViewById(R.id.transaction_record_time).getVisibility());
        assertEquals("已退款", ((TextView) refund.findViewById(R.id.transaction_record_money)).getText().toString());
        assertEquals("2024-01-05", ((TextView) refund.findViewById(R.id.transaction_record_refund_time)).getText().toString());
        // the last row has no divider under it
        assertEquals(View.GONE, refund.findViewById(R.id.split_line).getVisibility());
    }
}
