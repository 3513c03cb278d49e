/*
 * Feeds quick-reply tags to an adapter view, inflating item_quick_reply_tag for each one and
 * putting the tag's content into its tag_tv.
 */
package com.ixvolio.mallsdk.customview.inputbar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ixvolio.mallsdk.R

class QuickReplyTagAdapter(private val context: Context) : BaseAdapter() {

    private val tags = ArrayList<QuickReplyTag>()

    /**
     * Appends rather than replaces, then notifies observers so an attached view rebinds.
     */
    fun addTags(list: List<QuickReplyTag>) {
        tags.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = tags.size

    override fun getItem(position: Int): QuickReplyTag = tags[position]

    /**
     * The position doubles as the id, so ids do not follow an item when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused as it is; only its text is reset.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_quick_reply_tag, parent, false)
        view.findViewById<TextView>(R.id.tag_tv).text = tags[position].content
        return view
    }
}
