/*
 * Builds the young-mode recommendation feed by turning each server media block into one or more
 * vlayout sub-adapters, chosen by the block's style number. createYoungAdapterByBlockStyle walks a
 * batch of blocks, works out each block's position and dispatches to a create method. Each create
 * method adds its adapters in display order through the overridden addAdapter, which also records
 * them so getContentAdaptersItemCount can sum their items. Every block gets a display stat module
 * and an item click callback built from its mid, position, title, type and style, and these report
 * to StatProvider, EventCounter and EventTracker. The block and live-room counters persist across
 * calls, so a later batch continues the position numbering of earlier ones.
 */
package com.brirenix.hanju.youngmode

import android.text.TextUtils
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.db.bean.Program
import com.brirenix.hanju.model.net.bean.LiveRoom
import com.brirenix.hanju.model.provider.StatProvider
import com.brirenix.hanju.model2.data.parse.SvrRecommendMediaBlock
import com.brirenix.hanju.model2.data.parse.SvrYouxuanLiveRoom
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.seriesRank.model.RankingHelper
import com.brirenix.hanju.ui.adapters.BaseRecommendDelegateAdapter
import com.brirenix.hanju.ui.adapters.RecommendLiveRoomAdapter
import com.brirenix.hanju.ui.adapters.RecommendSeriesBannerAdapter
import com.brirenix.hanju.ui.adapters.RecommendSeriesGroupAdapter1
import com.brirenix.hanju.ui.adapters.RecommendSeriesGroupAdapter2
import com.brirenix.hanju.ui.adapters.RecommendSeriesGroupAdapter3
import com.brirenix.hanju.ui.adapters.RecommendShortVideoAdapter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendHorizontalSlideSeriesAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendLiveTitleAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendRankingListAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendScheduleMoreAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendSeriesCrewAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendSeriesCrewAdapter2
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendSeriesTileAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendTileChangeAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendTileTitleAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendTimeTitleAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendWillPlaySeriesAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.UpdateScheduleSeriesAdapter
import com.brirenix.hanju.ui.adapters.hanjutab.UpdateScheduleWeekAdapter
import com.brirenix.hanju.updateSchedule.model.ScheduleDataHelper
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg
import com.brirenix.hanju.updateSchedule.model.bean.SvrSchedule
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleSeriesInfo
import com.ralmeza.common.base.stat.EventCounter
import org.litepal.LitePalApplication

/**
 * Adapter composition depends on call order: each call to createYoungAdapterByBlockStyle appends
 * new sub-adapters after those already added, so the feed grows batch by batch.
 */
class RecommendYoungDelegateAdapter(layoutManager: VirtualLayoutManager?) :
    BaseRecommendDelegateAdapter(layoutManager) {
    /**
     * Running total of blocks from all earlier batches, used as the starting index of the next
     * batch so positions keep counting upward.
     */
    private var mBlockCount = 0
    /**
     * Number of style 9 live blocks met so far; it is subtracted from the raw index, so blocks
     * after a live block get a position one lower for each such block.
     */
    private var mLiveRoomCount = 0
    /**
     * Every will-play adapter created, in creation order, exposed through willPlayAdapterList.
     */
    private val mWillPlayAdapterList = ArrayList<RecommendWillPlaySeriesAdapter>()
    /**
     * A single instance that createRankingListAdapter adds and rebinds for each style 7 block,
     * exposed through rankListAdapter.
     */
    private var mRankListAdapter = RecommendRankingListAdapter()
    /**
     * Holds every non-null adapter passed to addAdapter, including the inline error adapter from
     * init, so that their item counts can be summed.
     */
    private var mAdapterList = ArrayList<DelegateAdapter.Adapter<*>>()


    /**
     * The inline error adapter is added before any block adapters, so it comes first in the layout
     * and is counted in mAdapterList.
     */
    init {
        mInlineErrorInfoAdapter = newInlineErrorInfoAdapter()
        addAdapter(mInlineErrorInfoAdapter)
    }

    private fun createClickCallback(mid: Int, index: Int, blockName:String?, blockType: String, blockStyle: String): ItemClickListener2<Any> {
        return ItemClickCallback(mid, index, blockName, blockType, blockStyle)
    }

    /**
     * Creates a new module on each call, so each block, or each group of adapters that share one
     * module, reports its display on its own.
     */
    private fun createDisplayStatModule(index: Int, mid: Int, blockName: String?, blockType: String, blockStyle: String): TwinsDisplayStatModule {
        val module = TwinsDisplayStatModule()
        module.setCallback(DisplayStatCallback(index, mid, blockName, blockType, blockStyle))
        return module
    }

    /**
     * Live blocks get no block position: the title shows the combined size of the three lists,
     * with a null list counting as 0. For example, 2 rooms, null programs and 3 youxuan rooms give
     * a size of 5. Display reporting uses LiveRoomStatCallback, which counts one fixed event name
     * and not one formatted by index.
     */
    private fun createLiveRoomAdapter(block: SvrRecommendMediaBlock) {
        val titleAdapter = RecommendLiveTitleAdapter()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title).bindBlockScene(2)

        val roomSize = block.rooms?.size ?: 0
        val programSize = block.programs?.size ?: 0
        val youxuanSize = block.youxuanRooms?.size ?: 0
        titleAdapter.setSize(roomSize + programSize + youxuanSize)

        val liveAdapter = RecommendLiveRoomAdapter()
        addAdapter(liveAdapter)
        liveAdapter.setProgramData(block.programs)
        liveAdapter.setLiveRoomData(block.rooms)
        liveAdapter.setYouxuanRoomData(block.youxuanRooms)
        liveAdapter.bindBlockScene(2)

        val displayStatModule = TwinsDisplayStatModule()
        displayStatModule.setCallback(LiveRoomStatCallback(block))
        liveAdapter.setDisplayStatModule(displayStatModule)

        // The index of -1 is not formatted into an event name for Program, LiveRoom or
        // SvrYouxuanLiveRoom items, because ItemClickCallback skips the EventCounter step for
        // those types.
        liveAdapter.setItemClickCallback(createClickCallback(block.mid, -1, block.title, "长剧模块", "直播"))
    }

    /**
     * Reuses the shared ranking adapter, adding it once more for each call and rebinding it to
     * this block's position, id, tabs and series.
     */
    private fun createRankingListAdapter(block: SvrRecommendMediaBlock, index: Int) {
        addAdapter(mRankListAdapter)
        // Tabs are built only when rankings, gid and rid are all non-null. Otherwise rankingList
        // is null and setTabData receives null. The takeIf check is what keeps the !! below from
        // throwing.
        val rankingList = block.rankings?.takeIf {
            block.gid != null && block.rid != null
        }?.let {
            RankingHelper.buildRankingTabs(it, block.gid!!, block.rid!!)
        }
        mRankListAdapter.bindBlocksPos(index).bindBlockScene(2).bindBlockId(block.mid).setTabData(rankingList).setRankingList(block.seriesList)

        val displayStatModule = createDisplayStatModule(index, block.mid, block.title, "长剧模块", "排行榜组")
        mRankListAdapter.setDisplayStatModule(displayStatModule)
        mRankListAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "排行榜组"))
    }

    private fun createSeriesBannerAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val bannerAdapter = RecommendSeriesBannerAdapter()
        addAdapter(bannerAdapter)
        bannerAdapter.setTitle(block.title).setBlockPos(index).setBlockScene(2).setAction(block.action).setData(block.albums)
        bannerAdapter.setDisplayStatModule(createDisplayStatModule(index, block.mid, block.title, "长剧模块", "剧单组"))
        bannerAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "剧单组"))
    }

    private fun createSeriesCrewAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val crewAdapter = RecommendSeriesCrewAdapter()
        addAdapter(crewAdapter)
        crewAdapter.bindTitle(block.title).bindAction(block.action).bindBlockScene(2).bindBlocksPos(index).bindBlockId(block.mid).setData(block.albums)
        crewAdapter.setDisplayStatModule(createDisplayStatModule(index, block.mid, block.title, "长剧模块", "剧单-海报"))
        crewAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "剧单-海报"))
    }

    private fun createSeriesCrewAdapter2(block: SvrRecommendMediaBlock, index: Int) {
        val crewAdapter = RecommendSeriesCrewAdapter2()
        addAdapter(crewAdapter)
        crewAdapter.bindTitle(block.title).bindAction(block.action).bindBlocksPos(index).bindBlockScene(2).setData(block.albums)
        crewAdapter.setDisplayStatModule(createDisplayStatModule(index, block.mid, block.title, "长剧模块", "剧单-剧集"))
        crewAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "剧单-剧集"))
    }

    /**
     * Adds a tile title adapter and then a horizontal group adapter. Both read block.seriesList,
     * and only the group adapter gets the stat module and the click callback.
     */
    private fun createSeriesGroupAdapter1(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTileTitleAdapter<Any>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title).bindBlocksPos(index).bindBlockScene(2).bindAction(block.action).setData(block.seriesList)

        val groupAdapter = RecommendSeriesGroupAdapter1()
        addAdapter(groupAdapter)
        groupAdapter.setBlockScene(2)
        groupAdapter.bindBlockId(block.mid)
        groupAdapter.setData(block.seriesList)
        groupAdapter.setDisplayStatModule(createDisplayStatModule(index, block.mid, block.title, "长剧模块", "平铺-横"))
        groupAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "平铺-横"))
    }

    /**
     * Same title-plus-group layout as createSeriesGroupAdapter1, with a different group adapter
     * and the style label "1+4".
     */
    private fun createSeriesGroupAdapter2(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTileTitleAdapter<Any>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title).bindBlocksPos(index).bindBlockScene(2).bindAction(block.action).setData(block.seriesList)

        val groupAdapter = RecommendSeriesGroupAdapter2()
        addAdapter(groupAdapter)
        groupAdapter.bindBlockScene(2)
        groupAdapter.bindBlockId(block.mid)
        groupAdapter.setData(block.seriesList)
        groupAdapter.setDisplayStatModule(createDisplayStatModule(index, block.mid, block.title, "长剧模块", "1+4"))
        groupAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "1+4"))
    }

    private fun createSeriesGroupAdapter3(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTileTitleAdapter<Any>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title).bindBlocksPos(index).bindBlockScene(2).bindAction(block.action).setData(block.seriesList)

        // Here the scene and id are bound before addAdapter, but the adapters are still added in
        // title-then-group order, which is the order that sets their place in the layout.
        val groupAdapter = RecommendSeriesGroupAdapter3()
        groupAdapter.bindBlockScene(2)
        groupAdapter.bindBlockId(block.mid)
        addAdapter(groupAdapter)
        groupAdapter.setData(block.seriesList)
        groupAdapter.setDisplayStatModule(createDisplayStatModule(index, block.mid, block.title, "长剧模块", "1+6"))
        groupAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "1+6"))
    }

    /**
     * The title and data adapters are both fed block.videos, and this is the only builder that
     * reports under the short-video block type.
     */
    private fun createShortVideoAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTileTitleAdapter<Any>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title).bindAction(block.action).bindBlocksPos(index).bindBlockScene(2).setData(block.videos)

        val dataAdapter = RecommendShortVideoAdapter()
        addAdapter(dataAdapter)

        dataAdapter.bindBlockScene(2).bindBlockPos(index).bindBlockTitle(block.title).setData(block.videos)
        dataAdapter.setDisplayStatModule(createDisplayStatModule(index, block.mid, block.title, "短视频模块", "短视频"))
        dataAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "短视频模块", "短视频"))
    }

    private fun createSlideAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val slideAdapter = RecommendHorizontalSlideSeriesAdapter()
        addAdapter(slideAdapter)
        slideAdapter.bindTitle(block.title).bindBlocksPos(index).bindBlockScene(2).bindBlockId(block.mid).bindAction(block.action).setData(block.seriesList)
        slideAdapter.setDisplayStatModule(createDisplayStatModule(index, block.mid, block.title, "长剧模块", "水平滑动"))
        slideAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "水平滑动"))
    }

    /**
     * Three adapters are added in order: title, tiles and change. The change adapter sends a new
     * list through TileChangeCallback, which replaces the tile adapter's data. The display module
     * is shared by the title and change adapters, while the tile adapter gets only the click
     * callback.
     */
    private fun createTileAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTileTitleAdapter<Any>()
        val tileAdapter = RecommendSeriesTileAdapter()
        val changeAdapter = RecommendTileChangeAdapter()
        addAdapter(titleAdapter)
        addAdapter(tileAdapter)
        addAdapter(changeAdapter)
        val seriesData = block.seriesList
        titleAdapter.bindTitle(block.title).bindBlocksPos(index).bindBlockScene(2).bindAction(block.action).setData(seriesData)
        tileAdapter.bindBlockScene(2).bindBlockId(block.mid).setTileData(seriesData)
        changeAdapter.setData(seriesData)
        changeAdapter.setChangeListener(TileChangeCallback(tileAdapter))

        val displayStatModule = createDisplayStatModule(index, block.mid, block.title, "长剧模块", "平铺")
        titleAdapter.setDisplayStatModule(displayStatModule)
        changeAdapter.setDisplayStatModule(displayStatModule)
        tileAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "平铺"))
    }

    /**
     * Four adapters are added in order: title, week picker, series list and a "more" footer. The
     * series list starts with today's plans. Picking a day in the week adapter reloads the list
     * from block.schedules for that date and passes the date on to the footer.
     */
    private fun createTimeAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTimeTitleAdapter()
        addAdapter(titleAdapter)
        val weekAdapter = UpdateScheduleWeekAdapter()
        addAdapter(weekAdapter)
        val seriesAdapter = UpdateScheduleSeriesAdapter()
        addAdapter(seriesAdapter)
        val moreAdapter = RecommendScheduleMoreAdapter()
        addAdapter(moreAdapter)
        // The same weekList feeds the title, the week picker and the footer, so all three show the
        // same set of days.
        val weekList = ScheduleDataHelper.toTimeRegs(block.schedules)
        titleAdapter.bindTitle(block.title).setData(weekList)
        weekAdapter.setWeekData(weekList)

        // A null date together with isToday set to true selects the plans of the first schedule
        // marked today.
        val schedulesDataByDate = getSchedulesDataByDate(null, true, block.schedules)
        seriesAdapter.bindBlocksPos(index).bindBlockScene(2).bindBlockId(block.mid).setData(schedulesDataByDate)
        moreAdapter.bindBlocksPos(index).bindBlockScene(2).setData(weekList)

        weekAdapter.setTimeSelectListener(object : ItemClickListener<ScheduleTimeReg> {
            override fun onItemClicked(m: ScheduleTimeReg) {
                // The listener captures block.schedules, so each selection looks up that block's
                // own schedules and not those of another block.
                val schedulesDataByDate = getSchedulesDataByDate(m.date, false, block.schedules)
                seriesAdapter.setData(schedulesDataByDate)
                moreAdapter.setSelectDate(m.date)
            }
        })

        val displayStatModule = createDisplayStatModule(index, block.mid, block.title, "长剧模块", "时间表")
        titleAdapter.setDisplayStatModule(displayStatModule)
        moreAdapter.setDisplayStatModule(displayStatModule)
        seriesAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "时间表"))
    }

    private fun createWillPlayAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val willPlayAdapter = RecommendWillPlaySeriesAdapter()
        addAdapter(willPlayAdapter)
        mWillPlayAdapterList.add(willPlayAdapter)
        willPlayAdapter.bindTitle(block.title).bindBlocksPos(index).bindBlockScene(2).bindBlockId(block.mid).setData(block.seriesList)
        willPlayAdapter.setDisplayStatModule(createDisplayStatModule(index, block.mid, block.title, "长剧模块", "即将开播"))
        willPlayAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title, "长剧模块", "即将开播"))
    }

    /**
     * Scans the schedules in order and returns the plans of the first match. A schedule matches
     * when isToday is set and its today flag is 1, or when its date equals the given date. For
     * example, with a today flag on the second of two schedules, isToday true returns the second
     * one's plans, while isToday false with the first one's date returns the first one's plans.
     * Returns null for a null or empty list or when nothing matches.
     */
    private fun getSchedulesDataByDate(date: String?, isToday: Boolean, schedules: java.util.ArrayList<SvrSchedule>?): List<SvrScheduleSeriesInfo>? {
        if (schedules == null || schedules.isEmpty()) {
            return null
        }
        for (schedule in schedules) {
            if (isToday && schedule.today == 1) {
                return schedule.plans
            }
            if (TextUtils.equals(date, schedule.date)) {
                return schedule.plans
            }
        }
        return null
    }

    /**
     * Every adapter is still passed to super, null included, but only non-null ones are recorded,
     * so the item count never reads a null adapter.
     */
    override fun addAdapter(adapter: DelegateAdapter.Adapter<*>?) {
        super.addAdapter(adapter)
        if (adapter != null) {
            mAdapterList.add(adapter)
        }
    }

    /**
     * Positions come from the running index minus the live blocks seen so far. For example, with
     * mBlockCount 3 and mLiveRoomCount 1, the second block of a batch gets index 4 and position 3.
     * A style 9 block raises mLiveRoomCount only after its own position has been computed. A style
     * with no branch, such as 8, adds no adapters but still uses up an index.
     */
    fun createYoungAdapterByBlockStyle(mediaBlocks: List<SvrRecommendMediaBlock>) {
        var i = 0
        for (block in mediaBlocks) {
            val index = i++ + mBlockCount
            // The action is cleared before any builder reads it, so every bindAction and setAction
            // call made for these blocks receives null.
            block.action = null
            // live room blocks seen so far do not count towards the block position
            val blockPos = index - mLiveRoomCount
            when (block.style) {
                1 -> createTileAdapter(block, blockPos)
                2 -> createSlideAdapter(block, blockPos)
                3 -> createWillPlayAdapter(block, blockPos)
                4 -> createTimeAdapter(block, blockPos)
                5 -> createSeriesCrewAdapter(block, blockPos)
                6 -> createSeriesCrewAdapter2(block, blockPos)
                7 -> createRankingListAdapter(block, blockPos)
                9 -> {
                    mLiveRoomCount += 1
                    createLiveRoomAdapter(block)
                }
                10 -> createShortVideoAdapter(block, blockPos)
                11 -> createSeriesBannerAdapter(block, blockPos)
                12 -> createSeriesGroupAdapter1(block, blockPos)
                13 -> createSeriesGroupAdapter2(block, blockPos)
                14 -> createSeriesGroupAdapter3(block, blockPos)
            }
        }
        // Adds the whole batch size, live blocks and unhandled styles included, so the next batch
        // starts after all of them.
        mBlockCount += mediaBlocks.size
    }

    /**
     * Sums itemCount over every recorded adapter, the inline error adapter included. An empty list
     * gives 0.
     */
    override fun getContentAdaptersItemCount(): Int {
        return if (mAdapterList.isEmpty()) {
            0
        } else mAdapterList.fold(0) { acc, adapter ->
            acc + adapter.itemCount
        }
    }

    val rankListAdapter: RecommendRankingListAdapter get() = mRankListAdapter

    val willPlayAdapterList: java.util.ArrayList<RecommendWillPlaySeriesAdapter>
        get() = mWillPlayAdapterList

    /**
     * Passes the list chosen by the change adapter straight to the tile adapter, replacing what
     * the tiles show.
     */
    private class TileChangeCallback(var tileAdapter: RecommendSeriesTileAdapter) :
        ItemClickListener<ArrayList<SeriesView2>> {
        override fun onItemClicked(m: ArrayList<SeriesView2>?) {
            tileAdapter.setTileData(m)
        }

    }

    /**
     * Fires when a live block is displayed: it counts a fixed event, reports the block's mid to
     * StatProvider and tracks the block title under the live style.
     */
    private class LiveRoomStatCallback internal constructor(private val block: SvrRecommendMediaBlock) :
        TwinsDisplayStatModule.Callback {
        override fun onDisplayed() {
            EventCounter.countEvent(
                LitePalApplication.getContext(),
                "index_recommend_live_section_show_count"
            )
            StatProvider.reportStat(3, block.mid, true, false)
            EventTracker.ClickTracker.trackClick("推荐首页", block.title, "长剧模块", "直播")
        }

    }

    /**
     * The event name carries the block position. For example, index 2 gives
     * "index_recommend_section_2_show_count". The flags passed to reportStat here are the reverse
     * of those used in ItemClickCallback.
     */
    class DisplayStatCallback(private val index: Int, private val mid: Int, private val blockName: String?, private val blockType: String, private val blockStyle: String) : TwinsDisplayStatModule.Callback {
        override fun onDisplayed() {
            EventCounter.countEvent(
                LitePalApplication.getContext(),
                String.format("index_recommend_section_%d_show_count", index)
            )
            StatProvider.reportStat(3, mid, true, false)
            EventTracker.ClickTracker.trackClick("推荐首页", blockName, blockType, blockStyle)
        }
    }

    /**
     * On each click it reports the mid and, for items that are not live, counts an event named
     * from the scene 2 format string and the block index, with the item position as its value.
     * SeriesView2 items add their name and sid, and HotVideoItem items add their gvid. The tracked
     * position is one-based, so pos 0 is sent as "1".
     */
    private class ItemClickCallback(private val mid: Int, private val index: Int, private val blockName: String?, private val blockType: String, private val blockStyle: String) : ItemClickListener2<Any> {
        override fun onItemClick(m: Any?, pos: Int) {
            StatProvider.reportStat(3, mid, false, true)
            var gvid: String? = null
            var sid: String? = null
            var name: String? = null
            if (m !is Program && m !is LiveRoom && m !is SvrYouxuanLiveRoom) {
                val format = BlockSceneHelper.getFormatString(2)
                val eventName = String.format(format, index)
                EventCounter.countEvent(LitePalApplication.getContext(), eventName, pos.toString())
            }

            if (m is SeriesView2) {
                name = m.name
                sid = m.sid
            }
            if (m is HotVideoItem) {
                gvid = m.gvid
            }
            EventTracker.ClickTracker.trackClick("推荐首页", blockName, blockType, blockStyle, (pos+1).toString(), name, sid, gvid)
        }
    }
}
