/*
 * Shows one block of a vlayout DelegateAdapter page as a single card: a looping horizontal list of
 * upcoming series plus the details of the selected one. The bind calls set the block id, scene,
 * position and title; the holder's init copies them into its inner WillPlaySeriesAdapter, so they
 * must be set before the holder is created. setData fills mList and rebinds, and setViews then
 * shows the title and the series at mSelectPos. Selecting in LooperLayoutManager moves mSelectPos;
 * the collect button toggles a favorite, and tapping the info area opens the video page.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper
import com.brirenix.hanju.model.provider.FavoriteProvider
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.sync.repository.FavoriteSyncManager
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.ui.widgets.LooperLayoutManager
import com.bsy.hz.R

import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.jump.VideoJumpHelper
import com.ralmeza.common.base.stat.EventTracker

import org.litepal.LitePalApplication

class RecommendWillPlaySeriesAdapter : DelegateAdapter.Adapter<RecommendWillPlaySeriesAdapter.PlayViewHolder>() {

    /**
     * Holds the series shown by the card; setData replaces its contents in place, and the holder
     * indexes it with mSelectPos.
     */
    private var mList = mutableListOf<SeriesView2>()
    private var mBlockScene: Int? = null
    private var mBlocksPos: Int? = null
    /**
     * Stays -1 until bindBlockId is called; it is sent as the media_block_id extra on the jump.
     */
    private var mBlockId : Int = -1
    private var mTitle : String ?= null
    private var mDisplayStatModule: TwinsDisplayStatModule? = null
    private var mItemClickCallback : ItemClickListener2<Any> ?= null


    /**
     * Returns this so the bind calls can be chained. mBlockScene and mBlockId are also read again
     * at click time, so later changes reach the jump intent but not an inner adapter that already
     * exists.
     */
    fun bindBlockId(blockId: Int) : RecommendWillPlaySeriesAdapter {
        mBlockId = blockId
        return this
    }

    fun bindBlockScene(blockScene : Int ?) : RecommendWillPlaySeriesAdapter {
        mBlockScene = blockScene
        return this
    }

    fun bindBlocksPos(blocksPos : Int?) : RecommendWillPlaySeriesAdapter {
        mBlocksPos = blocksPos
        return this
    }

    fun bindTitle(title: String ?) : RecommendWillPlaySeriesAdapter {
        this.mTitle = title
        return this
    }

    /**
     * Reports a single slot when mList has data and none when it is empty, so setViews always
     * has a series to show.
     */
    override fun getItemCount() = if (mList.isEmpty()) 0 else 1

    /**
     * A single-item helper, matching getItemCount, which never exceeds 1.
     */
    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun onBindViewHolder(holder: PlayViewHolder, position: Int) {
        // The position is ignored because the adapter only ever has slot 0.
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayViewHolder {
        return PlayViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recommend_will_play, parent, false))
    }

    /**
     * A null or empty list clears mList, so getItemCount drops to 0 and the card disappears. The
     * full notify covers the count changing between 0 and 1.
     */
    fun setData(list: List<SeriesView2>?) {
        mList.clear()
        if (!list.isNullOrEmpty()) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule?) {
        mDisplayStatModule = displayStatModule
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>) {
        mItemClickCallback = callback
    }

    /**
     * Rebinding slot 0 runs setViews again, which re-reads the favorite table, so the collect icon
     * matches the database after a change made elsewhere.
     */
    fun updateSeriesCollectState() {
        notifyItemChanged(0)
    }

    inner class PlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The index in mList of the selected series; the collect and jump handlers both read it at
         * click time.
         */
        private var mSelectPos = 0
        private val mSeriesInfoRL : RelativeLayout = itemView.findViewById(R.id.series_info_rl)
        private val mSeriesInfoLL : LinearLayout = itemView.findViewById(R.id.series_info_ll)
        private val mTitleTV : TextView = itemView.findViewById(R.id.title_tv)
        private val mSeriesRV = itemView.findViewById<RecyclerView>(R.id.will_play_series_rv)
        private val mSeriesAdapter = WillPlaySeriesAdapter()
        private val mSeriesTitleTV = itemView.findViewById<TextView>(R.id.series_title_tv)
        private val mTimeTV = itemView.findViewById<TextView>(R.id.will_play_time_tv)
        private val mCrewTV = itemView.findViewById<TextView>(R.id.series_crew_tv)
        private val mCollectLL = itemView.findViewById<LinearLayout>(R.id.series_collect_ll)
        private val mCollectIV = itemView.findViewById<ImageView>(R.id.series_collect_iv)
        private val mCollectTV = itemView.findViewById<TextView>(R.id.series_collect_tv)
        private val mDisplayStatView2 = itemView.findViewById<DisplayStatView2>(R.id.display_stat_view2)
        private val mManager = LooperLayoutManager(mSeriesRV.context, mSeriesRV)
        init {
            mSeriesRV.run {
                layoutManager = mManager
                adapter = mSeriesAdapter
            }
            // The values are copied once, when the holder is constructed.
            mSeriesAdapter.bindBlockPos(mBlocksPos)
                    .bindBlockScene(mBlockScene)
                    .bindBlockId(mBlockId)
            // Only the callback present at construction reaches the inner adapter; the info-area
            // click reads mItemClickCallback fresh.
            mSeriesAdapter.setItemClickCallback(mItemClickCallback)
            initListener()
        }

        @SuppressLint("SetTextI18n")
        private fun setSeriesInfo(seriesView: SeriesView2?) {
            // Receives null when mList is empty, through getOrNull in setViews.
            if (seriesView == null) return
            mSeriesTitleTV.text = seriesView.name
            mCrewTV.text = seriesView.crew
            mTimeTV.text = seriesView.conerMemo
            // Limit the title so the time label still fits in the row
            mSeriesTitleTV.post(object : Runnable {
                override fun run() {
                    val llViewWidth = mSeriesInfoLL.width
                    val timeTVWidth = mTimeTV.width
                    mSeriesTitleTV.maxWidth = llViewWidth - timeTVWidth
                }
            })
            // The collect state comes from the Room favorite table keyed by sid; a null sid is
            // looked up as "".
            setCollectState(MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(seriesView.sid ?: "") != null)
        }

        private fun setCollectState(isCollected: Boolean) {
            if (isCollected) {
                mCollectTV.text = DimenUtils.getString(R.string.search_series_collected)
                mCollectIV.setImageResource(R.mipmap.search_series_collected_icon)
            } else {
                mCollectTV.text = DimenUtils.getString(R.string.search_series_collect)
                mCollectIV.setImageResource(R.mipmap.search_series_collect_icon)
            }
        }

        private fun initListener() {
            // Tapping an item only scrolls it into place; the info panel updates later, when the
            // layout manager reports the selection.
            mSeriesAdapter.setListener(object : ItemClickListener<Int> {
                override fun onItemClicked(pos: Int) {
                    mManager.smoothScrollToTop(mSeriesRV, pos)
                }
            })

            mManager.setListener(object : LooperLayoutManager.OnSelectListener {
                override fun onItemSelected(pos: Int) {
                    mSelectPos = pos
                    // The selection callback drives the info panel, mSelectPos and the inner
                    // adapter's highlight together.
                    setSeriesInfo(mList[pos])
                    mSeriesAdapter.setSelectPos(pos)
                }
            })

            mCollectLL.setOnClickListener{
                // Taps on this key within 500 ms of an allowed one are dropped, so a double tap
                // cannot add and then remove the favorite.
                if (ClickThrottle.getInstance().isAllowed("hanju_collect_series", 500)) {
                    collectSeriesClick(mList[mSelectPos])
                }
            }

            mSeriesInfoRL.setOnClickListener {
                if (ClickThrottle.getInstance().isAllowed("will_play_series", 500)) {
                    // The extras are built from the series at mSelectPos at the moment of the
                    // click.
                    val intent = VideoJumpHelper.createIntent(itemView.context)
                    intent.putExtra("seriesId", mList[mSelectPos].sid ?: "")
                    intent.putExtra("series_name", mList[mSelectPos].name)
                    intent.putExtra("refer", "hanju_tab_recommend_series")
                    intent.putExtra("source", BlockSceneHelper.toSource(mBlockScene))
                    intent.putExtra("media_block_id", mBlockId)
                    VideoJumpHelper.start(itemView.context, intent)
                    mItemClickCallback?.onItemClick(mList[mSelectPos], mSelectPos)
                }
            }

            mDisplayStatView2.setHeightRate(0.9f)
            // When the card enters or leaves visibility, it starts or stops the shared
            // display-stat module; if no module is set, nothing happens.
            mDisplayStatView2.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onVisible() {
                    mDisplayStatModule?.startStat()
                }

                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                }
            })
        }

        /**
         * Whether to add or remove is decided by the database row, not by the label currently
         * shown.
         */
        private fun collectSeriesClick(series : SeriesView2?) {
            if (series == null) return
            // The series is saved through SeriesDao before the favorite is changed.
            SeriesDao.save(series)
            val sid = series.sid ?: ""
            if (MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(sid) == null) {
                val history = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().findBySid(sid)
                // The favorite records the last played episode id from play history, or 0 if the
                // series was never played.
                val sitemId = history?.seriesItemId ?: 0
                FavoriteDbHelper.addFavorite(sid, series.name, series.image, sitemId, series.conerMemo, series.detailMemo)
                ToastUtils2.show(DimenUtils.getString(R.string.series_collected))
                // The local favorite is always written, while the provider sync runs only for a
                // logged-in user. FavoriteSyncManager is notified in either case.
                if (UserSession.isLogin()) {
                    FavoriteProvider.getInstance().sync(true)
                }
                FavoriteSyncManager.getInstance().onFavoriteAdded(sid)
                setCollectState(true)
                EventTracker.track(LitePalApplication.getContext(), "series_fav_count", "韩剧tab")
                val event = EventBuilder.create("series_fav_click")
                event.put("source", "韩剧首页")
                event.put("sid", sid)
                event.put("series_name", series.name)
                event.send()
            } else {
                // Removal mirrors the add: a local delete, then a remote remove only when logged
                // in.
                FavoriteDbHelper.removeFavorite(sid)
                ToastUtils2.show(DimenUtils.getString(R.string.series_uncollect))
                if (UserSession.isLogin()) {
                    FavoriteProvider.getInstance().removeFavorite(sid)
                }
                setCollectState(false)
                EventTracker.track(LitePalApplication.getContext(), "series_unfav_count", "韩剧tab")
            }
        }

        /**
         * mSelectPos falls back to 0 when setData leaves it past the end of mList.
         */
        fun setViews() {
            // A null or empty title leaves the title view's existing text unchanged.
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTV.text = mTitle
            }
            // Example: if the selected index is 4 and the new list has 3 items, the index resets
            // to 0.
            if (mSelectPos >= mList.size) mSelectPos = 0
            setSeriesInfo(mList.getOrNull(mSelectPos))
            // The inner adapter gets the same list after the info panel is filled.
            mSeriesAdapter.setData(mList)
        }
    }
}
