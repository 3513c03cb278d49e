/*
 * Shows a paged list of drama series as cards and lets the user mark or unmark each one as a
 * favorite. Pages arrive through setPageItems and appendPageItems. Both look up each series in the
 * Room favorites table and cache the result in mDramaLikeMap, keyed by sid, and binding reads that
 * cache to pick the icon. Tapping the icon checks the database again, then adds or removes the
 * favorite, syncs the change when the user is logged in, updates the cache and reports events.
 * Tapping the card opens the video screen for that series.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper
import com.brirenix.hanju.model.provider.FavoriteProvider
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.sync.repository.FavoriteSyncManager
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.jump.VideoJumpHelper
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class DramaListAdapter : RecyclerView.Adapter<DramaListAdapter.AlbumViewHolder>(), IPagePresenter<SeriesView2> {

    private var mList: MutableList<SeriesView2> = mutableListOf()
    /**
     * Caches whether each series is a favorite, keyed by sid, so binding a row needs no database
     * query. A null sid is stored under the empty-string key.
     */
    private var mDramaLikeMap: MutableMap<String, Boolean> = HashMap()

    override fun setPageItems(items: MutableList<SeriesView2>) {
        // The list is kept as given, so later appendPageItems calls add their items to this same
        // list object.
        mList = items
        addInfoToMap(items)
        notifyDataSetChanged()
    }

    override fun appendPageItems(items: MutableList<SeriesView2>) {
        mList.addAll(items)
        addInfoToMap(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = mList.size

    /**
     * Rebuilds the whole cache from the database and redraws every row, for use when favorites may
     * have changed outside this adapter.
     */
    fun notifyLikeData(){
        addInfoToMap(mList)
        notifyDataSetChanged()
    }


    /**
     * Runs one DAO query per item on the calling thread. A series counts as a favorite when
     * findBySid returns a row.
     */
    private fun addInfoToMap(items: MutableList<SeriesView2>){
        for (drama in items){
            mDramaLikeMap[drama.sid.orEmpty()] = MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(drama.sid.orEmpty())!=null
        }
    }
    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        holder.setViews(position, mList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        // Inflated without a parent, so the root view's XML layout attributes are not turned into
        // RecyclerView layout params.
        val rootView = View.inflate(parent.context, R.layout.item_drama_list_album, null)
        return AlbumViewHolder(rootView)
    }

    private fun setDramaLike(dramasView: SeriesView2  , dramaLikeIcon: ImageView, context: Context){
        // The database, not mDramaLikeMap, decides whether this tap adds or removes, so a stale
        // cache entry cannot reverse the toggle.
        if (MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(dramasView.sid.orEmpty()) == null) {
            // The favorite stores the episode id from play history, or 0 when the series has no
            // history entry.
            val videoItem = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().findBySid(dramasView.sid.orEmpty())
            FavoriteDbHelper.addFavorite(dramasView.sid?: "",
                    dramasView.name,
                    dramasView.image,
                    videoItem?.seriesItemId?:0,
                    dramasView.conerMemo,
                    dramasView.detailMemo)
            switchDramaLikeStatus(dramaLikeIcon, true)
            ToastUtils2.show(ResUtil.getStringValue(R.string.series_collected))
            // Remote sync runs only for logged-in users. The local table changes either way.
            if (UserSession.isLogin()) {
                FavoriteProvider.getInstance().sync(true)
            }
            // The cache is updated after the database write so that the next bind of this row
            // keeps the collected icon.
            mDramaLikeMap[dramasView.sid.orEmpty()] = true
            FavoriteSyncManager.getInstance().onFavoriteAdded(dramasView.sid.orEmpty())

            EventTracker.track(context, "series_fav_count", "剧单")
            val eventBuilder = com.brirenix.hanju.report.event.EventBuilder.create("series_fav_click")
            eventBuilder.put("source", "剧单")
            eventBuilder.put("sid", dramasView.sid.orEmpty())
            eventBuilder.put("series_name", dramasView.name)
            eventBuilder.send()

        } else {
            // Removal mirrors the add path but sends only the count event, without the detailed
            // click event.
            FavoriteDbHelper.removeFavorite(dramasView.sid.orEmpty())
            switchDramaLikeStatus(dramaLikeIcon, false)
            ToastUtils2.show(ResUtil.getStringValue(R.string.series_uncollect))
            if (UserSession.isLogin()) {
                FavoriteProvider.getInstance().removeFavorite(dramasView.sid.orEmpty())
            }
            mDramaLikeMap[dramasView.sid.orEmpty()] = false

            EventTracker.track(context, "series_unfav_count", "剧单")
        }

    }

    /**
     * The uncollected icon is tinted with a theme color, so the collected branch must clear the
     * filter or a recycled view would keep the tint.
     */
    fun switchDramaLikeStatus(dramaLikeIV: ImageView, like: Boolean){
        if (like) {//图片已经收藏
            dramaLikeIV.setImageResource(R.mipmap.series_detail_collected_icon)
            dramaLikeIV.colorFilter = null
        } else {//未收藏
            dramaLikeIV.setImageResource(R.mipmap.series_detail_uncollect_icon)
            dramaLikeIV.setColorFilter(ColorUtils2.getColor(R.color.icon_color_000000_dark_aaaaaa))
        }

    }

    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dramaItemRL:RelativeLayout = itemView.findViewById(R.id.drama_item_rl)
        private val dramaAlbumIV: ImageView = itemView.findViewById(R.id.drama_album_iv)
        private val dramaTitleTV: TextView = itemView.findViewById(R.id.drama_title_tv)
        private val dramaStarsTV: TextView = itemView.findViewById(R.id.drama_stars_tv)
        private val dramaIntroTV: TextView = itemView.findViewById(R.id.drama_intro_tv)
        private val dramaLikeIV: ImageView = itemView.findViewById(R.id.drama_list_like)
        private val dramsIntroRl:RelativeLayout=itemView.findViewById(R.id.drama_intro_rl)

        private val seriesUpdateTV:TextView = itemView.findViewById(R.id.series_update_tv)
        private val seriesRateTV:TextView = itemView.findViewById(R.id.series_rate_tv)

        fun setViews(position: Int, item: SeriesView2) {

            // The cast requires drama_item_rl to sit inside a RelativeLayout in the item layout.
            val layoutParams = dramaItemRL.layoutParams as RelativeLayout.LayoutParams
            // Only the first row gets the 12dp top margin. The else branch resets it because a
            // recycled view may still carry the margin from position 0.
            if (position == 0){
                layoutParams.topMargin = DisplayUtils.dp2px(itemView.context, 12f)
            }else{
                layoutParams.topMargin = 0
            }
            dramaItemRL.layoutParams = layoutParams

            val imgUrl: String = ImageUrlHelper.getImageUrl(item.image, 1)
            Glide.with(itemView.context)
                    .load(imgUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                            .transform(CenterCrop(), RoundedCorners(ResUtil.getDimen(R.dimen.px10_750).toInt())))
                    .into(dramaAlbumIV)
            dramaTitleTV.text = item.name
            dramaStarsTV.text = item.crew
            seriesUpdateTV.text = item.conerMemo
            // Shows rank divided by 10, e.g. 87 shows as "8.7".
            seriesRateTV.text =  (item.rank/10.0).toString()

            // INVISIBLE keeps the intro row's space, so cards keep the same layout whether or not
            // shorthand is set.
            if (StringUtils.isEmpty(item.shorthand)){
                dramsIntroRl.visibility = View.INVISIBLE
            }else{
                dramsIntroRl.visibility = View.VISIBLE
            }
            val tempStr = ResUtil.getStringValue(R.string.drama_intro_text)

            // The intro string is still formatted when shorthand is empty, because the row is only
            // hidden.
            val introStr = String.format(tempStr,item.shorthand)
            dramaIntroTV.text = introStr

            if (mDramaLikeMap[item.sid] == true){
                switchDramaLikeStatus(dramaLikeIV, true)
            }else{
                switchDramaLikeStatus(dramaLikeIV, false)
            }
            // The throttle key uses the position captured at bind time, e.g. "3click_collect",
            // with a 2800 ms window.
            dramaLikeIV.setOnClickListener {
                // ignore repeated taps on the same item within the throttle interval
                if (!ClickThrottle.getInstance().isAllowed(position.toString() + "click_collect", 2800)) {
                    return@setOnClickListener
                }
                setDramaLike(item, dramaLikeIV, itemView.context)
            }

            // Opens the video page with the series id (empty when sid is null), its name, and
            // fixed refer and source extras.
            itemView.setOnClickListener {
                val intent = VideoJumpHelper.createIntent(itemView.context)
                intent.putExtra("seriesId", item.sid?: "")
                intent.putExtra("series_name", item.name)
                intent.putExtra("refer", "album")
                intent.putExtra("source", "剧单")
                VideoJumpHelper.start(itemView.context, intent)
            }

        }


    }
}
