/*
 * Lays the stored grades out in a four-column grid, but only while show(true) is in effect. While
 * hidden, it reports no items but keeps the grades. The two setters are independent and may be
 * called in either order, since each one redraws everything.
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
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.model2.data.parse.SvrVipPayBean
import com.bsy.hz.R
import com.bumptech.glide.Glide

/**
 * V享等级：每个等级的图标和名称，四个一行；只在账号有等级（at = 1）时显示。
 */
class VipLevelAdapter : DelegateAdapter.Adapter<VipLevelAdapter.GradeViewHolder>() {

    private var mShow = false
    private val mGrades = mutableListOf<SvrVipPayBean.Grade>()

    fun show(show: Boolean) {
        mShow = show
        notifyDataSetChanged()
    }

    fun setMultiGradeData(grades: List<SvrVipPayBean.Grade>?) {
        mGrades.clear()
        grades?.let { mGrades.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper = GridLayoutHelper(4)

    /**
     * Example: 6 grades, when shown, give 6 cells in two rows of 4 and 2; when hidden, the count
     * is 0 whatever the list holds.
     */
    override fun getItemCount(): Int = if (mShow) mGrades.size else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradeViewHolder {
        return GradeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vip_level_item, parent, false))
    }

    override fun onBindViewHolder(holder: GradeViewHolder, position: Int) {
        val grade = mGrades[position]
        // Glide ties the load to the item view, so a reused holder's old request is replaced by
        // the load for the grade it now shows.
        Glide.with(holder.itemView).load(grade.icon).into(holder.iconIV)
        holder.nameTV.text = grade.name
    }

    class GradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconIV: ImageView = itemView.findViewById(R.id.vip_level_icon_iv)
        val nameTV: TextView = itemView.findViewById(R.id.vip_level_name_tv)
    }
}
