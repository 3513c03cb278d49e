/*
 * Shows the pictures given to notifyData and leaves all selection state to the
 * ImageSelectListener: each bind asks it whether a path is selected and at which index. A tap on
 * the corner mark flips the selection through the listener and redraws only that cell. The owner
 * then calls updateIndex with the remaining selected paths so the other cells renumber. With no
 * listener, nothing can be selected and the marks stay empty.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.model.bean.PhotoInfo
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Picture grid of the multi-select screen: a tap on the picture previews it, a tap on the corner
 * mark selects or unselects it; a selected picture shows its order number (1-based).
 */
class SelectPhotoAdapter(private val mContext: Context) : RecyclerView.Adapter<SelectPhotoAdapter.PhotoViewHolder>() {

    private val mList = mutableListOf<PhotoInfo>()
    private var mListener: ImageSelectListener? = null

    fun setSelectListener(listener: ImageSelectListener) {
        mListener = listener
    }

    fun notifyData(list: List<PhotoInfo>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Redraws the pictures still selected, so their order numbers follow selectPaths.
     */
    fun updateIndex(selectPaths: List<String>) {
        // With a, b and c selected and a then unselected, passing [b, c] redraws b as 1 and c as
        // 2; a was already redrawn by its own tap. Each check scans selectPaths, so the cost grows
        // with both list sizes.
        mList.forEachIndexed { position, info ->
            if (selectPaths.contains(info.path)) {
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount(): Int = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        return PhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.select_photo_item, parent, false))
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val path = mList[position].path
        Glide.with(mContext).load(path).apply(RequestOptions.centerCropTransform()).into(holder.photoIV)
        holder.bindIndex(path)
        // The position is read at tap time, so it matches the current list after changes.
        holder.photoIV.setOnClickListener { mListener?.preViewImage(holder.adapterPosition) }
        holder.indexTV.setOnClickListener {
            // With no listener set, a tap on the mark does nothing.
            val listener = mListener ?: return@setOnClickListener
            if (listener.isSelect(path)) {
                listener.unSelect(path)
            } else {
                listener.select(path)
            }
            // Redraws only this cell; the numbers of the other selected cells change only through
            // updateIndex.
            holder.bindIndex(path)
        }
    }

    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoIV: ImageView = itemView.findViewById(R.id.photo_iv)
        val indexTV: TextView = itemView.findViewById(R.id.select_index_tv)

        fun bindIndex(path: String) {
            // Selected is true only when a listener exists and reports the path as selected, which
            // is also why the !! below is reached only with a listener.
            val selected = mListener?.isSelect(path) == true
            indexTV.isSelected = selected
            // A listener index of 0 shows as 1; unselected cells show no text.
            indexTV.text = if (selected) (mListener!!.getIndex(path) + 1).toString() else ""
        }
    }

    interface ImageSelectListener {
        fun getIndex(path: String): Int
        fun isSelect(path: String): Boolean
        fun preViewImage(position: Int)
        fun select(path: String)
        fun unSelect(path: String)
    }
}
