/*
 * Shows open live rooms in a two-column grid with pull-to-refresh and load-more, and opens the
 * player when a room is tapped. The refresh layout's listeners ask RoomsViewModel for rooms
 * starting at offset 0 for a refresh, or at the adapter's item count for load-more, and also pass
 * it the refresh layout. Results arrive through the roomList LiveData, where the view model's
 * isRefresh flag decides whether the adapter's data is replaced or appended to. A tap calls
 * enterRoom, and the enterRoomInfo LiveData then launches LivePlayActivity.
 */
package com.ixvolio.mallsdk.live

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.animation.SlideInBottomAnimation
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.utils.EmptyViewUtil
import com.ixvolio.mallsdk.common.utils.getDp
import com.ixvolio.mallsdk.common.view.TopToolbar
import com.ixvolio.mallsdk.immersionbar.ImmersionBar
import com.ixvolio.mallsdk.live.adapter.RoomListAdapter
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class LiveRoomListActivity : BaseActivity() {

    companion object{
        const val TAG = "LiveRoomListActivity"

        fun startActivity(context: Context){
            val intent = Intent(context, LiveRoomListActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val topToolbar get() = findViewById<TopToolbar>(R.id.topToolbar)
    private val recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
    private val refreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    private var emptyView : View? = null
    private var viewModel : RoomsViewModel? = null

    /**
     * The adapter is built on first use. Each click casts the tapped item to RoomInfo and asks the
     * view model to enter that room, and does nothing while viewModel is still null.
     */
    private val adapter : RoomListAdapter by lazy {
        val adapter = RoomListAdapter()
        adapter.animationEnable = true
        adapter.adapterAnimation = SlideInBottomAnimation()
        adapter.setOnItemClickListener { ada, _, position ->
            val item = ada.getItem(position) as RoomInfo
            viewModel?.enterRoom(item.roomId)
        }
        adapter
    }

    private fun loadMoreData(){
        // The rows already shown serve as the start offset, so with 20 rooms loaded the next
        // request starts at 20.
        viewModel?.fetchOpeningRooms(adapter.itemCount, refreshLayout)
    }

    private fun refreshData(){
        viewModel?.fetchOpeningRooms(0, refreshLayout)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(topToolbar)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
            .autoDarkModeEnable(true)
            .init()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_room_list)


        topToolbar.setMiddleTitle("直播列表")

        // If an empty view is returned, clicking it retries with a full refresh.
        emptyView = EmptyViewUtil.getEmptyView(this, recyclerView).apply {
            this?.setOnClickListener {
                refreshData()
            }
        }

        val glm = GridLayoutManager(recyclerView.context, 2)
        recyclerView.layoutManager = glm
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // For example, position 0 gets top 16dp, left 16dp and right 8dp, while position 3
                // gets left 8dp and right 16dp. Every item gets 16dp at the bottom, which gives
                // 16dp outer margins and an 8+8dp gap between the columns.
                val itemPosition = parent.getChildAdapterPosition(view)
                if(itemPosition == 0 || itemPosition == 1){
                    outRect.top = getDp(16)
                }
                if(itemPosition % 2 == 0){
                    outRect.left = getDp(16)
                    outRect.right = getDp(8)
                } else{
                    outRect.left = getDp(8)
                    outRect.right = getDp(16)
                }
                outRect.bottom = getDp(16)
            }
        })

        refreshLayout.setOnRefreshListener {
            refreshData()
        }
        refreshLayout.setOnLoadMoreListener {
            loadMoreData()
        }
        recyclerView.adapter = adapter

        // NewInstanceFactory creates RoomsViewModel through its no-argument constructor, and the
        // provider keeps that instance for this activity across configuration changes.
        val viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[RoomsViewModel::class.java]

        viewModel.roomList.observe(this){
            // A null or empty page clears the list and shows the empty view only on refresh. An
            // empty load-more page leaves the current list unchanged.
            if(it.isNullOrEmpty()){
                if(viewModel.isRefresh){
                    Log.i(TAG, "isRefresh")
                    adapter.data = ArrayList()
                    emptyView?.also {
                        adapter.setEmptyView(it)
                    }
                }
            } else{
                if(viewModel.isRefresh){
                    adapter.data = it.toMutableList()
                } else{
                    // Appending to the old list, then passing it through a LinkedHashSet, drops
                    // duplicate rooms and keeps their first-seen order.
                    val old = adapter.data
                    old.addAll(it)
                    val newSets = LinkedHashSet<RoomInfo>(old)
                    adapter.data = newSets.toMutableList()
                }
            }
            // The whole list is redrawn after every emission, even after an empty load-more.
            adapter.notifyDataSetChanged()
        }

        viewModel.enterRoomInfo.observe(this){
            LivePlayActivity.startActivity(this@LiveRoomListActivity, it)
        }

        // This is stored only after the observers are attached. Until then, refreshData,
        // loadMoreData and item clicks do nothing.
        this.viewModel = viewModel

        // This starts the first load by triggering the refresh listener, which calls refreshData.
        refreshLayout.autoRefresh()
    }


}
