/*
 * Renders a recommendation block for one series crew album: a banner image, its intro and title, a
 * horizontal strip of the album's series, and an optional "more" entry. The owner configures it
 * through the chained bind calls and setters, then feeds albums with setData, and only the first
 * album is ever displayed. The scene, block id and item callback are copied into the nested
 * HorizontalSlideSeriesAdapter when a holder is created, so they must be set before the adapter
 * builds its views. The action, block position and stat module are read later, at click or
 * visibility time, so changing them afterwards still takes effect.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.ActionNavigator
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model2.data.parse.DramaAlbum
import com.brirenix.hanju.model2.data.parse.SvrAction
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.ui.activity.DramaActivity
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.ui.widgets.HorizontalRecyclerView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ralmeza.common.base.stat.EventTracker

class RecommendSeriesCrewAdapter : DelegateAdapter.Adapter<RecommendSeriesCrewAdapter.SeriesCrewViewHolder>() {

    private var mSvrAction: SvrAction? = null
    /**
     * The adapter's own copy of the albums; only index 0 is rendered.
     */
    private var mList: ArrayList<DramaAlbum> = ArrayList()
    /**
     * Stays -1 until bindBlockId is called, and that value is what the series strip receives.
     */
    private var mBlockId = -1
    private var mItemClickCallback: ItemClickListener2<Any>? = null
    private var mDisplayStatModule: TwinsDisplayStatModule? = null
    private var mTitle: String? = null
    private var mBlocksPos: Int? = null
    private var mBlockScene: Int? = null

    /**
     * Each bind call returns this adapter through apply so calls can be chained, for example
     * bindBlockId(5).bindTitle(title).
     */
    fun bindAction(svrAction: SvrAction?) = apply { mSvrAction = svrAction }

    fun bindBlockId(mid: Int) = apply { mBlockId = mid }

    fun bindBlockScene(scene: Int) = apply { mBlockScene = scene }

    fun bindBlocksPos(pos: Int?) = apply { mBlocksPos = pos }

    fun bindTitle(title: String?) = apply { mTitle = title }

    // The single layout shows at most one crew album
    override fun getItemCount() = 1.coerceAtMost(mList.size)

    /**
     * A SingleLayoutHelper places this block as a single item in the DelegateAdapter layout.
     */
    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    /**
     * Copies the elements into mList instead of keeping the caller's list. A null or empty list
     * just clears it, which makes getItemCount 0, so setViews never indexes an empty list.
     */
    fun setData(list: ArrayList<DramaAlbum>?) {
        mList.clear()
        if (list?.isNotEmpty() == true) {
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

    override fun onBindViewHolder(holder: SeriesCrewViewHolder, position: Int) {
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesCrewViewHolder {
        return SeriesCrewViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_series_crew, parent, false)
        )
    }

    inner class SeriesCrewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTitleTV: TextView = itemView.findViewById(R.id.hanju_module_title_tv)
        private val mMoreLL: LinearLayout = itemView.findViewById(R.id.look_more_ll)
        private val mSeriesCrewRL: RelativeLayout = itemView.findViewById(R.id.series_crew_rl)
        private val mSeriesCrewIV: ImageView = itemView.findViewById(R.id.series_crew_iv)
        private val mSeriesCrewInfoTV: TextView = itemView.findViewById(R.id.series_crew_info_tv)
        private val mSeriesCrewNameTV: TextView = itemView.findViewById(R.id.series_crew_name_tv)
        private val mSeriesCrewRV: HorizontalRecyclerView = itemView.findViewById(R.id.series_crew_rv)
        private val mSeriesAdapter = HorizontalSlideSeriesAdapter()
        private val mDisplayStatView2: DisplayStatView2 = itemView.findViewById(R.id.display_stat_view2)

        /**
         * Runs once per holder, during onCreateViewHolder, so scene, block id or callback values
         * bound after that never reach mSeriesAdapter.
         */
        init {
            mSeriesCrewRV.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            mSeriesCrewRV.adapter = mSeriesAdapter
            mSeriesAdapter.bindBlockScene(mBlockScene)
                    .bindBlockId(mBlockId)
            mSeriesAdapter.setItemClickCallback(mItemClickCallback)

            // Reads mSvrAction and mBlocksPos when tapped, so it uses whatever values are current
            // at click time.
            mMoreLL.setOnClickListener {
                ActionNavigator.handleAction(mMoreLL.context, mSvrAction, mBlocksPos, BlockSceneHelper.toSource(mBlockScene))
            }

            mDisplayStatView2.setHeightRate(0.90f)
            // Stat collection starts and stops with this view's visibility; a null module turns
            // both callbacks into no-ops.
            mDisplayStatView2.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onVisible() {
                    mDisplayStatModule?.startStat()
                }

                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                }
            })
        }

        fun setViews() {
            // A null or empty title leaves the text already in the view in place rather than
            // blanking it.
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTV.text = mTitle
            }
            val album = mList[0]
            mSeriesCrewRL.visibility = View.VISIBLE
            DisplayUtils.setViewRatio(2.1067417f, 0, 1, mSeriesCrewIV, mSeriesCrewIV.context)
            // A missing thumb is passed to Glide as an empty string rather than null, and the
            // image is center-cropped into the ratio set just above.
            Glide.with(mSeriesCrewIV.context)
                    .load(album.image?.thumb ?: "")
                    .apply(RequestOptions().centerCrop())
                    .into(mSeriesCrewIV)
            mSeriesCrewInfoTV.text = album.intro
            mSeriesCrewNameTV.text = album.title
            mSeriesAdapter.setData(album.seriesList)

            // The "more" entry is hidden when there is no action or the action type is 0, so the
            // handleAction listener is only reachable with a non-zero action type.
            if (mSvrAction == null || mSvrAction?.type == 0) {
                mMoreLL.visibility = View.GONE
            } else {
                mMoreLL.visibility = View.VISIBLE
            }

            // The listener captures the album of this bind, and each rebind replaces it with a
            // listener for the new album.
            mSeriesCrewIV.setOnClickListener {
                val intent = Intent(mSeriesCrewIV.context, DramaActivity::class.java)
                intent.putExtra("aid", album.aid)
                mSeriesCrewIV.context.startActivity(intent)
                // The event is tracked only when a block position was bound; the position is sent
                // as a string together with a fixed type label.
                mBlocksPos?.let { pos ->
                    val map = HashMap<String, String>()
                    map["position"] = pos.toString()
                    map["type"] = "剧单"
                    EventTracker.track(mMoreLL.context, "index_hanju_section_more_click_count", map)
                }
            }
        }
    }
}
