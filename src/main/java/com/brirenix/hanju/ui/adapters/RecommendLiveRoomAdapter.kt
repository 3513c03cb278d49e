/*
 * Feeds a two-column vlayout grid with three kinds of recommended items joined in a fixed order:
 * Program entries first, then LiveRoom entries, then SvrYouxuanLiveRoom entries. Each kind has its
 * own view type and holder, but all of them inflate the same item layout. A position is mapped
 * back to its list by subtracting the sizes of the lists before it, so getItemViewType and
 * onBindViewHolder must use the same bounds. Each setter replaces one list, clears the shared
 * visible-item set and redraws everything. Holders report clicks to an optional callback and
 * register visibility listeners that fill the shared set, starting display statistics once every
 * item is counted and stopping them when any item leaves.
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
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.ProgramJumper
import com.brirenix.hanju.media.activity.VideoStarLiveActivity
import com.brirenix.hanju.media.activity.VideoStarLiveActivity2
import com.brirenix.hanju.model.db.bean.Program
import com.brirenix.hanju.model.net.bean.LiveRoom
import com.brirenix.hanju.model2.data.parse.SvrYouxuanLiveRoom
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.mall.nav.YouxuanRoomNav
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ralmeza.common.base.stat.EventTracker

/**
 * The holders are inner classes so they can read the three lists, the click callback, the stat
 * module and the shared visible-item set.
 */
class RecommendLiveRoomAdapter : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    private val mLiveRoomList: MutableList<LiveRoom> = ArrayList()
    private var mProgramList: MutableList<Program> = ArrayList()
    private val mYouxuanRoomList: MutableList<SvrYouxuanLiveRoom> = ArrayList()

    private var mDisplayStatModule: TwinsDisplayStatModule? = null
    private var mBlockScene: Int? = null
    /**
     * Holds the data objects, not positions, that are currently reported visible. As a HashSet it
     * stores equal items once, so with duplicate entries its size could stay below itemCount and
     * statistics would not start.
     */
    private val mImmediateVisibleItems = HashSet<Any>()
    private var mItemClickCallback: ItemClickListener2<Any>? = null

    /**
     * Auto-expand is off, so an odd last item keeps one column's width instead of stretching
     * across the row.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        val layoutHelper = GridLayoutHelper(2)
        layoutHelper.setHGap(DimenUtils.getDimension(R.dimen.px20_750).toInt())
        layoutHelper.setMarginLeft(DimenUtils.getDimension(R.dimen.px24_750).toInt())
        layoutHelper.setMarginRight(DimenUtils.getDimension(R.dimen.px24_750).toInt())
        layoutHelper.setAutoExpand(false)
        return layoutHelper
    }


    /**
     * Returns the adapter itself so the call can be chained.
     */
    fun bindBlockScene(scene: Int?): RecommendLiveRoomAdapter {
        this.mBlockScene = scene
        return this
    }

    /**
     * Three programs, two live rooms and one Youxuan room give 6 cells.
     */
    override fun getItemCount(): Int {
        return mProgramList.size + mLiveRoomList.size + mYouxuanRoomList.size
    }

    /**
     * With 3 programs and 2 live rooms, positions 0–2 get 0x0e, positions 3–4 get 0x0d, and
     * position 5 and beyond get 0x0f.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < mProgramList.size) {
            0x0e
        } else if (position < mProgramList.size + mLiveRoomList.size) {
            0x0d
        } else {
            0x0f
        }
    }


    /**
     * Every type uses the same layout; the else branch handles 0x0f and any other value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val item = inflater.inflate(R.layout.live_room_item_layout, parent, false)
        return when (viewType) {
            0x0d -> LiveRoomViewHolder(item)
            0x0e -> ProgramViewHolder(item)
            else -> YouxuanRoomViewHolder(item)
        }
    }

    /**
     * Using the example counts, position 4 binds live room 4 − 3 = 1, and position 5 binds Youxuan
     * room 5 − 3 − 2 = 0. Each cast holds only because getItemViewType splits positions at the
     * same boundaries.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < mProgramList.size) {
            val programViewHolder = holder as ProgramViewHolder
            programViewHolder.bindView(mProgramList[position], position)
        } else if (position < mProgramList.size + mLiveRoomList.size) {
            val liveViewHolder = holder as LiveRoomViewHolder
            liveViewHolder.bindView(mLiveRoomList[position - mProgramList.size], position)
        } else {
            val yxViewHolder = holder as YouxuanRoomViewHolder
            yxViewHolder.bindView(mYouxuanRoomList[position - mProgramList.size - mLiveRoomList.size], position)
        }
    }


    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule?) {
        this.mDisplayStatModule = displayStatModule
    }

    /**
     * The callback receives the clicked data object and its adapter position at bind time.
     */
    fun setItemClickCallback(callback: ItemClickListener2<Any>) {
        this.mItemClickCallback = callback
    }

    /**
     * 设置直播红人数据
     */
    fun setLiveRoomData(list: List<LiveRoom>?) {
        // The set is cleared because it may hold items from the replaced list and because
        // itemCount changes. The full refresh then rebinds every holder, which installs fresh
        // visibility listeners.
        mImmediateVisibleItems.clear()
        mLiveRoomList.clear()
        if (list != null && !list.isEmpty()) {
            mLiveRoomList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * 设置直播明星推荐
     */
    fun setProgramData(list: List<Program>?) {
        mImmediateVisibleItems.clear()
        mProgramList.clear()
        if (list != null && !list.isEmpty()) {
            mProgramList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * 设置优选直播间数据
     */
    fun setYouxuanRoomData(list: List<SvrYouxuanLiveRoom>?) {
        mImmediateVisibleItems.clear()
        mYouxuanRoomList.clear()
        if (list != null && !list.isEmpty()) {
            mYouxuanRoomList.addAll(list)
        }
        notifyDataSetChanged()
    }

    inner class ProgramViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        private val seriesCover: ImageView = item.findViewById(R.id.live_series_cover_iv)
        private val roomTitle: TextView = item.findViewById(R.id.series_message)
        private val personNum: TextView = item.findViewById(R.id.watch_person_num)
        private val mDisplayStatView2: DisplayStatView2 = item.findViewById(R.id.display_stat_view2)

        /**
         * Passes 1f, a spacing value built from twice px24 plus px15, and 2 to
         * DisplayUtils.resizeByRatio, so the cover is sized from the two-column width.
         */
        private fun measureSeriesIV() {
            DisplayUtils.resizeByRatio(1f,
                    (DimenUtils.getDimension(R.dimen.px24_750) * 2 + DimenUtils.getDimension(R.dimen.px15_750)).toInt(),
                    2,
                    seriesCover,
                    seriesCover.context)
        }

        fun bindView(program: Program, itemPos: Int) {
            // 条目宽度为两列，所以高按宽来设置
            measureSeriesIV()
            roomTitle.text = program.longTitle
            // The formatted online count gets the suffix "人".
            personNum.text = NumberFormatter.formatCount(program.online) + "人"

            // CenterCrop runs before RoundedCorners, so the corners are cut on the final cropped
            // bitmap.
            Glide.with(itemView.context)
                    .asBitmap()
                    .load(program.thumb)
                    .apply(RequestOptions()
                            .transform(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt()))
                    )
                    .into(seriesCover)
            itemView.setOnClickListener {
                // The throttle key is shared with the Youxuan holder, so a click on either kind
                // blocks both for 1000 ms.
                if (ClickThrottle.getInstance().isAllowed("video_live_click", 1000)) {
                    ProgramJumper.jump(program, itemView.context,"推荐首页")
                    // 点击统计
                    EventTracker.track(itemView.context,
                            "index_recommend_live_section_item_click_count",
                            itemPos.toString())
                    // The callback runs only after the jump and the tracking event, and only when
                    // the throttle allows the click.
                    mItemClickCallback?.onItemClick(program, itemPos)
                }
            }
            // The listener is replaced on every bind, so a recycled view reports only the item it
            // currently shows.
            mDisplayStatView2.listener = object : DisplayStatView2.VisibilityListener {
                // Any item leaving stops statistics, even one that was never counted. Removing it
                // lowers the count, so every item must be visible again before statistics restart.
                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                    mImmediateVisibleItems.remove(program)
                }

                // With 6 items, the first five calls grow the set to 5; the sixth makes it 6 and
                // starts statistics. Calling again for an item already in the set does not change
                // its size.
                override fun onVisible() {
                    // 判断当前可视区域限定条目是否完全进入精准可视
                    if (mImmediateVisibleItems.size < itemCount) {
                        mImmediateVisibleItems.add(program)
                        if (mImmediateVisibleItems.size == itemCount) {
                            mDisplayStatModule?.startStat()
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the other two holders, the click path here does not go through ClickThrottle.
     */
    inner class LiveRoomViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        private val seriesCover: ImageView = item.findViewById(R.id.live_series_cover_iv)
        private val roomTitle: TextView = item.findViewById(R.id.series_message)
        private val personNum: TextView = item.findViewById(R.id.watch_person_num)
        private val mDisplayStatView2: DisplayStatView2 = item.findViewById(R.id.display_stat_view2)

        private fun measureSeriesIV() {
            DisplayUtils.resizeByRatio(1f,
                    (DimenUtils.getDimension(R.dimen.px24_750) * 2 + DimenUtils.getDimension(R.dimen.px15_750)).toInt(),
                    2,
                    seriesCover,
                    seriesCover.context)
        }

        fun bindView(liveRoom: LiveRoom, itemPos: Int) {
            measureSeriesIV()
            roomTitle.text = liveRoom.title
            personNum.text = NumberFormatter.formatCount(liveRoom.online) + "人"

            val context = itemView.context
            Glide.with(context)
                    .asBitmap()
                    .load(liveRoom.thumb)
                    .apply(RequestOptions()
                            .transform(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt()))
                    )
                    .into(seriesCover)
            itemView.setOnClickListener {
                // 直播间跳转
                val intent = Intent()
                // A screen value of 2 opens VideoStarLiveActivity; every other value opens
                // VideoStarLiveActivity2.
                intent.setClass(itemView.context,
                        if (liveRoom.screen == 2) {
                            VideoStarLiveActivity::class.java
                        } else {
                            VideoStarLiveActivity2::class.java
                        })
                // This putExtra call compiles only because LiveRoom is Parcelable or Serializable.
                intent.putExtra("room", liveRoom)
                // The cover's current laid-out size is passed, which is 0 if the view has not been
                // measured yet.
                intent.putExtra("view_width", seriesCover.width)
                intent.putExtra("view_height", seriesCover.height)
                itemView.context.startActivity(intent)
                // 点击统计
                EventTracker.track(itemView.context,
                        "index_recommend_live_section_item_click_count",
                        itemPos.toString())
                mItemClickCallback?.onItemClick(liveRoom, itemPos)
            }
            // Only live-room cells set a height rate; the other holders keep DisplayStatView2's
            // default.
            mDisplayStatView2.setHeightRate(0.9f)
            mDisplayStatView2.listener = object : DisplayStatView2.VisibilityListener {
                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                    mImmediateVisibleItems.remove(liveRoom)
                }

                override fun onVisible() {
                    // 判断当前可视区域限定条目是否完全进入精准可视
                    if (mImmediateVisibleItems.size < itemCount) {
                        mImmediateVisibleItems.add(liveRoom)
                        if (mImmediateVisibleItems.size == itemCount) {
                            mDisplayStatModule?.startStat()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shares the layout IDs of the other holders but shows no viewer count.
     */
    inner class YouxuanRoomViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val seriesCover: ImageView = item.findViewById(R.id.live_series_cover_iv)
        private val roomTitle: TextView = item.findViewById(R.id.series_message)
        private val personNum: TextView = item.findViewById(R.id.watch_person_num)
        private val mDisplayStatView2: DisplayStatView2 = item.findViewById(R.id.display_stat_view2)

        fun bindView(yxRoom: SvrYouxuanLiveRoom, itemPos: Int) {
            DisplayUtils.resizeByRatio(1f,
                    (DimenUtils.getDimension(R.dimen.px24_750) * 2 + DimenUtils.getDimension(R.dimen.px15_750)).toInt(),
                    2,
                    seriesCover,
                    seriesCover.context)
            roomTitle.text = yxRoom.title
            // RecyclerView reuses views only within the same view type, so this hidden count never
            // appears in Program or LiveRoom cells.
            personNum.visibility = View.GONE

            Glide.with(itemView.context)
                    .asBitmap()
                    .load(yxRoom.thumb)
                    .apply(RequestOptions()
                            .transform(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt()))
                    )
                    .into(seriesCover)

            itemView.setOnClickListener {
                if (ClickThrottle.getInstance().isAllowed("video_live_click", 1000)) {
                    // When rid is null no room opens, but the tracking event and the callback
                    // still run.
                    yxRoom.rid?.let {
                        YouxuanRoomNav.navigator.openRoom(itemView.context, it)
                    }
                    // 点击统计
                    EventTracker.track(itemView.context,
                            "index_recommend_live_section_item_click_count",
                            itemPos.toString())
                    mItemClickCallback?.onItemClick(yxRoom, itemPos)
                }
            }

            mDisplayStatView2.listener = object : DisplayStatView2.VisibilityListener {
                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                    mImmediateVisibleItems.remove(yxRoom)
                }

                override fun onVisible() {
                    // 判断当前可视区域限定条目是否完全进入精准可视
                    if (mImmediateVisibleItems.size < itemCount) {
                        mImmediateVisibleItems.add(yxRoom)
                        if (mImmediateVisibleItems.size == itemCount) {
                            mDisplayStatModule?.startStat()
                        }
                    }
                }
            }
        }


    }

}
