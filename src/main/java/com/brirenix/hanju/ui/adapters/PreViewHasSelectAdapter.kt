/*
 * Shows the photos already picked on a preview screen as a list with two overlays per item. One is
 * a focus frame on the current position; the other is a shadow on positions marked as removed.
 * loadData replaces the list, refreshFocus moves the frame, and notifyShadow works out which
 * positions get shadowed. Each of these ends with notifyDataSetChanged, so bindData checks both
 * overlays again for every visible item. Tapping an item moves the focus to it and passes its
 * position to the listener.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.model.bean.PhotoInfo
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class PreViewHasSelectAdapter constructor(context: Context) : RecyclerView.Adapter<PreViewHasSelectAdapter.HasSelectViewHolder>() {
    private var mContext : Context = context
    private var mSelectedImageList : MutableList<PhotoInfo> = mutableListOf()
    private var mSelectedClickListener : OnSelectedItemClick? = null
    /**
     * -1 means no item has focus, because adapter positions start at 0.
     */
    private var mCurrentPosition  = -1
    //上一次的原有数据移除的位置，用于刷新列表
    private var mRemovedPositionList : MutableList<Int> = arrayListOf()

    interface OnSelectedItemClick {

        fun onHasSelectedClick(clickPosition: Int)
    }

    override fun getItemCount(): Int = mSelectedImageList.size

    fun loadData(hasSelected : List<PhotoInfo>) {
        mSelectedImageList.clear()
        mSelectedImageList.addAll(hasSelected)
        notifyDataSetChanged()
    }

    /**
     * Collects the dataList positions whose entry no longer appears in adapterTempList, using
     * equals. Example: dataList [A, B, C] with adapterTempList [A, C] gives [1], so the second
     * item is shadowed. indexOf returns the first match, so if an entry appears twice, only its
     * first index is recorded.
     */
    fun notifyShadow(adapterTempList: List<PhotoInfo>, dataList: List<PhotoInfo>) {
        // Clearing first means the shadows reflect only the latest comparison.
        mRemovedPositionList.clear()
        dataList.forEach { photoInfo ->
            if (!adapterTempList.contains(photoInfo)) {
                val index = dataList.indexOf(photoInfo)
                mRemovedPositionList.add(index)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Only one position can have focus. Passing a value that matches no item, such as -1, hides
     * every frame.
     */
    fun refreshFocus(currentPosition: Int) {
        mCurrentPosition = currentPosition
        notifyDataSetChanged()
    }

    fun setSelectedClickListener(listener: OnSelectedItemClick) {
        mSelectedClickListener = listener
    }

    override fun onBindViewHolder(holder: HasSelectViewHolder, position: Int) {
        // The position is passed along so that focus and shadow can be matched against the stored
        // indices.
        holder.bindData(mSelectedImageList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HasSelectViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.has_selected_item_layout, parent, false)
        return HasSelectViewHolder(v)
    }

    inner class HasSelectViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var image : ImageView = itemView.findViewById(R.id.selected_image)
        //遮罩
        private var imageShadow : ImageView = itemView.findViewById(R.id.select_shadow_image)
        //获取焦点框
        private var imageStoke : View = itemView.findViewById(R.id.select_focus_view)

        fun bindData(info: PhotoInfo, position: Int) {
            // Images are scaled with center-crop to fill the thumbnail.
            Glide.with(mContext).load(info.path).apply(RequestOptions.centerCropTransform()).into(image)
            if (mCurrentPosition == position) {
                imageStoke.visibility = View.VISIBLE
            } else {
                imageStoke.visibility = View.GONE
            }
            if (mRemovedPositionList.contains(position)) {
                imageShadow.visibility = View.VISIBLE
            } else {
                imageShadow.visibility = View.GONE
            }
            // The position is captured at bind time. Because refreshFocus rebinds every item, the
            // captured positions stay current. Focus moves before the listener is told.
            itemView.setOnClickListener{ v ->
                refreshFocus(position)
                mSelectedClickListener?.onHasSelectedClick(position)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }

    }
}
