/*
 * Feeds a RecyclerView with permission entries, binding each entry's title and content into an
 * item_permission row.
 */
package com.brirenix.hanju.permission

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bsy.hz.R

/**
 * The entries of the permission explanation dialog (PermissionReminderDialogFragment).
 */
class PermissionAdapter : RecyclerView.Adapter<PermissionAdapter.PermissionHolder>() {

    private val mPermissionList = ArrayList<PermissionBean>()

    /**
     * Replaces the whole list with the given entries and redraws every row. The caller's list
     * object is not kept, so later changes to it do not show.
     */
    fun setPermissionList(list: List<PermissionBean>) {
        mPermissionList.clear()
        mPermissionList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_permission, parent, false)
        return PermissionHolder(view)
    }

    override fun onBindViewHolder(holder: PermissionHolder, position: Int) {
        // position runs from 0 to getItemCount() - 1, which is the size of mPermissionList.
        val permission = mPermissionList[position]
        holder.titleTV.text = permission.title
        holder.contentTV.text = permission.content
    }

    override fun getItemCount(): Int = mPermissionList.size

    class PermissionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder, so binding only sets their text.
         */
        val titleTV: TextView = itemView.findViewById(R.id.permission_title_tv)
        val contentTV: TextView = itemView.findViewById(R.id.permission_content_tv)
    }
}
