/*
 * Shows transaction records in a RecyclerView, fed page by page through the IPagePresenter
 * methods. setPageItems replaces the list and appendPageItems extends it, and both then redraw
 * every row. getItemViewType reads each record's tradeType to choose between a normal-order holder
 * and a refund holder, and both holders are built from the same layout. Each holder's init shows
 * one block of that layout and hides the other. onBindViewHolder then fills the holder's text
 * fields and hides the divider on the last row.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.model2.data.parse.SvrTransactionRecord
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.bsy.hz.R

class TransactionRecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    IPagePresenter<SvrTransactionRecord> {

    /**
     * View-type codes compared against each record's tradeType. Any other value falls back to the
     * normal holder in onCreateViewHolder.
     */
    private val NORMAL_ORDER = 1
    private val REFUND_ORDER = 2

    /**
     * Backing list used by every adapter method. It starts empty, so getItemCount returns 0 until
     * the first page arrives.
     */
    private var mTransactionRecords: ArrayList<SvrTransactionRecord> = arrayListOf()

    /**
     * Adds the page at the end and calls notifyDataSetChanged, so every visible row rebinds, not
     * only the new ones.
     */
    override fun appendPageItems(items: MutableList<SvrTransactionRecord>) {
        mTransactionRecords.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mTransactionRecords.size
    }

    /**
     * The record's tradeType is used directly as the view type, and a null tradeType gives
     * NORMAL_ORDER. For example, tradeType 2 yields a RefundViewHolder, while tradeType 5 reaches
     * the else branch and gets a MyViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return mTransactionRecords?.get(position)?.tradeType ?: NORMAL_ORDER
    }

    /**
     * The holder's class, not the record, decides which fields are written. A refund holder
     * receives only the date, title, channel and order number.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val record = mTransactionRecords[position]
        if (holder is MyViewHolder) {
            with(holder) {
                recordMoney.text = record.payAmount
                recordStartTime.text = record.expectStart
                recordEndTime.text = record.expectExpire
                recordBuyTime.text = record.tradeDate
                // The divider is hidden only on the final row, for example position 2 when there
                // are 3 records. The else branch restores it because holders are recycled, and a
                // holder that was last may later be rebound in the middle of the list.
                if (position == mTransactionRecords.size - 1) {
                    splitLine.visibility = View.GONE
                } else {
                    splitLine.visibility = View.VISIBLE
                }
                recordTitle.text = record.title
                recordPaymentMethod.text = "支付方式：" + record.tradeChannel
                recordOrderNumber.text = "订单编号：" + record.tradeNo
            }
        }
        if (holder is RefundViewHolder) {
            with(holder) {
                recordRefundTime.text = record.tradeDate
                if (position == mTransactionRecords.size - 1) {
                    splitLine.visibility = View.GONE
                } else {
                    splitLine.visibility = View.VISIBLE
                }
                recordTitle.text = record.title
                recordPaymentMethod.text = "支付方式：" + record.tradeChannel
                recordOrderNumber.text = "订单编号：" + record.tradeNo
            }
        }

    }

    /**
     * Both types inflate item_transaction_record. The holders differ only in which views they look
     * up and which sections they show.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction_record, parent, false)
        return when (viewType) {
            NORMAL_ORDER ->
                MyViewHolder(view)
            REFUND_ORDER ->
                RefundViewHolder(view)
            else ->
                MyViewHolder(view)
        }
    }

    /**
     * Replaces the whole list. The argument must be an ArrayList at runtime or the cast throws
     * ClassCastException. The adapter keeps this same list object, so later changes the caller
     * makes to it are seen here.
     */
    override fun setPageItems(items: MutableList<SvrTransactionRecord>) {
        mTransactionRecords = items as ArrayList<SvrTransactionRecord>
        notifyDataSetChanged()
    }


    /**
     * Looks up the refund views and sets the fixed parts once per holder. The money view shows the
     * refunded label, the refund icon and refund section are shown, and the time section is
     * hidden.
     */
    inner class RefundViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var recordTitle: TextView
        lateinit var recordReason: TextView
        lateinit var recordRefundTime: TextView
        lateinit var recordPaymentMethod: TextView
        lateinit var recordOrderNumber: TextView
        lateinit var refundIcon: ImageView
        lateinit var splitLine: View
        lateinit var normalLL: LinearLayout
        lateinit var refundLL:LinearLayout

        init {
            recordTitle = view.findViewById(R.id.transaction_record_member_tv)
            recordReason = view.findViewById(R.id.transaction_record_money)
            recordRefundTime = view.findViewById(R.id.transaction_record_refund_time)
            recordPaymentMethod = view.findViewById(R.id.transaction_record_refund_payment_method)
            recordOrderNumber = view.findViewById(R.id.transaction_record_refund_order_number)
            refundIcon = view.findViewById(R.id.transaction_record_refund_icon)
            splitLine = view.findViewById(R.id.split_line)
            normalLL = view.findViewById(R.id.transaction_record_time)
            refundLL = view.findViewById(R.id.transaction_record_refund)

            recordReason.text = "已退款"
            refundIcon.visibility = View.VISIBLE
            normalLL.visibility = View.GONE
            refundLL.visibility = View.VISIBLE
        }
    }

    /**
     * Mirror of RefundViewHolder: it hides the refund icon and refund section and shows the time
     * section, so a holder never shows both blocks.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var recordTitle: TextView
        lateinit var recordMoney: TextView
        lateinit var recordStartTime: TextView
        lateinit var recordEndTime: TextView
        lateinit var recordBuyTime: TextView
        lateinit var recordPaymentMethod: TextView
        lateinit var recordOrderNumber: TextView
        lateinit var refundIcon: ImageView
        lateinit var splitLine: View
        lateinit var normalLL: LinearLayout
        lateinit var refundLL:LinearLayout

        init {
            recordTitle = view.findViewById(R.id.transaction_record_member_tv)
            recordMoney = view.findViewById(R.id.transaction_record_money)
            recordStartTime = view.findViewById(R.id.transaction_record_start_time)
            recordEndTime = view.findViewById(R.id.transaction_record_end_time)
            recordBuyTime = view.findViewById(R.id.transaction_record_buy_time)
            recordPaymentMethod = view.findViewById(R.id.transaction_record_payment_method)
            recordOrderNumber = view.findViewById(R.id.transaction_record_order_number)
            refundIcon = view.findViewById(R.id.transaction_record_refund_icon)
            splitLine = view.findViewById(R.id.split_line)
            normalLL = view.findViewById(R.id.transaction_record_time)
            refundLL = view.findViewById(R.id.transaction_record_refund)
            refundIcon.visibility = View.GONE
            normalLL.visibility = View.VISIBLE
            refundLL.visibility = View.GONE
        }
    }
}
