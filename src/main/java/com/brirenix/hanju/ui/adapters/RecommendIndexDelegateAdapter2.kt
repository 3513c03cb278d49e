/*
 * Builds the recommend home page as a stack of child adapters on a vlayout DelegateAdapter, each
 * added in the order it should appear. The constructor adds the banner, category and inline error
 * adapters. After that, setRecommendData appends the attraction, follow-series, per-block and
 * hot-video grid adapters, and setRecommendMedias later feeds pages of grid items. Each server
 * block is turned into one or more adapters by its style. Each adapter gets a display-stat module
 * and a click callback built from the nested callback classes, which report through EventCounter,
 * StatProvider and EventTracker. The running counters mBlockCount and mLiveRoomCount, and the
 * mAdapterList record used for the item count, persist across calls.
 */
package com.brirenix.hanju.ui.adapters

import android.text.TextUtils
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.FavoriteSeriesView
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.db.bean.Program
import com.brirenix.hanju.model.net.bean.LiveRoom
import com.brirenix.hanju.model.provider.StatProvider
import com.brirenix.hanju.model2.data.parse.SvrFavorRelated
import com.brirenix.hanju.model2.data.parse.SvrRecommend2
import com.brirenix.hanju.model2.data.parse.SvrRecommendMediaBlock
import com.brirenix.hanju.model2.data.parse.SvrStaggeredGridBean
import com.brirenix.hanju.model2.data.parse.SvrYouxuanLiveRoom
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.seriesRank.model.RankingHelper
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendFollowSeriesTitleAdapter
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

class RecommendIndexDelegateAdapter2(layoutManager: VirtualLayoutManager?) : BaseRecommendDelegateAdapter(layoutManager) {

    /**
     * Number of media blocks seen across every createAdapterByBlockStyle call, live blocks and
     * unmatched styles included; it is the base for the next batch's block positions.
     */
    private var mBlockCount = 0

    /**
     * Number of live blocks (style 9) seen so far; it is subtracted from later positions so that
     * live blocks take no position slot.
     */
    private var mLiveRoomCount = 0

    /**
     * Created once and added first in init, so it stays at the top of the page; setRecommendData
     * only refills its data.
     */
    private var mRecommendBannerAdapter = RecommendBannerAdapter(1)
    private var mCateAdapter = RecommendSlideCateAdapter()

    /**
     * One shared instance: every style-7 block adds and rebinds this same object, and
     * getRankListAdapter hands it out.
     */
    private var mRankListAdapter = RecommendRankingListAdapter()

    /**
     * Becomes true only when subs.show is 1, which is also when setFollowSeries creates the follow
     * adapters; refreshFollowSeriesData does nothing while it is false.
     */
    private var mShowFollowSeries = false
    /**
     * Both follow adapters stay null until setFollowSeries runs, so outside callers must treat
     * them as optional.
     */
    var mPersonalFollowTitleAdapter: RecommendFollowSeriesTitleAdapter? = null
    var mPersonalFollowDetailAdapter: PersonalHorizontalFollowAdapter? = null

    /**
     * Every non-null adapter passed through addAdapter, in insertion order, including the three
     * added in init; getContentAdaptersItemCount sums over this list.
     */
    private var mAdapterList = ArrayList<DelegateAdapter.Adapter<*>>()

    /**
     * Collects every style-3 adapter created, so callers of getWillPlayAdapterList can reach each
     * instance.
     */
    private val mWillPlayAdapterList = ArrayList<RecommendWillPlaySeriesAdapter>()

    /**
     * Created once; they are added to the page only when recommend.more is not 1, but
     * setRecommendMedias fills them either way.
     */
    private val mStaggeredGridTitleAdapter = StaggeredGridVideoTitleAdapter()
    private val mStaggeredGridAdapter = RecommendIndexStaggeredGridAdapter()

    /**
     * mAdapterList is declared above this block, so it is already initialised when these
     * addAdapter calls record into it. The inline error adapter thus sits after the banner and
     * categories and ahead of all later content.
     */
    init {
        addAdapter(mRecommendBannerAdapter)
        addAdapter(mCateAdapter)

        mInlineErrorInfoAdapter = newInlineErrorInfoAdapter()
        addAdapter(mInlineErrorInfoAdapter)
    }

    /**
     * The parameter order here is mid, then index, while createDisplayStatModule takes index, then
     * mid; both are Int, so swapping them compiles without error.
     */
    private fun createClickCallback(
        mid: Int, index: Int, blockName: String?,
        blockType: String?, blockStyle: String?
    ): ItemClickListener2<Any> {
        return ItemClickCallback(mid, index, blockName, blockType, blockStyle)
    }

    /**
     * Returns a fresh module per call, whose callback carries the block position, id, name, type
     * and style reported in DisplayStatCallback.onDisplayed.
     */
    private fun createDisplayStatModule(
        index: Int, mid: Int, blockName: String?,
        blockType: String?, blockStyle: String?
    ): TwinsDisplayStatModule {
        return TwinsDisplayStatModule().apply {
            setCallback(
                DisplayStatCallback(
                    index,
                    mid,
                    blockName,
                    blockType, blockStyle
                )
            )
        }
    }

    /**
     * Turns each server block into adapters by style, in list order, so blocks appear on the page
     * in the order the server sent them.
     */
    private fun createAdapterByBlockStyle(mediaBlockList: List<SvrRecommendMediaBlock>) {
        mediaBlockList.forEachIndexed { index, block ->
            val realBlockPos = index + mBlockCount - mLiveRoomCount
            // A style not listed here (8, or any other value) creates nothing, yet still uses up
            // its index, so the next block's position skips one.
            when (block.style) {
                1 -> {
                    // 平铺
                    createTileAdapter(block, realBlockPos)
                }
                2 -> {
                    // 水平滑动
                    createSlideAdapter(block, realBlockPos)
                }
                3 -> {
                    // 即将开播
                    createWillPlayAdapter(block, realBlockPos)
                }
                4 -> {
                    // 时间表
                    createTimeAdapter(block, realBlockPos)
                }
                5 -> {
                    // 海报剧单
                    createSeriesCrewAdapter(block, realBlockPos)
                }
                6 -> {
                    // 剧集剧单
                    createSeriesCrewAdapter2(block, realBlockPos)
                }
                7 -> {
                    // 排行榜剧单
                    createRankingListAdapter(block, realBlockPos)
                }
                // Increments only after realBlockPos was computed for this block; only the blocks
                // that follow are shifted down.
                9 -> {
                    // 直播
                    mLiveRoomCount++
                    createLiveRoomAdapter(block)
                }
                10 -> {
                    // 短视频
                    createShortVideoAdapter(block, realBlockPos)
                }
                11 -> {
                    // 剧单组
                    createSeriesBannerAdapter(block, realBlockPos)
                }
                12 -> {
                    // 剧单组1
                    createSeriesGroupAdapter1(block, realBlockPos)
                }
                13 -> {
                    // 剧单组2
                    createSeriesGroupAdapter2(block, realBlockPos)
                }
                14 -> {
                    // 剧单组3
                    createSeriesGroupAdapter3(block, realBlockPos)
                }
            }
        }
        // Adds the full list size, live and unmatched blocks included, so a later call continues
        // numbering where this one stopped.
        mBlockCount += mediaBlockList.size
    }

    /**
     * Adds a title and a room list for one live block. The room list takes three separate sources:
     * programs, rooms and youxuanRooms.
     */
    private fun createLiveRoomAdapter(block: SvrRecommendMediaBlock) {

        val liveTitleAdapter = RecommendLiveTitleAdapter()
        addAdapter(liveTitleAdapter)
        liveTitleAdapter.bindTitle(block.title).bindBlockScene(2)
        val programCount = block.programs?.size ?: 0
        val roomCount = block.rooms?.size ?: 0
        val youxuanRoomCount = block.youxuanRooms?.size ?: 0
        // Null lists count as zero; for example, 2 programs, null rooms and 3 youxuan rooms give a
        // title size of 5.
        liveTitleAdapter.setSize(programCount + roomCount + youxuanRoomCount)

        val liveRoomAdapter = RecommendLiveRoomAdapter()
        addAdapter(liveRoomAdapter)
        liveRoomAdapter.setProgramData(block.programs)
        liveRoomAdapter.setLiveRoomData(block.rooms)
        liveRoomAdapter.setYouxuanRoomData(block.youxuanRooms)
        liveRoomAdapter.bindBlockScene(2)

        val liveRoomStatModule = TwinsDisplayStatModule().apply {
            setCallback(LiveRoomDisplayStatCallback(block))
        }
        liveRoomAdapter.setDisplayStatModule(liveRoomStatModule)
        // Passes -1 as the block position. ItemClickCallback skips the position-based counter for
        // Program, LiveRoom and SvrYouxuanLiveRoom items, so the -1 never reaches that counter for
        // them.
        liveRoomAdapter.setItemClickCallback(
            createClickCallback(
                block.mid, -1, block.title,
                "长剧模块",
                "直播"
            )
        )
    }

    /**
     * Adds the shared mRankListAdapter again for each style-7 block and rebinds it with this
     * block's tabs, list and stat callbacks.
     */
    private fun createRankingListAdapter(block: SvrRecommendMediaBlock, index: Int) {
        addAdapter(mRankListAdapter)
        val rankInfos = block.rankings
        val gid = block.gid
        val rid = block.rid

        // Tabs are built only when rankings, gid and rid are all non-null; otherwise the adapter
        // receives null tabs.
        val rankingTabs = if (rankInfos == null || gid == null || rid == null) {
            null
        } else {
            RankingHelper.buildRankingTabs(rankInfos, gid, rid)
        }
        mRankListAdapter
            .bindBlocksPos(index)
            .bindBlockScene(2)
            .bindBlockId(block.mid)
            .setTabData(rankingTabs)
            .setRankingList(block.seriesList)
        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            "长剧模块",
            "排行榜组"
        )
        mRankListAdapter.setDisplayStatModule(displayStatModule)

        mRankListAdapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                "长剧模块",
                "排行榜组"
            )
        )
    }

    /**
     * A single adapter holds the title, the action and the albums for a style-11 block, plus its
     * own stat module and click callback.
     */
    private fun createSeriesBannerAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val adapter = RecommendSeriesBannerAdapter()
        addAdapter(adapter)
        adapter.setTitle(block.title)
            .setBlockPos(index)
            .setBlockScene(2)
            .setAction(block.action)
            .setData(block.albums)

        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            "长剧模块",
            "剧单组"
        )
        adapter.setDisplayStatModule(displayStatModule)

        adapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                "长剧模块",
                "剧单组"
            )
        )
    }

    /**
     * Poster-style album block (style 5): a single adapter takes the title, action, position,
     * block id and albums.
     */
    private fun createSeriesCrewAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val adapter = RecommendSeriesCrewAdapter()
        addAdapter(adapter)
        adapter.bindTitle(block.title)
            .bindAction(block.action)
            .bindBlockScene(2)
            .bindBlocksPos(index)
            .bindBlockId(block.mid)
            .setData(block.albums)

        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            "长剧模块",
            "剧单-海报"
        )
        adapter.setDisplayStatModule(displayStatModule)

        adapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                "长剧模块",
                "剧单-海报"
            )
        )
    }

    /**
     * Episode-style album block (style 6); unlike the poster variant, it binds no block id.
     */
    private fun createSeriesCrewAdapter2(block: SvrRecommendMediaBlock, index: Int) {
        val adapter = RecommendSeriesCrewAdapter2()
        addAdapter(adapter)
        adapter.bindTitle(block.title)
            .bindAction(block.action)
            .bindBlocksPos(index)
            .bindBlockScene(2)
            .setData(block.albums)
        val moduleName = "长剧模块"
        val styleName = "剧单-剧集"
        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            moduleName,
            styleName
        )
        adapter.setDisplayStatModule(displayStatModule)

        adapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                moduleName,
                styleName
            )
        )
    }

    /**
     * A title adapter and a group adapter both receive block.seriesList. The stat module and click
     * callback go only to the group adapter, so clicks on the title are not reported here.
     */
    private fun createSeriesGroupAdapter1(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTileTitleAdapter<SeriesView2>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title)
            .bindBlocksPos(index)
            .bindBlockScene(2)
            .bindAction(block.action)
            .setData(block.seriesList)
        val adapter = RecommendSeriesGroupAdapter1()
        addAdapter(adapter)

        adapter.setBlockScene(2)
        adapter.bindBlockId(block.mid)
        adapter.setData(block.seriesList)

        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            "长剧模块",
            "平铺-横"
        )
        adapter.setDisplayStatModule(displayStatModule)

        adapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                "长剧模块",
                "平铺-横"
            )
        )
    }

    /**
     * Same title-plus-group layout as style 12, using the second group adapter and the "1+4" style
     * name.
     */
    private fun createSeriesGroupAdapter2(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTileTitleAdapter<SeriesView2>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title).bindBlocksPos(index).bindBlockScene(
            2
        ).bindAction(block.action)
            .setData(block.seriesList)

        val adapter: BaseSeriesGroupAdapter = RecommendSeriesGroupAdapter2()
        addAdapter(adapter)

        adapter.bindBlockScene(2)
        adapter.bindBlockId(block.mid)
        adapter.setData(block.seriesList)

        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            "长剧模块",
            "1+4"
        )
        adapter.setDisplayStatModule(displayStatModule)

        adapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                "长剧模块",
                "1+4"
            )
        )
    }

    /**
     * Same layout again with the third group adapter. This one binds scene and id before
     * addAdapter, which is harmless because addAdapter only appends.
     */
    private fun createSeriesGroupAdapter3(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTileTitleAdapter<SeriesView2>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title).bindBlocksPos(index).bindBlockScene(
            2
        ).bindAction(block.action)
            .setData(block.seriesList)

        val adapter: BaseSeriesGroupAdapter = RecommendSeriesGroupAdapter3()
        adapter.bindBlockScene(2)
        adapter.bindBlockId(block.mid)
        addAdapter(adapter)
        adapter.setData(block.seriesList)

        val moduleName = "长剧模块"
        val styleName = "1+6"

        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            moduleName, styleName
        )
        adapter.setDisplayStatModule(displayStatModule)

        adapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                moduleName,
                styleName
            )
        )
    }

    /**
     * The title and the video list both take block.videos. This block reports under the
     * short-video module name rather than the name the other builders use, and its clicks carry
     * each HotVideoItem's gvid as the video id.
     */
    private fun createShortVideoAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTileTitleAdapter<HotVideoItem>()
        addAdapter(titleAdapter)
        titleAdapter.bindTitle(block.title)
            .bindAction(block.action)
            .bindBlocksPos(index)
            .bindBlockScene(2)
            .setData(block.videos)

        val adapter = RecommendShortVideoAdapter()
        addAdapter(adapter)
        adapter.bindBlockScene(2)
            .bindBlockPos(index)
            .bindBlockTitle(block.title)
            .setData(block.videos)

        val moduleName = "短视频模块"
        val styleName = "短视频"

        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            moduleName, styleName
        )
        adapter.setDisplayStatModule(displayStatModule)

        adapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                moduleName,
                styleName
            )
        )
    }

    /**
     * Horizontal slide block (style 2): one adapter takes title, position, scene, id, action and
     * series, plus stats and clicks.
     */
    private fun createSlideAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val adapter = RecommendHorizontalSlideSeriesAdapter()
        addAdapter(adapter)

        adapter.bindTitle(block.title)
            .bindBlocksPos(index)
            .bindBlockScene(2)
            .bindBlockId(block.mid)
            .bindAction(block.action)
            .setData(block.seriesList)

        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            "长剧模块",
            "水平滑动"
        )
        adapter.setDisplayStatModule(displayStatModule)

        adapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                "长剧模块",
                "水平滑动"
            )
        )
    }

    /**
     * Stacks title, tiles and a change control in that order. The change control swaps the tile
     * data through TileChangeCallback, so the three adapters must share the same seriesList.
     */
    private fun createTileAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTileTitleAdapter<SeriesView2>()
        val tileAdapter = RecommendSeriesTileAdapter()
        val tileChangeAdapter = RecommendTileChangeAdapter()

        addAdapter(titleAdapter)
        addAdapter(tileAdapter)
        addAdapter(tileChangeAdapter)

        val seriesList = block.seriesList
        titleAdapter.bindTitle(block.title)
            .bindBlocksPos(index)
            .bindBlockScene(2)
            .bindAction(block.action)
            .setData(seriesList)

        tileAdapter.bindBlockScene(2)
            .bindBlockId(block.mid)
            .setTileData(seriesList)

        tileChangeAdapter.setData(seriesList)
        tileChangeAdapter.setChangeListener(TileChangeCallback(tileAdapter))

        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            "长剧模块",
            "平铺"
        )
        // The title and change adapters share one stat module, and only the tile adapter gets the
        // click callback, so display is counted from the title/change rows and clicks from the
        // tiles.
        titleAdapter.setDisplayStatModule(displayStatModule)
        tileChangeAdapter.setDisplayStatModule(displayStatModule)
        tileAdapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                "长剧模块",
                "平铺"
            )
        )
    }

    /**
     * Stacks title, week selector, series list and "more" row in that order. A week selection
     * rewires the series list and the more row through the listener below.
     */
    private fun createTimeAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val titleAdapter = RecommendTimeTitleAdapter()
        addAdapter(titleAdapter)
        val weekAdapter = UpdateScheduleWeekAdapter()
        addAdapter(weekAdapter)
        val seriesAdapter = UpdateScheduleSeriesAdapter()
        addAdapter(seriesAdapter)
        val timeMoreAdapter = RecommendScheduleMoreAdapter()
        addAdapter(timeMoreAdapter)

        // The converted time entries are shared by the title, week and more adapters, so all three
        // show the same days.
        val scheduleItems = ScheduleDataHelper.toTimeRegs(block.schedules)

        titleAdapter.bindTitle(block.title).setData(scheduleItems)

        weekAdapter.setWeekData(scheduleItems)

        // The initial list is whichever schedule entry comes first among those flagged today == 1
        // or those whose date is null (see getSchedulesDataByDate).
        val todaySeriesList = getSchedulesDataByDate(null, true, block.schedules)
        seriesAdapter.bindBlocksPos(index)
            .bindBlockScene(2)
            .bindBlockId(block.mid)
            .setData(todaySeriesList)

        timeMoreAdapter.bindBlocksPos(index)
            .bindBlockScene(2)
            .setData(scheduleItems)

        // The listener captures block.schedules. Picking a date with no matching entry sets the
        // series data to null, while the more row still records that date.
        weekAdapter.setTimeSelectListener(object : ItemClickListener<ScheduleTimeReg> {
            override fun onItemClicked(item: ScheduleTimeReg) {
                val plans = getSchedulesDataByDate(item.date, false, block.schedules)
                seriesAdapter.setData(plans)
                timeMoreAdapter.setSelectDate(item.date)
            }
        })

        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            "长剧模块",
            "时间表"
        )
        titleAdapter.setDisplayStatModule(displayStatModule)
        timeMoreAdapter.setDisplayStatModule(displayStatModule)
        seriesAdapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                "长剧模块",
                "时间表"
            )
        )
    }

    /**
     * Appended before follow-series and media blocks whenever favorRelated is present.
     */
    private fun createUserAttractAdapter(svrFavorRelated: SvrFavorRelated) {
        val adapter = AttractionAdapter()
        addAdapter(adapter)
        adapter.setData(svrFavorRelated)
    }

    /**
     * Besides being added to the page, each will-play adapter is kept in mWillPlayAdapterList.
     */
    private fun createWillPlayAdapter(block: SvrRecommendMediaBlock, index: Int) {
        val adapter = RecommendWillPlaySeriesAdapter()
        addAdapter(adapter)
        mWillPlayAdapterList.add(adapter)
        adapter.bindTitle(block.title)
            .bindBlocksPos(index)
            .bindBlockScene(2)
            .bindBlockId(block.mid)
            .setData(block.seriesList)

        val displayStatModule = createDisplayStatModule(
            index, block.mid, block.title,
            "长剧模块",
            "即将开播"
        )
        adapter.setDisplayStatModule(displayStatModule)

        adapter.setItemClickCallback(
            createClickCallback(
                block.mid,
                index,
                block.title,
                "长剧模块",
                "即将开播"
            )
        )
    }

    /**
     * Returns the plans of the first schedule that matches; it returns null for a null or empty
     * list, or when nothing matches.
     */
    private fun getSchedulesDataByDate(
        selectDate: String?,
        isCurrentDay: Boolean, schedules: ArrayList<SvrSchedule>?
    ): List<SvrScheduleSeriesInfo>? {
        if (schedules.isNullOrEmpty()) {
            return null
        }
        // forEach is inline, so each return exits the whole function. An entry is checked for
        // today first and then for the date, and list order decides ties.
        schedules.forEach { schedule ->
            if (isCurrentDay && schedule.today == 1) {
                return schedule.plans
            }
            // TextUtils.equals treats two nulls as equal, so with a null selectDate an entry whose
            // date is null also matches.
            if (TextUtils.equals(selectDate, schedule.date)) {
                return schedule.plans
            }
        }
        return null
    }

    /**
     * Reads every favourite synchronously on the calling thread. A null result leaves the list
     * empty, which sets the title's empty flag. Each call creates and appends new adapters and
     * overwrites the two fields.
     */
    private fun setFollowSeries() {
        val data = ArrayList<FavoriteSeriesView>()
        val favoriteSeriesDao = MyApplication.getAppRoomDB().getFavoriteSeriesDao()
        favoriteSeriesDao.loadAll()?.let {
            data.addAll(it)
        }
        mPersonalFollowTitleAdapter = RecommendFollowSeriesTitleAdapter()
        mPersonalFollowDetailAdapter = PersonalHorizontalFollowAdapter()
        addAdapter(mPersonalFollowTitleAdapter)
        addAdapter(mPersonalFollowDetailAdapter)
        mPersonalFollowTitleAdapter?.setEmptyFollowSeries(data.isEmpty())
        mPersonalFollowDetailAdapter?.setFollowSeriesData(data)
    }

    /**
     * Appends to the page through the base class, then records the adapter so it counts toward
     * getContentAdaptersItemCount; null adapters are passed on but not recorded.
     */
    override fun addAdapter(adapter: DelegateAdapter.Adapter<*>?) {
        super.addAdapter(adapter)
        adapter?.let {
            mAdapterList.add(it)
        }
    }

    /**
     * Sums itemCount over every recorded adapter, including banner, categories and the inline
     * error adapter. For example, adapters reporting 1, 0 and 6 items give 7.
     */
    override fun getContentAdaptersItemCount(): Int {
        if (mAdapterList.size == 0) {
            return 0
        }
        var count = 0
        for (adapter in mAdapterList) {
            count += adapter.itemCount
        }
        return count
    }

    /**
     * Reloads favourites into the existing follow adapters without adding new ones; it returns
     * early unless setFollowSeries has run.
     */
    fun refreshFollowSeriesData() {
        if (!mShowFollowSeries) {
            return
        }
        val data = ArrayList<FavoriteSeriesView>()
        val favoriteSeriesDao = MyApplication.getAppRoomDB().getFavoriteSeriesDao()
        favoriteSeriesDao.loadAll()?.let {
            data.addAll(it)
        }
        mPersonalFollowTitleAdapter?.setEmptyFollowSeries(data.isEmpty())
        mPersonalFollowDetailAdapter?.setFollowSeriesData(data)
    }

    /**
     * Returns the shared field itself, so changes made by callers affect the adapter shown on the
     * page.
     */
    fun getRankListAdapter(): RecommendRankingListAdapter {
        return mRankListAdapter
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getWillPlayAdapterList(): ArrayList<RecommendWillPlaySeriesAdapter> {
        return mWillPlayAdapterList
    }

    /**
     * The order of these steps is the order the sections are appended below the init adapters.
     * Nothing here removes adapters added earlier, so a second call appends after the first and
     * continues block numbering. A null recommend changes nothing.
     */
    fun setRecommendData(recommend: SvrRecommend2?) {
        recommend?.banners?.let {
            mRecommendBannerAdapter.setData(recommend.banners, recommend.bdata, recommend.cdata)
        }
        recommend?.csmItems?.let {
            mCateAdapter.setCates(recommend.csmItems)
        }
        recommend?.favorRelated?.let {
            createUserAttractAdapter(it)
        }
        // Follow-series adapters are created only when show is exactly 1.
        if (recommend?.subs?.show == 1) {
            mShowFollowSeries = true
            setFollowSeries()
        }
        // Tracking depends on ab, not on show, so the tracked value can be null or a value other
        // than 1.
        if (recommend?.subs?.ab == 1) {
            EventTracker.ClickTracker.trackSubscribeShow(recommend.subs?.show)
        }

        // Media blocks come after attraction and follow-series, so their adapters sit below those
        // sections.
        recommend?.mediaBlocks?.let {
            createAdapterByBlockStyle(recommend.mediaBlocks)
        }

        // 更多热门短视频
        if (recommend != null) {
            // Any value other than 1 adds the hot-video title and grid at the very end of the
            // page.
            if (recommend.more != 1) {
                addAdapter(mStaggeredGridTitleAdapter)
                addAdapter(mStaggeredGridAdapter)
                // Every refresh sets the same stateless singleton listener.
                mStaggeredGridAdapter.setItemClickListener(HotVideoClickListener)
            }
        }
    }

    /**
     * With shouldClear, the grid is emptied and replaced, and the title is shown only when the new
     * page has items (null becomes an empty list). Without shouldClear, a null page is ignored and
     * a non-null one is appended.
     */
    fun setRecommendMedias(medias: List<SvrStaggeredGridBean>?, shouldClear: Boolean) {
        if (shouldClear) {
            mStaggeredGridAdapter.clearWhenRefresh()
            mStaggeredGridTitleAdapter.setShow(!medias.isNullOrEmpty())
            mStaggeredGridAdapter.setPageItems(medias ?: ArrayList())
        } else {
            medias?.let {
                mStaggeredGridAdapter.appendPageItems(it)
            }
        }
    }

    /**
     * Pushes the list chosen in the change control into the tile adapter, replacing what the tiles
     * show.
     */
    class TileChangeCallback(private val tileAdapter: RecommendSeriesTileAdapter) :
        ItemClickListener<ArrayList<SeriesView2>> {
        override fun onItemClicked(item: ArrayList<SeriesView2>) {
            tileAdapter.setTileData(item)
        }
    }

    /**
     * Fired by a block's stat module when the block is displayed; all reported values are fixed
     * when the block is built.
     */
    class DisplayStatCallback(
        private val blockPos: Int, private val mid: Int,
        private val blockName: String?, private val blockType: String?, private val blockStyle: String?
    ) : TwinsDisplayStatModule.Callback {

        override fun onDisplayed() {
            // The block position fills the key; for example, blockPos 3 counts
            // "index_recommend_section_3_show_count".
            EventCounter.countEvent(
                LitePalApplication.getContext(), String.format(
                    "index_recommend_section_%d_show_count",
                    blockPos
                )
            )
            // Display uses the flags true, false, while ItemClickCallback uses false, true with
            // the same first arguments.
            StatProvider.reportStat(3, mid, true, false)
            EventTracker.ClickTracker.trackClick(
                "推荐首页",
                blockName, blockType, blockStyle
            )
        }
    }

    /**
     * Reports every click on a block item, with behaviour chosen by the item's runtime type.
     */
    class ItemClickCallback(
        private val mid: Int, private val blockPos: Int, private val blockName: String?,
        private val blockType: String?, private val blockStyle: String?
    ) : ItemClickListener2<Any> {
        override fun onItemClick(item: Any, position: Int) {
            StatProvider.reportStat(3, mid, false, true)
            // Live items skip this counter, which is why the live block can pass -1 as its
            // position.
            if (item !is Program && item !is LiveRoom && item !is SvrYouxuanLiveRoom) {
                // The format string for scene 2 is filled with blockPos, and the 0-based position
                // is passed as a string.
                val key = BlockSceneHelper.getFormatString(2)
                val index = String.format(key, blockPos)
                EventCounter.countEvent(LitePalApplication.getContext(), index, position.toString())
            }

            // Series name and id are filled only for SeriesView2 items and stay null for every
            // other type.
            var seriesName: String? = null
            if (item is SeriesView2) {
                seriesName = item.name
            }
            var seriesId: String? = null
            if (item is SeriesView2) {
                seriesId = item.sid
            }

            var videoId: String? = null
            if (item is HotVideoItem) {
                videoId = item.gvid
            }

            // Tracks the position 1-based: position 0 is reported as "1".
            EventTracker.ClickTracker.trackClick(
                "推荐首页",
                blockName, blockType, blockStyle, (position + 1).toString(), seriesName,
                seriesId, videoId
            )
        }
    }

    /**
     * The display callback for live blocks: it uses a fixed event key with no position and the
     * fixed type and style names.
     */
    class LiveRoomDisplayStatCallback(private val block: SvrRecommendMediaBlock) : TwinsDisplayStatModule.Callback {
        override fun onDisplayed() {
            EventCounter.countEvent(
                LitePalApplication.getContext(),
                "index_recommend_live_section_show_count"
            )
            StatProvider.reportStat(3, block.mid, true, false)
            EventTracker.ClickTracker.trackClick(
                "推荐首页",
                block.title,
                "长剧模块",
                "直播"
            )
        }
    }

    companion object {
        /**
         * A stateless singleton shared by every refresh. It ignores the clicked item and counts
         * the same two events on each click.
         */
        object HotVideoClickListener : ItemClickListener<Any> {
            override fun onItemClicked(item: Any) {
                EventCounter.countEvent(
                    LitePalApplication.getContext(),
                    "short_video_click_count",
                    "推荐tab热门小视频"
                )
                EventCounter.countEvent(LitePalApplication.getContext(),
                    "index_recommend_hot_video_click")
            }
        }
    }
}
