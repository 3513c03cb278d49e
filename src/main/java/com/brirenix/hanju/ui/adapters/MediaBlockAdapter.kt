/*
 * Turns a server recommendation page into a row of section adapters on one load-more delegate
 * adapter. createMediaBlockByStyle walks the page's media blocks, and addAdapter picks a builder
 * from each block's numeric style. Each builder adds one or more sub-adapters, binds the block's
 * data, and attaches a display-stat module and a click callback built from the same block fields.
 * Those callbacks read mGid and mBlockPageTitle only when they fire, so they report the group id
 * of the most recent page. Block positions keep counting across pages through mLastBlocksCount
 * until resetData starts them over.
 */
package com.brirenix.hanju.ui.adapters

import android.text.TextUtils
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.StatProvider
import com.brirenix.hanju.model2.data.parse.SvrRecommend2
import com.brirenix.hanju.model2.data.parse.SvrRecommendMediaBlock
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg
import com.brirenix.hanju.seriesRank.model.RankingHelper
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendHorizontalSlideSeriesAdapter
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
import java.util.ArrayList

class MediaBlockAdapter(manager: VirtualLayoutManager, pageTitle: String)
    :BaseLoadMoreDelegateAdapter(manager) {
    /**
     * Passed as the first argument of every tracking event sent by this adapter's click and
     * display callbacks.
     */
    private val mBlockPageTitle = pageTitle
    /**
     * The ranking list adapter and the four schedule adapters are single instances that live as
     * long as this adapter. Every style 7 or style 4 block re-adds and rebinds these same objects
     * instead of creating new ones. The ranking one is also handed out by getRankingListAdapter.
     */
    private val mRankingListAdapter = RecommendRankingListAdapter()
    private val mTimeTitleAdapter = RecommendTimeTitleAdapter()
    private val mWeekAdapter = UpdateScheduleWeekAdapter()
    private val mTimeSeriesAdapter = UpdateScheduleSeriesAdapter()
    private val mTimeMoreAdapter = RecommendScheduleMoreAdapter()

    /**
     * Group id of the latest page. It is null until createMediaBlockByStyle runs, and while it is
     * null the callbacks skip the StatProvider report but still track the event.
     */
    private var mGid: Int? = null
    /**
     * Holds each style 3 adapter in creation order so callers can reach them through
     * getWillPlayAdapterList; resetData empties it.
     */
    private val mWillPlayAdapterList = arrayListOf<RecommendWillPlaySeriesAdapter>()
    /**
     * Number of blocks already laid out, used as the offset for the next page's block positions.
     */
    private var mLastBlocksCount = 0

    /**
     * Styles not listed here fall through the when and add nothing, so such a block still uses up
     * a position index but shows no section.
     */
    private fun addAdapter(block: SvrRecommendMediaBlock, index :Int){
        when(block.style){
            4 -> { createTimeAdapter(block,index)}
            3 -> { createWillPlayAdapter(block, index)}
            1 -> { createTileAdapter(block, index)}
            7 -> {createRankingListAdapter(block, index)}
            2 -> { createSlideAdapter(block, index)}
            5 -> { createSeriesCrewAdapter(block, index)} //推荐剧单（海报）
            6 -> { createSeriesCrewAdapter2(block, index)} //推荐剧单（剧集）
            10 -> { createShortVideoAdapter(block, index)}
            12 -> { createSeriesGroupAdapter1(block, index)}//平铺
            11 -> { createSeriesBannerAdapter(block, index)}
            13 -> { createSeriesGroupAdapter2(block, index)}//1+4
            14 -> { createSeriesGroupAdapter3(block, index)}//1+6
        }
    }

    /**
     * @param mid MediaBlock模块id
     * @param blockIndex MediaBlock模块在列表中的位置
     * @param blockName MediaBlock模块名称
     * @param blockType MediaBlock模块类型："长剧模块"、"短视频模块"
     * @param blockStyle MediaBlock模块样式："平铺"、"排行榜组"、"短视频"、"剧单-海报"、"剧单-剧集"、"剧单组"、"水平滑动"、"即将开播"、"时间表"
     */
    private fun createClickCallback(mid: Int,blockIndex: Int,
                                    blockName: String, blockType: String,
                                    blockStyle: String): ItemClickListener2<Any>{
        return object : ItemClickListener2<Any> {

            /**
             * pos is zero-based here and is reported one-based, so the first item is tracked as
             * "1".
             */
            override fun onItemClick(data: Any?, pos: Int) {
                // This is the click report, with flags false, true; the display report in
                // createDisplayStatModule uses true, false.
                mGid?.let {
                    StatProvider.reportStat(it, mid, false, true)
                }
                // Album name and id are filled only for SeriesView2 items, and the video id only
                // for HotVideoItem items. Any other item type is tracked with all three as null.
                val albumNameField = if (data is SeriesView2) data.name else null
                val albumIdField = if (data is SeriesView2) data.sid else null
                val videoIdField = if (data is HotVideoItem) data.gvid else null
                EventTracker.ClickTracker.trackClick(mBlockPageTitle,blockName,blockType,blockStyle,
                        (pos+1).toString(),albumNameField,albumIdField,videoIdField)
            }
        }
    }

    private fun createDisplayStatModule(blockIndex: Int,mid: Int,blockName: String,
                                        blockType: String, blockStyle: String):TwinsDisplayStatModule{
        val disPlayStatModule = TwinsDisplayStatModule()
        disPlayStatModule.setCallback(object : TwinsDisplayStatModule.Callback{
            // Runs when the module reports the block as displayed. It sends the display report and
            // a track event that has no position or item fields.
            override fun onDisplayed() {
                mGid?.let {
                    StatProvider.reportStat(it, mid, true, false)
                }
                EventTracker.ClickTracker.trackClick(mBlockPageTitle,blockName,blockType,blockStyle)
            }
        })
        return disPlayStatModule
    }

    /**
     * Adds the shared ranking adapter and binds it to this block. Tabs are built only when
     * rankings, gid and rid are all present; otherwise setTabData gets null, but the series list
     * is still bound.
     */
    private fun createRankingListAdapter(block: SvrRecommendMediaBlock, index :Int){
        addAdapter(mRankingListAdapter)
        var rankingList: List<SeriesRankReg>? = null
        var svrRankInfo = block.rankings
        if (svrRankInfo != null) {
            val gid = block.gid
            if (gid != null) {
                val rid = block.rid
                if (rid != null) {
                    rankingList = RankingHelper.buildRankingTabs(svrRankInfo, gid, rid)
                }
            }
        }
        mRankingListAdapter.bindBlocksPos(index)
                .bindBlockScene(3)
                .setTabData(rankingList).bindBlockId(block.mid).setRankingList(block.seriesList)

        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","排行榜组")
        mRankingListAdapter.setDisplayStatModule(disPlayStatModule)
        mRankingListAdapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"长剧模块","排行榜组"))

    }

    /**
     * Style 11: one new banner adapter bound to the block's albums and tracked under the "剧单组"
     * style label.
     */
    private fun createSeriesBannerAdapter(block: SvrRecommendMediaBlock, index :Int){
        val adapter = RecommendSeriesBannerAdapter()
        addAdapter(adapter)
        adapter.setTitle(block.title)
                .setBlockPos(index)
                .setBlockScene(3)
                .setAction(block.action)
                .setData(block.albums)

        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","剧单组")
        adapter.setDisplayStatModule(disPlayStatModule)
        adapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"长剧模块","剧单组"))

    }

    /**
     * Styles 5 and 6 differ in adapter class and tracking label, and only style 5 binds the block
     * id.
     */
    private fun createSeriesCrewAdapter(block: SvrRecommendMediaBlock, index :Int){
        val crewAdapter = RecommendSeriesCrewAdapter()
        addAdapter(crewAdapter)
        crewAdapter.bindTitle(block.title)
                .bindAction(block.action)
                .bindBlockScene(3)
                .bindBlocksPos(index)
                .bindBlockId(block.mid)
                .setData(block.albums)

        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","剧单-海报")
        crewAdapter.setDisplayStatModule(disPlayStatModule)
        crewAdapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"长剧模块","剧单-海报"))
    }

    private fun createSeriesCrewAdapter2(block: SvrRecommendMediaBlock, index :Int){
        val crewAdapter = RecommendSeriesCrewAdapter2()
        addAdapter(crewAdapter)
        crewAdapter.bindTitle(block.title)
                .bindAction(block.action)
                .bindBlocksPos(index)
                .bindBlockScene(3)
                .setData(block.albums)

        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","剧单-剧集")
        crewAdapter.setDisplayStatModule(disPlayStatModule)
        crewAdapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"长剧模块","剧单-剧集"))
    }

    /**
     * Styles 12, 13 and 14 share one shape. A title adapter is bound over seriesList, then a group
     * adapter over the same list, and only the group adapter carries the display module and click
     * callback. Only the group adapter class and the tracking label change between them.
     */
    private fun createSeriesGroupAdapter1(block: SvrRecommendMediaBlock, index :Int){
        val titleAdapter = RecommendTileTitleAdapter<Any>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title)
                .bindBlocksPos(index)
                .bindBlockScene(3)
                .bindAction(block.action)
                .setData(block.seriesList)

        val seriesNodeAdapter = RecommendSeriesGroupAdapter1()
        seriesNodeAdapter.setBlockScene(3)
        seriesNodeAdapter.bindBlockId(block.mid)
        addAdapter(seriesNodeAdapter)
        seriesNodeAdapter.setData(block.seriesList)

        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","平铺-横")
        seriesNodeAdapter.setDisplayStatModule(disPlayStatModule)
        seriesNodeAdapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"长剧模块","平铺-横"))

    }

    private fun createSeriesGroupAdapter2(block: SvrRecommendMediaBlock, index :Int){
        val titleAdapter = RecommendTileTitleAdapter<Any>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title)
                .bindBlocksPos(index)
                .bindBlockScene(3)
                .bindAction(block.action)
                .setData(block.seriesList)

        val seriesNodeAdapter = RecommendSeriesGroupAdapter2()
        seriesNodeAdapter.bindBlockScene(3)
        seriesNodeAdapter.bindBlockId(block.mid)
        seriesNodeAdapter.bindBlockId(block.mid)
        addAdapter(seriesNodeAdapter)
        seriesNodeAdapter.setData(block.seriesList)

        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","1+4")
        seriesNodeAdapter.setDisplayStatModule(disPlayStatModule)
        seriesNodeAdapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"长剧模块","1+4"))

    }
    /** 剧集团形式 [样式3] */
    private fun createSeriesGroupAdapter3(block: SvrRecommendMediaBlock, index :Int){
        // Style 14 follows the same title-then-group order as styles 12 and 13, with the "1+6"
        // label.
        val titleAdapter = RecommendTileTitleAdapter<Any>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title)
                .bindBlocksPos(index)
                .bindBlockScene(3)
                .bindAction(block.action)
                .setData(block.seriesList)

        val seriesNodeAdapter = RecommendSeriesGroupAdapter3()
        seriesNodeAdapter.bindBlockScene(3)
        seriesNodeAdapter.bindBlockId(block.mid)
        addAdapter(seriesNodeAdapter)
        seriesNodeAdapter.setData(block.seriesList)

        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","1+6")
        seriesNodeAdapter.setDisplayStatModule(disPlayStatModule)
        seriesNodeAdapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"长剧模块","1+6"))

    }

    /**
     * Style 10: a title adapter and a short-video adapter are both bound to block.videos. Clicks
     * carry a video id only when the clicked item is a HotVideoItem.
     */
    private fun createShortVideoAdapter(block: SvrRecommendMediaBlock, index :Int){
        val titleAdapter = RecommendTileTitleAdapter<Any>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title)
                .bindAction(block.action)
                .bindBlocksPos(index)
                .bindBlockScene(3)
                .setData(block.videos)

        val shortVideoAdapter = RecommendShortVideoAdapter()
        addAdapter(shortVideoAdapter)
        shortVideoAdapter.bindBlockScene(3)
                .bindBlockPos(index)
                .bindBlockTitle(block.title)
                .setData(block.videos)

        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"短视频模块","短视频")
        shortVideoAdapter.setDisplayStatModule(disPlayStatModule)
        shortVideoAdapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"短视频模块","短视频"))
    }

    /**
     * Style 2: a single horizontal slide adapter bound with seriesList and the block id.
     */
    private fun createSlideAdapter(block: SvrRecommendMediaBlock, index :Int){
        val slideAdapter = RecommendHorizontalSlideSeriesAdapter()
        addAdapter(slideAdapter)
        slideAdapter.bindTitle(block.title)
                .bindBlocksPos(index)
                .bindBlockScene(3)
                .bindAction(block.action)
                .bindBlockId(block.mid)
                .setData(block.seriesList)

        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","水平滑动")
        slideAdapter.setDisplayStatModule(disPlayStatModule)
        slideAdapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"长剧模块","水平滑动"))
    }

    /**
     * Style 1 builds three adapters and adds them in a fixed order: title, tile grid, change
     * control.
     */
    private fun createTileAdapter(block: SvrRecommendMediaBlock, index :Int) {

        val titleAdapter = RecommendTileTitleAdapter<Any>()
        val tileAdapter = RecommendSeriesTileAdapter()
        val tileChange = RecommendTileChangeAdapter()

        addAdapter(titleAdapter)
        addAdapter(tileAdapter)
        addAdapter(tileChange)

        // All three adapters read the same seriesList. TileChangeListener lets the change adapter
        // push a replacement list straight into the tile adapter.
        block.seriesList.apply {
            titleAdapter.bindTitle(block.title).bindBlocksPos(index).bindBlockScene(3).bindAction(block.action).setData(this)
            tileAdapter.bindBlockScene(3).bindBlockId(block.mid).setTileData(this)
            tileChange.setData(this)
            tileChange.setChangeListener(TileChangeListener(tileAdapter))
        }

        // One display module is shared by the title and change adapters, while clicks are tracked
        // only from the tile adapter.
        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","平铺")
        titleAdapter.setDisplayStatModule(disPlayStatModule)
        tileChange.setDisplayStatModule(disPlayStatModule)
        tileAdapter.setItemClickCallback(createClickCallback(block.mid, index, block.title,"长剧模块","平铺"))
    }

    /**
     * Style 4 reuses the four shared schedule adapters, so a second schedule block rebinds them to
     * its own data.
     */
    private fun createTimeAdapter(block: SvrRecommendMediaBlock, index :Int){
        addAdapter(mTimeTitleAdapter)
        addAdapter(mWeekAdapter)
        addAdapter(mTimeSeriesAdapter)
        addAdapter(mTimeMoreAdapter)
        // The same time-reg list feeds the title, week and more adapters.
        var scheduleReg = ScheduleDataHelper.toTimeRegs(block.schedules)
        mTimeTitleAdapter.bindTitle(block.title).setData(scheduleReg)
        mWeekAdapter.setWeekData(scheduleReg)
        // The first view shows the plans of the first schedule flagged today == 1. Because date is
        // null here, a schedule whose own date is null also matches. If nothing matches, null is
        // bound.
        var timeData = getSchedulesDataByDate(null, true, block.schedules)
        mTimeSeriesAdapter.bindBlocksPos(index).bindBlockScene(3).bindBlockId(block.mid).setData(timeData)
        mTimeMoreAdapter.bindBlocksPos(index).bindBlockScene(3).setData(scheduleReg)
        // On a week selection, plans are looked up by exact date in this block's schedules, and
        // the more adapter is told which date was picked. isToday is false here, so the today flag
        // is ignored.
        mWeekAdapter.setTimeSelectListener(object : ItemClickListener<ScheduleTimeReg>{
            override fun onItemClicked(data: ScheduleTimeReg) {
                var newData = getSchedulesDataByDate(data.date, false, block.schedules)
                mTimeSeriesAdapter.setData(newData)
                mTimeMoreAdapter.setSelectDate(data.date)
            }
        })
        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","时间表")
        mTimeTitleAdapter.setDisplayStatModule(disPlayStatModule)
        mTimeMoreAdapter.setDisplayStatModule(disPlayStatModule)
        mTimeSeriesAdapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"长剧模块","时间表"))
    }

    /**
     * Style 3: a new will-play adapter for each block, bound with seriesList and recorded in
     * mWillPlayAdapterList.
     */
    private fun createWillPlayAdapter(block: SvrRecommendMediaBlock, index :Int){
        val adapter = RecommendWillPlaySeriesAdapter()
        addAdapter(adapter)
        mWillPlayAdapterList.add(adapter)
        adapter.apply {
            bindTitle(block.title).bindBlocksPos(index).bindBlockScene(3).bindBlockId(block.mid).setData(block.seriesList)
        }
        val disPlayStatModule = createDisplayStatModule(index,block.mid,block.title,"长剧模块","即将开播")
        adapter.setDisplayStatModule(disPlayStatModule)
        adapter.setItemClickCallback(createClickCallback(block.mid,index,block.title,"长剧模块","即将开播"))
    }

    /**
     * Scans schedules in order and returns the plans of the first match. A schedule matches when
     * isToday is set and its today field is 1, or when its date equals date; TextUtils.equals
     * counts two nulls as equal. Null or empty schedules, or no match, give null. Example: for
     * entries (date "a", today 0) and (date "b", today 1), isToday true returns the second entry's
     * plans, while date "a" with isToday false returns the first entry's plans.
     */
    private fun getSchedulesDataByDate(date: String?, isToday: Boolean, schedules: ArrayList<SvrSchedule>?)
            : List<SvrScheduleSeriesInfo>? {
        schedules?.apply {
            if (this.isEmpty()) {
                return null
            }
            for (schedule in this) {
                if (isToday && schedule.today == 1) {
                    return schedule.plans
                }
                if (TextUtils.equals(date, schedule.date)) {
                    return schedule.plans
                }
            }
        }
        return null
    }

    /**
     * Appends one page of blocks; call resetData first to start a fresh list. Example: a first
     * page of 5 blocks gets positions 0 to 4 and leaves mLastBlocksCount at 5, so a following page
     * of 3 blocks gets 5 to 7.
     */
    fun createMediaBlockByStyle(data: SvrRecommend2){
        val mediaBlocks = data.mediaBlocks
        // Overwritten on every page, and callbacks built for earlier pages read this new value
        // when they fire.
        mGid = data.gid
        mediaBlocks.forEachIndexed { index, svrRecommendMediaBlock ->
            addAdapter(svrRecommendMediaBlock, mLastBlocksCount + index)
        }
        mLastBlocksCount += mediaBlocks.size
    }

    /**
     * Returns the shared instance, which exists even if no style 7 block has been added.
     */
    fun getRankingListAdapter(): RecommendRankingListAdapter{
        return mRankingListAdapter
    }

    /**
     * Returns the live list, not a copy, so it changes as blocks are added or reset.
     */
    fun getWillPlayAdapterList(): ArrayList<RecommendWillPlaySeriesAdapter>{
        return mWillPlayAdapterList
    }
    /**
     * Clears the sub-adapters, restarts block positions at 0 and drops the will-play adapters.
     * mGid and the data bound in the shared ranking and schedule adapters stay until the next page
     * binds them.
     */
    fun resetData(){
        this.clear()
        mLastBlocksCount = 0
        mWillPlayAdapterList.clear()
    }

}
