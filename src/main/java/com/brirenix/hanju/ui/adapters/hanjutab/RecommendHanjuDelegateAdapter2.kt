/*
 * Builds a vertically stacked home feed by turning each server media block into one or more
 * sub-adapters and appending them to this delegating adapter after a fixed header.
 * createAdapterByStyles walks the blocks of a page, numbers each with a running block position,
 * and routes it by its style code to a create method. Each create method fills its adapters from
 * the block and attaches a display-stat module and a click callback, which carry the block
 * position, id, title, type and style into the stat and tracking calls. Paging state lives in
 * mLastBlocksCount and the will-play list, and resetData must run before a fresh first page so
 * numbering restarts at zero.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.text.TextUtils
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.StatProvider
import com.brirenix.hanju.model2.data.parse.SvrRecommendMediaBlock
import com.brirenix.hanju.model2.data.parse.SvrRecommendHanju
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.seriesRank.model.RankingHelper
import com.brirenix.hanju.ui.adapters.BaseLoadMoreDelegateAdapter
import com.brirenix.hanju.ui.adapters.BaseSeriesGroupAdapter
import com.brirenix.hanju.ui.adapters.RecommendHanjuHeaderAdapter2
import com.brirenix.hanju.ui.adapters.RecommendSeriesBannerAdapter
import com.brirenix.hanju.ui.adapters.RecommendSeriesGroupAdapter1
import com.brirenix.hanju.ui.adapters.RecommendSeriesGroupAdapter2
import com.brirenix.hanju.ui.adapters.RecommendSeriesGroupAdapter3
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.updateSchedule.model.ScheduleDataHelper
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg
import com.brirenix.hanju.updateSchedule.model.bean.SvrSchedule
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleSeriesInfo
import com.ralmeza.common.base.stat.StatCounter
import org.litepal.LitePalApplication

/**
 * The header is added in init before any block adapters. The time-table, ranking and
 * recommend-series adapters are single instances held as fields. Every other block style gets new
 * adapter instances each time its block is seen.
 */
class RecommendHanjuDelegateAdapter2(manager: VirtualLayoutManager?) : BaseLoadMoreDelegateAdapter(manager) {

    private val mHeaderAdapter = RecommendHanjuHeaderAdapter2()

    private val mRankingListAdapter = RecommendRankingListAdapter()
    private val mTimeTitleAdapter = RecommendTimeTitleAdapter()
    private val mWeekAdapter = UpdateScheduleWeekAdapter()
    private val mTimeSeriesAdapter = UpdateScheduleSeriesAdapter()
    private val mTimeMoreAdapter = RecommendScheduleMoreAdapter()
    private val mRecommendSeriesTitleAdapter = RecommendHanjuSeriesTitleAdapter()
    private val mRecommendSeriesAdapter = RecommendHanjuSeriesAdapter()

    /**
     * Running count of blocks already laid out across earlier createAdapterByStyles calls. It is
     * used so block positions keep increasing across pages instead of restarting for each page.
     */
    private var mLastBlocksCount = 0

    init {
        addAdapter(mHeaderAdapter)
    }

    /**
     * Collects every will-play adapter created since the last resetData, in creation order. The
     * getter below hands out this same mutable list, not a copy.
     */
    private val mWillPlayAdapterList = ArrayList<RecommendWillPlaySeriesAdapter>()

    val rankingListAdapter: RecommendRankingListAdapter
        get() = mRankingListAdapter

    val willPlayAdapterList: ArrayList<RecommendWillPlaySeriesAdapter>
        get() = mWillPlayAdapterList

    /**
     * A style with no branch here adds nothing, but the caller has already used up a block
     * position for it. The positions of later blocks still count that block.
     */
    private fun addAdapter(block: SvrRecommendMediaBlock, blockPos: Int) {
        val style = block.style
        when (style) {
            1// 平铺
            -> createTileAdapter(block, blockPos)
            2// 水平滑动
            -> createSlideAdapter(block, blockPos)
            3// 即将开播
            -> createWillPlayAdapter(block, blockPos)
            4// 时间表
            -> createTimeAdapter(block, blockPos)
            5// 剧单-海报
            -> createSeriesCrewAdapter(block, blockPos)
            6// 剧单-剧集
            -> createSeriesCrewAdapter2(block, blockPos)
            7// 排行榜组
            -> createRankingListAdapter(block, blockPos)
            11// 剧单组
            -> createSeriesBannerAdapter(block, blockPos)
            12// 平铺-横
            -> createSeriesGroupAdapter1(block, blockPos)
            13// 1+4
            -> createSeriesGroupAdapter2(block, blockPos)
            14// 1+6
            -> createSeriesGroupAdapter3(block, blockPos)
        }
    }

    /**
     * Returns a new listener on each call, so every block gets its own identity values for click
     * reporting.
     */
    private fun createClickCallback(mid: Int, blockPos: Int, blockName: String?, blockType: String?, blockStyle: String?): ItemClickListener2<Any> {
        return ItemClickCallback(mid, blockPos, blockName, blockType, blockStyle)
    }

    /**
     * Each call makes a fresh module bound to one block's identity. The display-stat module fires
     * DisplayStatCallback.onDisplayed, and that reports this block's position and id.
     */
    private fun createDisplayStatModule(blockPos: Int, mid: Int, blockName: String?, blockType: String?, blockStyle: String?): TwinsDisplayStatModule {
        val module = TwinsDisplayStatModule()
        module.setCallback(DisplayStatCallback(blockPos, mid, blockName, blockType, blockStyle))
        return module
    }

    /**
     * 排行榜组
     */
    private fun createRankingListAdapter(block: SvrRecommendMediaBlock, blockPos: Int) {
        addAdapter(mRankingListAdapter)
        // When the block has no rankings, the safe call leaves list null, and null is what gets
        // passed to setTabData.
        val list = block.rankings?.run {
            RankingHelper.buildRankingTabs(this, block.gid, block.rid)
        }
        // The same ranking adapter instance is reused for every ranking block and is reachable
        // from outside through rankingListAdapter.
        mRankingListAdapter.bindBlocksPos(blockPos)
                .bindBlockScene(1)
                .setTabData(list)
                .bindBlockId(block.mid)
                .setRankingList(block.seriesList)

        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "排行榜组")
        mRankingListAdapter.setDisplayStatModule(module)
        mRankingListAdapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "排行榜组"))
    }

    /**
     * 剧单组-banner
     */
    private fun createSeriesBannerAdapter(block: SvrRecommendMediaBlock, blockPos: Int) {
        val adapter = RecommendSeriesBannerAdapter()
        addAdapter(adapter)
        adapter.setTitle(block.title)
                .setBlockPos(blockPos)
                .setBlockScene(2)
                .setAction(block.action)
                .setData(block.albums)

        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "剧单组")
        adapter.setDisplayStatModule(module)
        adapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "剧单组"))
    }

    /**
     * 剧单-海报
     */
    private fun createSeriesCrewAdapter(block: SvrRecommendMediaBlock, blockPos: Int) {
        val adapter = RecommendSeriesCrewAdapter()
        addAdapter(adapter)
        adapter.bindTitle(block.title)
                .bindAction(block.action)
                .bindBlockScene(1)
                .bindBlocksPos(blockPos)
                .bindBlockId(block.mid)
                .setData(block.albums)

        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "剧单-海报")
        adapter.setDisplayStatModule(module)
        adapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "剧单-海报"))
    }

    /**
     * 剧单-剧集
     */
    private fun createSeriesCrewAdapter2(block: SvrRecommendMediaBlock, blockPos: Int) {
        val adapter = RecommendSeriesCrewAdapter2()
        addAdapter(adapter)
        adapter.bindTitle(block.title)
                .bindAction(block.action)
                .bindBlocksPos(blockPos)
                .bindBlockScene(1)
                .setData(block.albums)

        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "剧单-剧集")
        adapter.setDisplayStatModule(module)
        adapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "剧单-剧集"))
    }

    /**
     * 平铺-横
     */
    private fun createSeriesGroupAdapter1(block: SvrRecommendMediaBlock, blockPos: Int) {
        // Styles 12, 13 and 14 share this title-adapter setup. The title adapter is added before
        // the group adapter, so the title comes ahead of the group.
        val header = RecommendTileTitleAdapter<SeriesView2>()
        addAdapter(header)
        header.bindTitle(block.title)
                .bindBlocksPos(blockPos)
                .bindBlockScene(1)
                .bindAction(block.action)
                .setData(block.seriesList)

        val adapter = RecommendSeriesGroupAdapter1()
        adapter.setBlockScene(1)
        adapter.bindBlockId(block.mid)
        addAdapter(adapter)
        adapter.setData(block.seriesList)
        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "平铺-横")
        adapter.setDisplayStatModule(module)
        adapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "平铺-横"))
    }

    /**
     * 1+4
     */
    private fun createSeriesGroupAdapter2(block: SvrRecommendMediaBlock, blockPos: Int) {
        val header = RecommendTileTitleAdapter<SeriesView2>()
        addAdapter(header)
        header.bindTitle(block.title)
                .bindBlocksPos(blockPos)
                .bindBlockScene(1)
                .bindAction(block.action)
                .setData(block.seriesList)

        val adapter: BaseSeriesGroupAdapter = RecommendSeriesGroupAdapter2()
        adapter.bindBlockScene(1)
        adapter.bindBlockId(block.mid)
        // bindBlockId is called a second time here with the same value.
        adapter.bindBlockId(block.mid)
        addAdapter(adapter)
        adapter.setData(block.seriesList)

        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "1+4")
        adapter.setDisplayStatModule(module)
        adapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "1+4"))
    }

    /**
     * 1+6
     */
    private fun createSeriesGroupAdapter3(block: SvrRecommendMediaBlock, blockPos: Int) {
        val header = RecommendTileTitleAdapter<SeriesView2>()
        addAdapter(header)
        header.bindTitle(block.title)
                .bindBlocksPos(blockPos)
                .bindBlockScene(1)
                .bindAction(block.action)
                .setData(block.seriesList)

        val adapter: BaseSeriesGroupAdapter = RecommendSeriesGroupAdapter3()
        adapter.bindBlockScene(1)
        adapter.bindBlockId(block.mid)
        addAdapter(adapter)
        adapter.setData(block.seriesList)

        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "1+6")
        adapter.setDisplayStatModule(module)
        adapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "1+6"))
    }

    /**
     * 水平滑动
     */
    private fun createSlideAdapter(block: SvrRecommendMediaBlock, blockPos: Int) {
        val adapter = RecommendHorizontalSlideSeriesAdapter()
        addAdapter(adapter)
        adapter.bindTitle(block.title)
                .bindBlocksPos(blockPos)
                .bindBlockScene(1)
                .bindAction(block.action)
                .bindBlockId(block.mid)
                .setData(block.seriesList)

        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "水平滑动")
        adapter.setDisplayStatModule(module)
        adapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "水平滑动"))
    }

    /**
     * 平铺
     */
    private fun createTileAdapter(block: SvrRecommendMediaBlock, blockPos: Int) {
        // The three adapters are added as title, tiles, then change control. The change control
        // sits after the tiles it refreshes.
        val header = RecommendTileTitleAdapter<SeriesView2>()
        val adapter = RecommendSeriesTileAdapter()
        val headerAdapter = RecommendTileChangeAdapter()
        addAdapter(header)
        addAdapter(adapter)
        addAdapter(headerAdapter)
        val tileList = block.seriesList
        header.bindTitle(block.title)
                .bindBlocksPos(blockPos)
                .bindBlockScene(1)
                .bindAction(block.action)
                .setData(tileList)
        adapter.bindBlockScene(1)
                .bindBlockId(block.mid)
                .setTileData(tileList)

        // The change control gets the full series list. Through TileChangeCallback it pushes a new
        // list into the tile adapter when the user asks for a change, replacing what the tile
        // adapter shows.
        headerAdapter.setData(tileList)
        headerAdapter.setChangeListener(TileChangeCallback(adapter))

        // A single module is shared by the title and the change control, so a display of either
        // one reports through the same callback for this block. The click callback goes only to
        // the tile adapter.
        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "平铺")
        header.setDisplayStatModule(module)
        headerAdapter.setDisplayStatModule(module)
        adapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "平铺"))
    }

    /**
     * All four adapters here are shared fields. Their data is overwritten by whichever time-table
     * block is processed last.
     */
    private fun createTimeAdapter(block: SvrRecommendMediaBlock, blockPos: Int) {
        addAdapter(mTimeTitleAdapter)
        addAdapter(mWeekAdapter)
        addAdapter(mTimeSeriesAdapter)
        addAdapter(mTimeMoreAdapter)

        //时间表
        val week = ScheduleDataHelper.toTimeRegs(block.schedules)
        mTimeTitleAdapter.bindTitle(block.title)
                .setData(week)

        mWeekAdapter.setWeekData(week)

        // 获取对应的播放表
        val plans = getSchedulesDataByDate(null, true, block.schedules)
        mTimeSeriesAdapter.bindBlocksPos(blockPos)
                .bindBlockScene(1)
                .bindBlockId(block.mid)
                .setData(plans)

        mTimeMoreAdapter.bindBlocksPos(blockPos)
                .bindBlockScene(1)
                .setData(week)

        // The listener captures this block's schedules. Selecting a day re-queries that list by
        // the chosen date, then swaps the series adapter's data and tells the more adapter which
        // date is selected. The two stay in step.
        mWeekAdapter.setTimeSelectListener(object : ItemClickListener<ScheduleTimeReg> {
            override fun onItemClicked(item: ScheduleTimeReg) {
                val tempPlans = getSchedulesDataByDate(item.date, false, block.schedules)
                mTimeSeriesAdapter.setData(tempPlans)
                mTimeMoreAdapter.setSelectDate(item.date)
            }
        })

        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "时间表")
        mTimeTitleAdapter.setDisplayStatModule(module)
        mTimeMoreAdapter.setDisplayStatModule(module)
        mTimeSeriesAdapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "时间表"))
    }

    /**
     * 即将开播
     */
    private fun createWillPlayAdapter(block: SvrRecommendMediaBlock, blockPos: Int) {
        val adapter = RecommendWillPlaySeriesAdapter()
        addAdapter(adapter)
        // Each will-play adapter is recorded here in addition to being added, so outside code can
        // reach every will-play block on the page.
        mWillPlayAdapterList.add(adapter)
        adapter.bindTitle(block.title)
                .bindBlocksPos(blockPos)
                .bindBlockScene(1)
                .bindBlockId(block.mid)
                .setData(block.seriesList)

        val module = createDisplayStatModule(blockPos, block.mid, block.title, "长剧模块", "即将开播")
        adapter.setDisplayStatModule(module)
        adapter.setItemClickCallback(createClickCallback(block.mid, blockPos, block.title, "长剧模块", "即将开播"))
    }

    /**
     * Scans the schedules in list order and returns the plans of the first entry that matches, or
     * null when nothing matches or the list is null or empty. An entry matches if isToday is set
     * and its today flag is 1, or if its date equals the given date. TextUtils.equals treats two
     * nulls as equal, so with date null an entry with a null date also matches. Example: with
     * entries [date=null, today=0] then [today=1], the first call returns the first entry's plans.
     */
    private fun getSchedulesDataByDate(date: String?, isToday: Boolean, schedules: ArrayList<SvrSchedule>?): List<SvrScheduleSeriesInfo>? {
        if (schedules == null || schedules.isEmpty()) {
            return null
        }

        schedules.forEach {
            if (isToday && it.today == 1) {
                return it.plans
            }
            if (TextUtils.equals(date, it.date)) {
                return it.plans
            }
        }
        return null
    }

    /**
     * Relays a list chosen in the change control straight into the tile adapter it was built for.
     */
    internal class TileChangeCallback(private val tileAdapter: RecommendSeriesTileAdapter) : ItemClickListener<ArrayList<SeriesView2>> {

        override fun onItemClicked(item: ArrayList<SeriesView2>) {
            tileAdapter.setTileData(item)
        }
    }

    /**
     * Example of numbering: a first page with 3 blocks gets positions 0, 1 and 2 and sets the
     * counter to 3. A second page with 2 blocks then gets positions 3 and 4. A null hanju adds
     * nothing at all.
     */
    fun createAdapterByStyles(hanju: SvrRecommendHanju?) {
        var size: Int
        val mediaBlocks = hanju?.mediaBlocks
        if (mediaBlocks != null) {
            size = 0
            for (block in mediaBlocks) {
                // size++ runs once for every block, whatever its style, so positions stay
                // contiguous per page.
                addAdapter(block, mLastBlocksCount + size++)
            }
            mLastBlocksCount += mediaBlocks.size
        }
        // The recommend-series title and list go after the blocks when more is anything but 1,
        // including null. They are shared instances, so later pages that also pass this check add
        // them again.
        if (hanju != null && hanju.more != 1) {
            addAdapter(mRecommendSeriesTitleAdapter)
            addAdapter(mRecommendSeriesAdapter)
        }
    }

    /**
     * Clears every sub-adapter, including the header added in init, and resets the position
     * counter. The header is then added back, so it stays first.
     */
    fun resetData() {
        clear()
        addAdapter(mHeaderAdapter)
        mLastBlocksCount = 0
        // The will-play list is cleared too, so it no longer points at adapters that were removed
        // by clear().
        mWillPlayAdapterList.clear()
    }

    fun setHeaderShowState(hanju: SvrRecommendHanju?) {
        // The header is shown only when album equals exactly 1. A null hanju gives false and null
        // discovery items.
        mHeaderAdapter.setShowState(hanju?.album == 1, hanju?.discoveryItems)
    }

    /**
     * On refresh, both the title and the list are replaced. On load-more, only the list grows, and
     * the title keeps its data from the last refresh.
     */
    fun setRecommendSeriesData(list: ArrayList<SeriesView2>?, isRefresh: Boolean) {
        if (isRefresh) {
            mRecommendSeriesTitleAdapter.setData(list)
            mRecommendSeriesAdapter.setRecommendSeriesData(list)
        } else {
            mRecommendSeriesAdapter.appendRecommendSeriesData(list)
        }
    }

    internal class ItemClickCallback(
            private val mid: Int,
            private val blockPos: Int,
            private val blockName: String?,
            private val blockType: String?,
            private val blockStyle: String?
    ) : ItemClickListener2<Any> {

        override fun onItemClick(item: Any?, position: Int) {
            // This stat call runs on every click, before the position check below.
            StatProvider.reportStat(1, mid, false, true)
            // Block-position counting is skipped for negative positions. createAdapterByStyles
            // only hands out positions from zero upward.
            if (blockPos >= 0) {
                val formater = BlockSceneHelper.getFormatString(1)
                val formateString = String.format(formater, blockPos)
                // The position is counted as-is, which is zero-based. The tracker below gets it
                // one-based, so item 0 is sent here as "0" and below as "1".
                StatCounter.countEvent(LitePalApplication.getContext(), formateString, position.toString())
            }
            // Series name and id are filled only for series items, and the video id only for
            // hot-video items. Any other item type sends all three as null.
            val isSeries = item is SeriesView2
            val seriesName = if (isSeries) (item as SeriesView2).name else null
            val seriesId = if (isSeries) (item as SeriesView2).sid else null
            val videoId = if (item is HotVideoItem) item.gvid else null
            EventTracker.ClickTracker.trackClick("韩剧首页", blockName, blockType, blockStyle, (position + 1).toString(), seriesName, seriesId, videoId)
        }
    }

    class DisplayStatCallback(
            private val blockPos: Int,
            private val mid: Int,
            private val blockName: String?,
            private val blockType: String?,
            private val blockStyle: String?
    ) : TwinsDisplayStatModule.Callback {

        override fun onDisplayed() {
            // The key embeds the block position. For example, block 3 gives
            // index_hanju_section_3_show_count, so each section is counted on its own.
            val key = String.format("index_hanju_section_%d_show_count", blockPos)
            StatCounter.increaseCount(LitePalApplication.getContext(), key)
            StatProvider.reportStat(1, mid, true, false)
            EventTracker.ClickTracker.trackShow("韩剧首页", blockName, blockType, blockStyle)
        }
    }
}
