/*
 * Stores a copy of the privileges and lays them out four to a row. Each cell binds its icon
 * through Glide and its title, and a tap opens the detail activity with that privilege's bid.
 * setPrivilegesData redraws every cell, and a null or empty list leaves the section with no cells.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.model2.data.parse.SvrPrivilegesBean
import com.brirenix.hanju.ui.activity.VipPrivilegesDetailActivity
import com.bsy.hz.R
import com.bumptech.glide.Glide

/**
 * V享特权：图标和标题，四个一行；点开特权详情页，停在所点的特权（current_bid）。
 */
class VipPrivilegesGridAdapter : DelegateAdapter.Adapter<VipPrivilegesGridAdapter.PrivilegeViewHolder>() {

    private val mPrivileges = mutableListOf<SvrPrivilegesBean.Privilege>()

    fun setPrivilegesData(privileges: List<SvrPrivilegesBean.Privilege>?) {
        mPrivileges.clear()
        privileges?.let { mPrivileges.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper = GridLayoutHelper(4)

    /**
     * Example: 9 privileges give three rows of 4, 4 and 1 cells.
     */
    override fun getItemCount(): Int = mPrivileges.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeViewHolder {
        return PrivilegeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vip_privileges_grid_item, parent, false))
    }

    override fun onBindViewHolder(holder: PrivilegeViewHolder, position: Int) {
        val privilege = mPrivileges[position]
        Glide.with(holder.itemView).load(privilege.icon).into(holder.iconIV)
        holder.titleTV.text = privilege.title
        // A new listener is set on each bind and captures this position's privilege, so a reused
        // cell opens the privilege it now shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(it.context, VipPrivilegesDetailActivity::class.java)
            intent.putExtra("current_bid", privilege.bid)
            it.context.startActivity(intent)
        }
    }

    class PrivilegeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconIV: ImageView = itemView.findViewById(R.id.vip_privilege_icon_iv)
        val titleTV: TextView = itemView.findViewById(R.id.vip_privilege_title_tv)
    }
}
