/*
 * Lists photo albums for a picker menu and adds an extra leading "all photos" row that uses the
 * first album's cover and the total count passed to loadData. Row positions are shifted by one:
 * position 0 is this aggregate row, and position n shows album n-1. The selected row is kept in
 * mCurrentDir, every row is repainted on a tap, and the tapped adapter position is reported to the
 * OnDirClickListener.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model.bean.AlbumInfo
import com.brirenix.hanju.model.bean.PhotoInfo
import com.brirenix.hanju.tv_library.common.StringUtils
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class SelectMenuAdapter(context: Context): RecyclerView.Adapter<SelectMenuAdapter.MenuViewHolder>() {
    private val mContext = context
    private var mListener: OnDirClickListener? = null
    private val mAlbumList = mutableListOf<AlbumInfo>()
    /**
     * Adapter position of the highlighted row, counting the leading row. It starts at 0, the "all
     * photos" row, not the first album.
     */
    private var mCurrentDir = 0
    private var mTotalCount = 0

    override fun getItemCount(): Int {
        // One extra row is added for the aggregate entry, so 3 albums give 4 rows. An empty list
        // shows no rows at all, not even the aggregate row.
        if (mAlbumList.size == 0) return 0
        return mAlbumList.size + 1
    }

    fun loadData(list: List<AlbumInfo>, totalCount: Int) {
        mAlbumList.clear()
        mAlbumList.addAll(list)
        mTotalCount = totalCount
        notifyDataSetChanged()
    }

    fun setDirClickListener(listener: OnDirClickListener) {
        this.mListener = listener
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        if (mAlbumList.isEmpty()) {
            return
        }
        if (position == 0) {
            // The aggregate row borrows the first album only for its cover image; its label is
            // replaced in bindData.
            holder.bindData(mAlbumList[0], position)
        } else {
            holder.bindData(mAlbumList[position - 1], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.select_menu_item_layout, parent, false)
        return MenuViewHolder(itemView)
    }

    inner class MenuViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val albumImage: ImageView = itemView.findViewById(R.id.album_iv)
        private val albumName: TextView = itemView.findViewById(R.id.album_name)


        fun bindData(info: AlbumInfo, position: Int) {
            val imagePath = info.list[0].path
            if (!StringUtils.isEmpty(imagePath)) {
                Glide.with(mContext)
                    .load(imagePath)
                    .apply(RequestOptions.centerCropTransform())
                    .into(albumImage)
            }

            if (position == 0) {
                albumName.text = "所有照片 $mTotalCount"
            } else {
                albumName.text = info.name
            }

            if (mCurrentDir == position) {
                itemView.setBackgroundColor(ColorUtils2.getColor(R.color.bg_color_f5f5f5_dark_10_f5f5f5))
            } else {
                itemView.setBackgroundColor(ColorUtils2.getColor(R.color.bg_color_ffffff_dark_232326))
            }
            // The listener gets the adapter position rather than an album index, so position 2
            // refers to the second album in the loaded list.
            itemView.setOnClickListener {
                mCurrentDir = position
                // A full refresh is needed because the row that was highlighted before must also
                // be repainted with the normal background.
                notifyDataSetChanged()
                mListener?.onDirClick(position)
            }

        }

    }

    interface OnDirClickListener {
        fun onDirClick(position: Int)
    }
}
