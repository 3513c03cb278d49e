/*
 * Shows collected dramas in a RecyclerView. Each DramaAlbum that arrives through setPageItems or
 * appendPageItems is wrapped in a CollectionDramaItem and stored in mDataList. The view holder
 * binds the thumbnail and texts, then acts on mCurrentMode: in mode 1 a tap opens DramaActivity
 * for the album's aid, otherwise a tap toggles selection and reports the selected count. A row's
 * delete control asks for confirmation, then routes the item through onItemsRemoved to the delete
 * listener before removing the row. setDeleteCollectListener has to be called before any non-empty
 * removal reaches onItemsRemoved.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.model.bean.CollectionDramaItem
import com.brirenix.hanju.model2.data.parse.DramaAlbum
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.tv_library.view.ConfirmDialog
import com.brirenix.hanju.ui.activity.DramaActivity
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class CollectionDramasAdapter : EditableAdapter<CollectionDramaItem, CollectionDramasAdapter.CollectionDramasViewHolder>(), IPagePresenter<DramaAlbum> {

    /**
     * This runs after the base constructor, so mDataList already holds whatever EditableAdapter
     * gave it, and initData normalizes it to an empty list.
     */
    init {
        initData()
    }

    private var mClickListener: ItemClickListener<*>? = null
    private var mdeleteCollectListener: DeleteCollectListener? = null
    interface DeleteCollectListener {
        fun onDelete(items: List<CollectionDramaItem>)
    }

    /**
     * This replaces the whole page. addData sends the notify, so clearing here without notifying
     * is enough.
     */
    override fun setPageItems(items: MutableList<DramaAlbum>) {
        mDataList.clear()
        addData(items)
    }

    override fun appendPageItems(items: MutableList<DramaAlbum>) {
        addData(items)
    }

    private fun initData() {
        if (mDataList != null) {
            mDataList.clear()
        } else {
            mDataList = arrayListOf()
        }
    }

    /**
     * Null or empty input still triggers notifyDataSetChanged. For example, setPageItems(empty)
     * clears the list and this early return redraws it as empty.
     */
    fun addData(data: List<DramaAlbum>?) {
        if (data == null || data.size == 0) {
            notifyDataSetChanged()
            return
        }

        for (item in data) {
            // Every album starts unselected, so newly loaded rows never count toward
            // getSelectedCount.
            val isPush = CollectionDramaItem()
            isPush.album = item
            isPush.isSelected = false
            mDataList.add(isPush)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionDramasViewHolder {
        return CollectionDramasViewHolder(View.inflate(parent.context, R.layout.item_collection_dramas, null))
    }

    override fun onBindViewHolder(holder: CollectionDramasViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * The base class handles the removal first. The listener only hears about non-empty lists, so
     * a null or empty list never touches mdeleteCollectListener.
     */
    override fun onItemsRemoved(items: MutableList<CollectionDramaItem>?) {
        super.onItemsRemoved(items)
        if(items != null && items.size  > 0 ){
            mdeleteCollectListener!!.onDelete(items)
        }
    }

    fun setDeleteCollectListener(listener: DeleteCollectListener) {
        mdeleteCollectListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener<*>) {
        mClickListener = listener
    }

    inner class CollectionDramasViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectIV: ImageView = itemView.findViewById(R.id.select_iv)
        var deleteRL: RelativeLayout = itemView.findViewById(R.id.delete_rl)
        var dramasAlbumRL: RelativeLayout = itemView.findViewById(R.id.drama_album_rl)
        var dramasAlbumIV: ImageView = itemView.findViewById(R.id.drama_album_iv)
        var dramasNumTV: TextView = itemView.findViewById(R.id.dramas_num_tv)
        var dramasTitleTV: TextView = itemView.findViewById(R.id.collect_drama_title_tv)
        var dramasIntroTV: TextView = itemView.findViewById(R.id.collect_drama_intro_tv)

        @SuppressLint("SetTextI18n")
        fun setViews(pos: Int) {
            val params = dramasAlbumRL.layoutParams

            // The first row gets 15dp above its album block and every other row gets 10dp, which
            // leaves extra space at the top of the list. The cast requires the block's parent to
            // be a RelativeLayout.
            if (pos == 0) {
                (params as RelativeLayout.LayoutParams).topMargin = DisplayUtils.dpToPx(itemView.context, 15f)
            } else {
                (params as RelativeLayout.LayoutParams).topMargin = DisplayUtils.dpToPx(itemView.context, 10f)
            }
            dramasAlbumRL.layoutParams = params

            // This item and pos are captured by the click handlers below. They change only when
            // the row is bound again.
            var item = mDataList[pos]

            // A missing thumb loads an empty string. The disk cache keeps the center-cropped,
            // 10px-rounded result.
            Glide.with(itemView.context).load(item.album.image?.thumb
                    ?: "")
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).transform(CenterCrop(), RoundedCorners(10)))
                    .into(dramasAlbumIV)

            // The inner count of the album is shown followed by a fixed suffix.
            dramasNumTV.text = item.album.inner.toString() + "部"
            dramasTitleTV.text = item.album.title
            dramasIntroTV.text = item.album.intro

            // mode 1 hides the selection mark, mode 0 shows it
            if (mCurrentMode == 1) {
                selectIV.visibility = View.GONE
            } else if (mCurrentMode == 0) {
                selectIV.visibility = View.VISIBLE

                selectIV.setImageResource(
                        if (item.isSelected) R.mipmap.video_cache_select else R.mipmap.video_cache_unselect)
            }
            // This opens the confirmation from deleteTip for this row's item and bound position.
            deleteRL.setOnClickListener {


                deleteTip(itemView.context, item, pos)
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val rect = Rect();
                    // getLocalVisibleRect returns true when any part of deleteRL is currently
                    // visible on screen.
                    if (deleteRL.getLocalVisibleRect(rect)) {
                        // while the delete button is on screen, a click only notifies the listener
                        mClickListener?.onItemClicked(null)
                        return
                    }

                    if (mCurrentMode != 1) {
                        // After toggling, the listener gets the new count and whether every row is
                        // selected. For example, 3 selected of 3 items gives (3, true).
                        mDataList[pos]!!.toggleSelected()
                        notifyItemChanged(pos)
                        mDeleteListener?.onSelectDelete(getSelectedCount(), getSelectedCount() == getItemCount())

                    } else {
                        val item = item.album

                        // DramaActivity receives the album through the "aid" extra.
                        var intent = Intent()
                        intent.setClass(itemView.context, DramaActivity::class.java)
                        intent.putExtra("aid", item.aid)
                        itemView.context.startActivity(intent)
                    }




                }
            })
        }

    }

    /**
     * The Runnable given to ConfirmDialog performs the removal. Listener notification comes before
     * mDataList.remove, so the listener sees the item while it is still in the list.
     */
    private fun deleteTip(context: Context, item: CollectionDramaItem, pos: Int) {
        ConfirmDialog.create(context, "删除收藏", "是否删除收藏？", "取消", "确定", null, Runnable {
            var list: MutableList<CollectionDramaItem> = mutableListOf()
            list.add(item)
            onItemsRemoved(list)
            mDataList.remove(item)
            notifyItemRemoved(pos)
            // This rebinds the rows after pos so their captured positions and top margins are
            // refreshed. For example, removing pos 0 of 4 rebinds positions 0 to 2, and the new
            // first row gets the 15dp margin.
            notifyItemRangeChanged(pos, mDataList.size - pos)
            mClickListener?.onItemClicked(null)
        } , false).show()
    }
}
