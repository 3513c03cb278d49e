/*
 * Backs a RecyclerView with an internal item list and shows one placeholder row whenever that list
 * is empty. Each add, remove, replace and set call edits the list and sends matching notify calls,
 * and setData diffs the old and new lists with DiffUtil through the subclass's comparison methods.
 * While the list is empty, the single row gets a reserved view type, is built as EmptyVH with
 * emptyCallback and is bound to the current loading, empty or fail state. It also spans the full
 * width of grid and staggered-grid layouts.
 */
package com.ixvolio.mallsdk.customview.rv

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * @description:  务必修改源数据 使用setData addData刷新
 */
abstract class BaseListAdapter<T : Any, V : BaseVH> : RecyclerView.Adapter<BaseVH>() {

    /**
     * Forwards DiffUtil insert, remove, move and change events to this adapter's notify methods.
     */
    private val adapterListUpdateCallback = AdapterListUpdateCallback(this)

    /**
     * State shown by the placeholder row; it starts as loading until setEmpty, setFail or an
     * update that empties the list changes it.
     */
    private var emptyItem : EmptyItem = EmptyItem.LOADING
    var emptyCallback : EmptyCallback = DefaultEmpty()

    private val source: MutableList<T> = ArrayList<T>()

    val data : List<T>
    get() = source


    /*
    * 获取 areContentsTheSame 参数
    * */
    abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean

    abstract fun areItemsTheSame(oldItem: T, newItem: T): Boolean

    open fun getChangePayload(oldItem: T, newItem: T): Any? {
        return null
    }

    private fun setData(newList: List<T>) {
        // Structural list equality, so an equal list, or source itself, skips all work.
        if (newList == source) {
            return
        }
        // When either side is empty, a full refresh replaces diffing, since the placeholder row
        // would make diff positions off by one against the adapter's real row count.
        if (newList.isEmpty()) {
            source.clear()
            notifyDataSetChanged()
            return
        }
        if (source.isEmpty()) {
            source.clear()
            source.addAll(newList)
            notifyDataSetChanged()
            return
        }
        // Copy of the current items, so the diff reads old positions from a fixed snapshot while
        // source is overwritten afterwards.
        val oldList: List<T> = source.toList()
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldList.size
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldData: T = oldList.get(oldItemPosition)
                val newData: T = newList.get(newItemPosition)
                return this@BaseListAdapter.areItemsTheSame(oldData, newData)
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldData: T = oldList[oldItemPosition]
                val newData: T = newList[newItemPosition]
                return this@BaseListAdapter.areContentsTheSame(oldData, newData)

            }

            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                val oldData: T = oldList.get(oldItemPosition)
                val newData: T = newList.get(newItemPosition)
                return this@BaseListAdapter.getChangePayload(oldData, newData)
            }
        })
        // Source must hold the new list before dispatch, because the notify calls can trigger
        // rebinding from source.
        source.clear()
        source.addAll(newList)
        result.dispatchUpdatesTo(adapterListUpdateCallback)
    }


    private fun checkEmptyBeforeInsert() {
        // When the list is empty, position 0 is the placeholder, so it is removed first to keep
        // counts consistent. Example: an empty adapter reports 1, removing the placeholder gives
        // 0, and inserting one item gives 1.
        if(source.isEmpty() && itemCount == 1) notifyItemRemoved(0)
    }

    private fun autoSetEmpty() {
        if(source.isEmpty()) setEmpty()
    }

    private fun isEmptyVH(position: Int) : Boolean {
        return position == 0 && source.isEmpty()
    }

    fun addData(_data  : T) {
        addDataPosition(_data, source.size)
    }

    fun addDataFirst(_data : T) {
        addDataPosition(_data, 0)
    }

    fun addDataPosition(_data : T, position : Int) {
        checkEmptyBeforeInsert()
        source.add(position, _data)
        notifyItemInserted(position)
    }

    override fun getItemCount(): Int {
        // One row stands for the placeholder when there is no data: 0 items report 1, and 5 items
        // report 5.
        return if(source.isEmpty()) 1 else source.size
    }

    protected open fun getItemVT(position:Int) : Int = super.getItemViewType(position)

    /**
     * Final so the placeholder type cannot be overridden; subclasses supply their types through
     * getItemVT, and a subclass type equal to 101 would be built as EmptyVH.
     */
    final override fun getItemViewType(position : Int): Int {
        return if(source.isEmpty()) TYPE_EMPTY else getItemVT(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? GridLayoutManager)?.apply {
            val originLookup = spanSizeLookup
            // Wraps any existing lookup: the placeholder takes every span, and other positions use
            // the original lookup or a span of 1.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (isEmptyVH(position)) {
                        spanCount
                    } else originLookup?.getSpanSize(position) ?: 1
                }
            }
        }
    }


    abstract fun onCreateVH(
        parent: ViewGroup,
        viewType: Int
    ): V

    abstract fun onBindVH(holder: V, position: Int)

    fun refreshData(_data: List<T>) {
        source.clear()
        source.addAll(_data)
        notifyDataSetChanged()
        autoSetEmpty()
    }

    fun removeData(_data  : T) {
        removePosition(source.indexOf(_data))
    }

    fun removePosition(position : Int)  {
        val size = source.size
        if(position in 0 until size) {
            source.removeAt(position)
            notifyItemRemoved(position)
        }
        autoSetEmpty()
    }

    fun replaceData(_data : T, position: Int) {
        val size = source.size
        if(position in 0 until size) {
            source[position] = _data
            notifyItemChanged(position, _data)
        }
    }

    private fun setEmptyItem(emptyItem: EmptyItem) {
        // Full refresh only when the state actually changes and the placeholder is showing.
        // Example: LOADING to EMPTY with no items rebinds it, while EMPTY to EMPTY does nothing.
        val newEmpty = emptyItem != this.emptyItem
        this.emptyItem = emptyItem
        if(newEmpty && source.isEmpty()) notifyDataSetChanged()
    }

    fun setEmpty() {
        setEmptyItem(EmptyItem.EMPTY)
    }

    fun setFail() {
        setEmptyItem(EmptyItem.FAIL)
    }

    fun setLoading() {
        setEmptyItem(EmptyItem.LOADING)
    }

    fun addData(_data: List<T>) {
        checkEmptyBeforeInsert()
        val size = source.size
        source.addAll(_data)
        Log.i("baseListAdapter", "$source newData $_data")

        // Inserted range starts at the old size: 3 items plus 2 new ones notifies the range (3,
        // 2).
        notifyItemRangeInserted(size, _data.size)
    }

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        if(holder is EmptyVH) holder.setData(emptyItem) else {
            onBindVH(holder as V, position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH  {
        return if(viewType == TYPE_EMPTY) EmptyVH(parent, emptyCallback) else onCreateVH(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: BaseVH) {
        super.onViewAttachedToWindow(holder)
        if(holder is EmptyVH) {
            val layoutParam = holder.itemView.layoutParams
            // Staggered grids have no span lookup, so the placeholder is made full-span through
            // its layout params.
            if(layoutParam is StaggeredGridLayoutManager.LayoutParams)
                layoutParam.isFullSpan = true
        }
    }

    /*
    * 一般来讲 setData请求数据后可以强制刷新 相对耗时间 addData则数据不够时 addData
    * 如果数据是一个多状态展示 如 queue 正在火车 消息  已经发车 请使用 refresh
    * */
    fun setData(_data: List<T>, refresh : Boolean = false) {
        // With refresh, everything is replaced under one notifyDataSetChanged; otherwise changes
        // are diffed. Both paths switch to the empty state if the list ends up empty.
        if (refresh)  refreshData(_data) else {
            setData(_data)
            autoSetEmpty()
        }
    }

    interface EmptyCallback {
        val layoutRes : Int
        fun onInit(itemView: View)
        fun onData(emptyItem: EmptyItem)
    }

    companion object {
        private const val TYPE_EMPTY = 101
    }
}
