/*
 * Always shows one row, whose link list is rebuilt from the stored links on every bind, so
 * setRefLinksData only has to replace the list and notify. Each link opens the web page activity
 * with that link's url, while the exchange entry only forwards its click to the listener from
 * setExchangeClickListener.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity
import com.brirenix.hanju.model2.data.parse.SvrVipPayBean
import com.bsy.hz.R

/**
 * V享页底部：协议链接（点开网页）和兑换码入口（交给 setExchangeClickListener 的监听者）。
 */
class VipAgreementAdapter : DelegateAdapter.Adapter<VipAgreementAdapter.AgreementViewHolder>() {

    /**
     * Holds a copy of the links from the last setRefLinksData call; null clears it, leaving the
     * row with only the exchange entry.
     */
    private val mRefLinks = mutableListOf<SvrVipPayBean.RefLink>()
    private var mExchangeListener: ItemClickListener<Any>? = null

    fun setRefLinksData(refLinks: List<SvrVipPayBean.RefLink>?) {
        mRefLinks.clear()
        refLinks?.let { mRefLinks.addAll(it) }
        notifyDataSetChanged()
    }

    fun setExchangeClickListener(listener: ItemClickListener<Any>) {
        mExchangeListener = listener
    }

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    /**
     * The row is present even with no links, because it also holds the exchange entry.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgreementViewHolder {
        return AgreementViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vip_agreement_item, parent, false))
    }

    override fun onBindViewHolder(holder: AgreementViewHolder, position: Int) {
        // A holder can be bound more than once, so the old link views are removed first; without
        // this, each rebind would add the links again.
        holder.linksLL.removeAllViews()
        for (link in mRefLinks) {
            val linkTV = LayoutInflater.from(holder.itemView.context)
                    .inflate(R.layout.vip_agreement_link_item, holder.linksLL, false) as TextView
            linkTV.text = link.title
            // Each link gets its own listener that captures that link, so a tap opens that link's
            // url with the fixed web_type extra.
            linkTV.setOnClickListener {
                val intent = Intent(it.context, SimpleWebViewActivity::class.java)
                intent.putExtra("web_type", 6)
                intent.putExtra("web_url", link.url)
                it.context.startActivity(intent)
            }
            holder.linksLL.addView(linkTV)
        }
        // The tap reads the listener when it happens and passes null because the entry has no item
        // of its own; with no listener set, the tap does nothing.
        holder.exchangeTV.setOnClickListener { mExchangeListener?.onItemClicked(null) }
    }

    class AgreementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val linksLL: ViewGroup = itemView.findViewById(R.id.vip_agreement_links_ll)
        val exchangeTV: TextView = itemView.findViewById(R.id.vip_exchange_code_tv)
    }
}
