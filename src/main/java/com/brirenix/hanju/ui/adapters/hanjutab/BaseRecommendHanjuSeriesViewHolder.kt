/*
 * Binds one series record to a recommendation card: it loads a rounded, center-cropped cover,
 * fills the name and rating, picks the preview, new and live badges, switches the rating layout by
 * category and sets a throttled click that opens playback. Subclasses create the views in initView
 * and adjust behaviour through hooks that setViews calls. measureSeriesIV, initShowGrade and
 * setItemMarginTopReplaceVGap run before binding, showSubTitle selects the alternate title style,
 * and getRefer, getSource, getBlockId, onItemClicked and onStatEvent feed the click.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.SvrSeriesDisplay
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.ralmeza.common.base.json.JsonUtils
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 *  描述:剧集卡片基类
 */
abstract class BaseRecommendHanjuSeriesViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Assigned by initView. setViews dereferences this with !!, so it must be set, while the other
     * views are simply skipped when null.
     */
    var mSeriesIV: ImageView? = null
    var mSeriesNameTV: TextView? = null
    var mRankTV: TextView? = null
    var mMovieRankRL:RelativeLayout? =null
    var mMovieRankTV:TextView? =null
    var mSubtitleOrIntro:TextView? =null
    var mNewIV: ImageView? = null
    var mLivingIV: ImageView? = null //是否直播
    var mUpdateTV : TextView?=null
    //显示为gif图片
    var mShowGif =false
    var mShowGrade :Boolean = true //是否显示评分
    /**
     * Passed to ImageUrlHelper as the type argument when the cover URL is built.
     */
    var mSeriesImageType  = 1

    /**
     * Runs inside the base constructor, so a subclass property with its own initializer is not yet
     * set while initView runs and is assigned afterwards.
     */
    init {
        initView()
    }

    /**
     * init all controls
     */
    abstract fun initView()

    //是否显示intro 默认不显示
    open fun showSubTitle():Boolean{
        return false
    }

    //测量封面尺寸
    open fun measureSeriesIV(){

    }

    //是否显示评分
    abstract fun initShowGrade()

    /**
     * 推荐code ID
     */
    open fun getBlockId():Int{
        return -1
    }
    /**
     * 来源
     */
    open fun getSource():String{
        return ""
    }

    /**
     *refer
     */
    open fun getRefer():String{
        return "hanju_tab_recommend_series"
    }
    //点击后回调
    open fun onItemClicked(seriesView: SeriesView2){

    }

    open fun setItemMarginTopReplaceVGap(pos: Int){

    }

    open fun onStatEvent(pos: Int) {
    }

    @SuppressLint("RtlHardcoded")
    private fun newStyleForV5Point5(series: SeriesView2){
        // Shows the subtitle with the shorthand, or blank when it is null, and then lets the
        // parsed display JSON override the heading and subtitle only where its values are
        // non-empty.
        mSeriesNameTV?.gravity = Gravity.LEFT
        mSubtitleOrIntro?.visibility = View.VISIBLE
        val shortHand = series.shorthand
        if(shortHand != null){
            mSubtitleOrIntro?.text = shortHand
        } else {
            mSubtitleOrIntro?.text = ""
        }

        var display:SvrSeriesDisplay ?= null
        if(series.display != null){
            display = JsonUtils.fromJson(series.display, SvrSeriesDisplay::class.java)
        }
        if(display!=null){
            if(!display.heading.isNullOrEmpty()){
                mSeriesNameTV?.text=display.heading
            }
            if(!display.subtitle.isNullOrEmpty()){
                mSubtitleOrIntro?.text=display.subtitle
            }
        }
    }


    @SuppressLint("SetTextI18n")
    open fun setViews(seriesView: SeriesView2, pos: Int) {
        // These hooks run first so that sizes, mShowGrade and margins are settled before any view
        // is filled.
        measureSeriesIV()
        initShowGrade()
        setItemMarginTopReplaceVGap(pos)

        var imgUrl: String = if (this.mShowGif) {
            ImageUrlHelper.gifImageUrl(seriesView.image, mSeriesImageType)
        } else {
            ImageUrlHelper.imageUrl(seriesView.image, mSeriesImageType)
        }
        Glide.with(mSeriesIV!!.context)
            .load(imgUrl)
            .apply(
                RequestOptions()
                    .transforms(CenterCrop(),
                        RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt())))
            .into(this.mSeriesIV!!)

        mSeriesNameTV?.text = seriesView.name
        // The rank is stored in tenths, so 85 shows as 8.5.
        val rank = seriesView.rank / 10.0
        mRankTV?.text = rank.toString()
        mMovieRankTV?.text = rank.toString()
        val isPreview = ImageUrlHelper.isPreview(seriesView)
        val isLiving = ImageUrlHelper.isLiving(seriesView)
        mLivingIV?.visibility = if (isLiving) View.VISIBLE else View.GONE
        // In effect, the badge shows only when the item is not live and is either a preview or was
        // updated within 24 hours. A live preview hides it, and a non-preview updated 30 hours ago
        // hides it too.
        mNewIV?.visibility =
            if (isLiving || !(isPreview || !isPreview && NumberFormatter.isWithinHours(seriesView.updateTime, 24))) View.GONE else View.VISIBLE

        mNewIV?.setImageResource(if (isPreview) R.mipmap.series_preview_icon else R.mipmap.new_series)
        mRankTV?.visibility = if(mShowGrade) View.VISIBLE else View.GONE
        // Reset on every bind because holders are recycled; only category 3 shows it again below.
        mMovieRankRL?.visibility = View.GONE
        this.mUpdateTV?.text=seriesView.conerMemo?:""
        // A preview hides the rating. Otherwise category 2 hides the rating, and category 3 hides
        // the rating and both badges and shows the movie rank layout instead.
        if (isPreview) {
            mRankTV?.visibility = View.GONE
        } else {
            if (seriesView.category == 2) {
                mRankTV?.visibility = View.GONE

            } else if (seriesView.category == 3) {
                mRankTV?.visibility = View.GONE
                mNewIV?.visibility = View.GONE
                mLivingIV?.visibility = View.GONE
                mMovieRankRL?.visibility = View.VISIBLE
            }
        }
        // Hidden on each bind, and only newStyleForV5Point5 makes it visible again, when
        // showSubTitle returns true.
        mSubtitleOrIntro?.visibility = View.GONE
        if (showSubTitle()) {
            newStyleForV5Point5(seriesView)
        }
        itemView.setOnClickListener({
            // The key is fixed, so any click under the same key within 1000 ms is dropped, even
            // one on a different card.
            if (!ClickThrottle.getInstance().isAllowed("series_play_click", 1000L)) {
                return@setOnClickListener
            }
            val context = itemView.context
            val intent = VideoJumpHelper.createIntent(context)
            intent.putExtra("seriesId", seriesView.sid)
            intent.putExtra("series_name", seriesView.name)
            intent.putExtra("refer", getRefer())
            intent.putExtra("source", getSource())
            intent.putExtra("media_block_id", getBlockId())
            VideoJumpHelper.start(itemView.context, intent)
            // The listener captures this bind's seriesView and pos, and these hooks run after the
            // playback intent is started.
            onItemClicked(seriesView)
            onStatEvent(pos)
        })

    }
}
