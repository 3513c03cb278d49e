/*
 * Shows two fixed payment-method rows, each with an icon, a label and a selection mark, in a
 * vlayout DelegateAdapter laid out linearly. The init block fills the icon and name lists in the
 * same order, so a row's position indexes both lists and also serves as the selection value.
 * Tapping a row stores its position in mWhichPay and rebinds both rows, so that only the tapped
 * row shows the selected image. getPayWay turns the stored index into ALI_PAY or WE_CHAT_PAY for
 * the caller.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.utils.res.ResUtil
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class VipPayAdapter : DelegateAdapter.Adapter<VipPayAdapter.PayViewHolder>() {

    private val mIconList: MutableList<Int>
    private val mNameList: MutableList<String>
    /**
     * Starts at 0, so the first row is shown as selected before any tap.
     */
    private var mWhichPay = 0

    init {
        // The order of the adds below matters: index 0 must be the same method in both lists, and
        // it must match the mapping in getPayWay.
        mIconList = ArrayList()
        mNameList = ArrayList()
        mIconList.add(R.mipmap.ali_pay_icon)
        mIconList.add(R.mipmap.we_chat_pay_icon)

        val aliPayName = ResUtil.getStringValue(R.string.pay_alipay)
        mNameList.add(aliPayName)

        val weChatPayName = ResUtil.getStringValue(R.string.pay_weixin)
        mNameList.add(weChatPayName)
    }

    fun getPayWay(): Int {
        // Any index other than 0 maps to WE_CHAT_PAY; for example, after tapping row 1 mWhichPay
        // is 1 and this returns 1002.
        return if (mWhichPay == 0) ALI_PAY else WE_CHAT_PAY
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onBindViewHolder(holder: PayViewHolder, position: Int) {
        holder.bindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pay_select_layout, parent, false)
        return PayViewHolder(view)
    }

    override fun getItemCount(): Int {
        // This fixed count must match the two entries added to each list in init, or bindData
        // would index past their ends.
        return 2
    }

    inner class PayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon: ImageView
        private val name: TextView
        private val select: ImageView

        private val divider: View
        private val bottomDivider: View

        init {
            icon = itemView.findViewById<View>(R.id.pay_icon) as ImageView
            name = itemView.findViewById<View>(R.id.pay_name) as TextView
            select = itemView.findViewById<View>(R.id.select_img) as ImageView
            divider = itemView.findViewById(R.id.divider)
            bottomDivider = itemView.findViewById(R.id.divider_view)
        }

        fun bindData(position: Int) {

            // Row 1, the last row, hides the inner divider and shows the bottom one, while row 0
            // does the opposite.
            if (position == 1) {
                divider.visibility = View.GONE
                bottomDivider.visibility = View.VISIBLE
            } else {
                divider.visibility = View.VISIBLE
                bottomDivider.visibility = View.GONE
            }

            icon.setImageResource(mIconList[position])
            name.text = mNameList[position]
            // The selected row gets the filled image and the other row gets the empty one, so the
            // two images always reflect mWhichPay.
            if (mWhichPay == position) {
                select.setImageResource(R.mipmap.pay_selected_icon)
            } else {
                select.setImageResource(R.mipmap.pay_un_select_icon)
            }

            // A fresh listener is attached on every bind and captures the position it was bound
            // with.
            itemView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    mWhichPay = position
                    // Both rows are refreshed because the earlier selection could be either one,
                    // and only a rebind redraws its select image.
                    notifyItemChanged(0)
                    notifyItemChanged(1)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
        }
    }

    companion object {
        /**
         * These are the values getPayWay returns, not row positions.
         */
        const val ALI_PAY = 1001
        const val WE_CHAT_PAY = 1002
    }
}
