/*
 * Renders one scrolling barrage-style ad that slides from the right edge of the view until it has
 * passed its left edge. The ad is an optional prefix image (a still picture or the current GIF
 * frame), then italic text on a stretched three-slice background, then an ad icon when the ad's
 * actual flag is 1. showAd releases any current ad and then, on the handler, parses the resource
 * and downloads the prefix image if there is one. Once ready it sets up paints, bitmaps and sizes
 * in initParams, which starts UpdatePosRunnable and sends show reports. The runnable moves the ad
 * every 10 ms and calls releaseAd once the ad has scrolled fully off; a touch-down inside the
 * moving bounds routes the ad action and sends click reports.
 */
package com.brirenix.hanju.media.danmuad

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.brirenix.hanju.ad.AdReportHelper
import com.brirenix.hanju.common.ActionRouter
import com.brirenix.hanju.media.danmuad.bean.ContentData
import com.brirenix.hanju.model2.data.parse.SvrBannerMaterialData
import com.ralmeza.common.advertisement.bean.owner.OwnerAdInfo
import com.ralmeza.common.advertisement.bean.owner.OwnerAdResource
import com.ralmeza.common.advertisement.report.AdStatsReporter
import com.ralmeza.common.base.app.AppContextHolder
import com.ralmeza.common.base.bitmap.BitmapHelper
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.json.JsonUtils
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.FileCheckUtils
import com.bsy.hz.R

import java.io.File

import pl.droidsonroids.gif.GifDrawable

class DanmuAdView:View {
    private val mBitmapPaint: Paint
    /**
     * Decoded from mImagePath, or replaced by the GIF's current frame on every tick; drawn scaled
     * to mPreBitmapDrawWidth by mPreBitmapDrawHeight.
     */
    private var mPrefixBitmap: Bitmap? = null
    private var mAdIconDrawWidth: Int = 0
    private var mAdIconDrawHeight: Int = 0
    /**
     * These source and destination rects are reused and reset before every drawBitmap call, so
     * onDraw allocates nothing.
     */
    private val mBitmapDrawRectF = RectF()
    private val mBitmapRect = Rect()
    private val mTextPaint: Paint
    private var mGifDrawable: GifDrawable? = null

    private var mAdIconMarginBottom: Int = 0
    private var mTextBackDrawHeight: Int = 0
    private var mTextBackPadding: Int = 0
    private var mTextBackMarginTop: Int = 0
    private var mTextBackBeginWidth: Int = 0
    private var mTextBackMiddleWidth: Int = 0
    private var mTextBackEndWidth: Int = 0
    private var mPreBitmapDrawHeight: Int = 0
    private var mPreBitmapDrawWidth: Int = 0
    /**
     * Distance in px that the ad's left edge has moved left from the view's right edge: the left
     * edge sits at width - mDrawStartPos, so 0 means the ad starts just off-screen on the right.
     */
    private var mDrawStartPos: Int = 0
    private var mTextBackBitmap: Bitmap? = null
    private var mAdIconBitmap: Bitmap? = null
    private var mTextHeight: Int = 0
    /**
     * 弹幕广告内容宽度
     */
    private var mTextWidth: Int = 0
    /**
     * 弹幕广告整体的宽度
     */
    private var mContentWidth: Int = 0
    /**
     * Offset added to the text's vertical centre to get the baseline, equal to
     * -(ascent+descent)/2; with ascent -30 and descent 8 it is 11.
     */
    private var mTextBaseline: Int = 0
    private var mTextLeftSpace: Int = 0
    /**
     * Show and release steps are all posted to this handler, so they run one after another in the
     * order they were requested.
     */
    private val mHandler = Handler()

    private var mAdInfo: OwnerAdInfo? = null
    private var mAdResource: OwnerAdResource? = null

    /**
     * 弹幕内容(不含前缀)
     */
    private var mContent = ""
    /**
     * Time in ms for the whole scroll; it starts at 7000 and initParams scales it by the distance
     * to travel.
     */
    private var mTotalShowTime = 7*1000
    /**
     * 开始显示的时间
     */
    private var mBeginDrawTime: Long = 0

    /**
     * 前缀图片
     */
    private var mImageUrl: String? = null
    private var mImagePath: String? = null

    /**
     * Gates both drawing and touch hit-testing; it is set only when the content and image are
     * ready, and cleared on release.
     */
    private var mReadyToDraw = false
    /**
     * 起始绘制Y的位置
     */
    private var mStartY: Float = 0f

    constructor(context: Context):super(context)
    constructor(context: Context, attrs: AttributeSet):super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int):super(context, attrs, defStyleAttr)


    init {
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }

    /**
     * Draws from left to right starting at x = width - mDrawStartPos; lastDrawPos keeps the right
     * edge of the last piece drawn so the icon follows it.
     */
    override fun onDraw(canvas: Canvas){
        super.onDraw(canvas)
        if (!mReadyToDraw){
            return
        }
        var lastDrawPos = 0f
        // Example: width 1080 and mDrawStartPos 200 give a starting x of 880.
        var startDrawPos = width - mDrawStartPos.toFloat()
        if (mPrefixBitmap != null && !mPrefixBitmap!!.isRecycled){
            mBitmapRect.set(0, 0, mPrefixBitmap!!.width, mPrefixBitmap!!.height)
            mBitmapDrawRectF.set(startDrawPos, mStartY, startDrawPos + mPreBitmapDrawWidth, mStartY + mPreBitmapDrawHeight)
            canvas.drawBitmap(mPrefixBitmap!!, mBitmapRect, mBitmapDrawRectF, mBitmapPaint)
            lastDrawPos = mBitmapDrawRectF.right
        }
        if (!TextUtils.isEmpty(mContent)){
            if (mTextBackBitmap != null && !mTextBackBitmap!!.isRecycled){
                var textBackTop = mStartY + mTextBackMarginTop
                var textBackBottom = mStartY + mTextBackMarginTop + mTextBackDrawHeight
                // The text always starts after the prefix width, which is 0 when there is no
                // prefix image.
                startDrawPos += mPreBitmapDrawWidth
                // 背景图按左端、中间拉伸、右端三段绘制
                mBitmapDrawRectF.set(startDrawPos, textBackTop, startDrawPos + mTextBackBeginWidth, textBackBottom)
                // The source caps come from the companion values (34 px on the left, 26 px on the
                // right of the bitmap); only the middle slice is stretched to fit the text.
                mBitmapRect.set(0, 0, textBackLeftCapWidth, mTextBackBitmap!!.height)
                canvas.drawBitmap(mTextBackBitmap!!, mBitmapRect, mBitmapDrawRectF, mBitmapPaint)

                mBitmapDrawRectF.set(startDrawPos + mTextBackBeginWidth, textBackTop, startDrawPos + mTextBackBeginWidth + mTextBackMiddleWidth, textBackBottom)
                mBitmapRect.set(textBackLeftCapWidth, 0, mTextBackBitmap!!.width - textBackRightCapWidth, mTextBackBitmap!!.height)
                canvas.drawBitmap(mTextBackBitmap!!, mBitmapRect, mBitmapDrawRectF, mBitmapPaint)

                mBitmapDrawRectF.set(startDrawPos + mTextBackBeginWidth + mTextBackMiddleWidth, textBackTop, startDrawPos + mTextBackBeginWidth + mTextBackMiddleWidth + mTextBackEndWidth, textBackBottom)
                mBitmapRect.set(mTextBackBitmap!!.width - textBackRightCapWidth, 0, mTextBackBitmap!!.width, mTextBackBitmap!!.height)
                canvas.drawBitmap(mTextBackBitmap!!, mBitmapRect, mBitmapDrawRectF, mBitmapPaint)

                var drawTextX = startDrawPos + mTextLeftSpace
                // Vertical centre of the text = background top + padding + half the text height;
                // adding mTextBaseline turns that centre into the baseline drawText expects.
                val drawTextY = (mStartY + mTextBackMarginTop + mTextBackPadding) + (mTextHeight)/2
                canvas.drawText(mContent, drawTextX, drawTextY + mTextBaseline, mTextPaint)
                // Right edge of the end slice. If the text is empty or the background is missing,
                // lastDrawPos stays at the prefix's right edge.
                lastDrawPos = mBitmapDrawRectF.right
            }
        }
        if (mAdInfo?.actual==1){
            if (mAdIconBitmap != null && !mAdIconBitmap!!.isRecycled){
                // The icon's bottom sits mAdIconMarginBottom above the bottom of the prefix-height
                // band.
                val iconStartY = mStartY + mPreBitmapDrawHeight - mAdIconMarginBottom - mAdIconDrawHeight
                mBitmapRect.set(0, 0, mAdIconBitmap!!.width, mAdIconBitmap!!.height)
                mBitmapDrawRectF.set(lastDrawPos, iconStartY, lastDrawPos + mAdIconDrawWidth, iconStartY + mAdIconDrawHeight)
                canvas.drawBitmap(mAdIconBitmap!!, mBitmapRect, mBitmapDrawRectF, mBitmapPaint)
            }

        }
    }

    /**
     * Hit-tests only ACTION_DOWN, from the ad's current left edge across mContentWidth, and
     * vertically across the prefix-height band below mStartY; super's result is returned.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (null!=event){
            when(event.action){
                MotionEvent.ACTION_DOWN->{
                    if (mReadyToDraw && event.x > width - mDrawStartPos && event.x < width - mDrawStartPos + mContentWidth && event.y > mStartY && event.y < mStartY + mPreBitmapDrawHeight) {
                       doClick()
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Runs on mHandler. If both the parsed text and the image URL are empty, nothing is made ready
     * and the view stays released.
     */
    private fun showAdRunnable(ownerAdInfo: OwnerAdInfo, ownerAdResource: OwnerAdResource){
        mAdInfo = ownerAdInfo
        mAdResource = ownerAdResource
        var content = JsonUtils.fromJson(ownerAdResource.data, ContentData::class.java)
        mContent = content?.content ?: ""

        // Resets the position so a new ad starts at the right edge.
        mDrawStartPos = 0
        if (!TextUtils.isEmpty(mContent)||!TextUtils.isEmpty(ownerAdResource.imageUrl)){
            if(!TextUtils.isEmpty(ownerAdResource.imageUrl)){
                mImageUrl = ownerAdResource.imageUrl
                DanmuAdImageLoader.download(ownerAdResource.imageUrl, object :DanmuAdImageLoader.DownloadCallback{
                    override fun onDownloadResult(originalUrl: String, localPath: String, result: Int) {
                        // Accepts only a successful result (0) whose URL still matches mImageUrl,
                        // so a late download from an earlier ad is ignored; setup is posted back
                        // to the view's thread.
                        if (result == 0 && TextUtils.equals(mImageUrl,originalUrl)){
                            mImagePath = localPath
                            post{
                                mReadyToDraw = true
                                initPaint()
                                initBitmapAndTextSize()
                                initParams()
                            }
                        }
                    }

                })
            }else{
                mImageUrl = null
                mImagePath = null
                mReadyToDraw = true
                initPaint()
                initBitmapAndTextSize()
                initParams()
            }
        }
    }

    /**
     * Must run before initParams, which measures text with this text size and sizes the prefix
     * from this bitmap. If GIF decoding fails, the error is logged and mGifDrawable stays null, so
     * the still bitmap is used.
     */
    private fun initBitmapAndTextSize(){
        mPrefixBitmap = if (!TextUtils.isEmpty(mImagePath)) BitmapHelper.loadBitmap(context, Uri.fromFile(File(mImagePath))) else null
        mTextBackBitmap = BitmapHelper.loadBitmap(context, R.mipmap.danmu_ad_text_background)
        mAdIconBitmap = BitmapHelper.loadBitmap(context, R.mipmap.danmu_ad_icon)
        val textSize = DimenUtils.getDimension(R.dimen.px34t_750)


        mTextPaint.textSize = textSize
        try {
            if (!TextUtils.isEmpty(mImagePath) && FileCheckUtils.isGif(mImagePath)) {
                if (Build.VERSION.SDK_INT >= 17) {
                    mGifDrawable = GifDrawable(mImagePath!!)
                }
            }
        }catch (e:Exception){
            Log.e("qvx","gifDrawable",e)
        }
    }

    /**
     * White italic text, anti-aliased.
     */
    private fun initPaint(){
        mBitmapPaint.isDither = true
        mBitmapPaint.isAntiAlias = true

        mTextPaint.color = 0xffffffff.toInt()
        mTextPaint.isFakeBoldText= false
        mTextPaint.isAntiAlias = true
        //斜体
        mTextPaint.typeface =  Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
    }

    /**
     * Turns dimension resources into pixel layout, then restarts the scroll loop and sends show
     * reports and the show event.
     */
    private fun initParams(){
        mStartY = DimenUtils.getDimension(R.dimen.px176_750)
        mPreBitmapDrawHeight = DimenUtils.getDimension(R.dimen.px90_750).toInt()
        // Keeps the image's aspect ratio at a fixed height: a 200x100 image at height 90 gets
        // width 180. The zero-height check avoids dividing by zero.
        mPreBitmapDrawWidth = if(null != mPrefixBitmap&& (mPrefixBitmap?.height?:0) != 0){
            (mPrefixBitmap?.let { it.width * mPreBitmapDrawHeight / it.height }?:0)
        }else{
            0
        }

        mTextBackDrawHeight = DimenUtils.getDimension(R.dimen.px66_750).toInt()
        mAdIconDrawWidth = DimenUtils.getDimension(R.dimen.px58_750).toInt()
        mAdIconDrawHeight = DimenUtils.getDimension(R.dimen.px30_750).toInt()


        val fm = mTextPaint.fontMetricsInt
        mTextHeight = Math.ceil((fm.descent - fm.ascent).toDouble()).toInt()


        mTextWidth = mTextPaint.measureText(mContent).toInt()
        mTextBaseline = -(fm.ascent+fm.descent)/2

        mTextLeftSpace = DimenUtils.getDimension(R.dimen.px18_750).toInt()
        mTextBackPadding = DimenUtils.getDimension(R.dimen.px8_750).toInt()
        // Places the text background at the bottom of the prefix band: the offset is the prefix
        // height minus the background height.
        mTextBackMarginTop = DimenUtils.getDimension(R.dimen.px90_750).toInt()-DimenUtils.getDimension(R.dimen.px66_750).toInt()
        mTextBackBeginWidth = DimenUtils.getDimension(R.dimen.px34_750).toInt()
        // Sized so that left cap + middle = mTextLeftSpace + mTextWidth; the end cap follows the
        // text.
        mTextBackMiddleWidth = mTextLeftSpace + mTextWidth - mTextBackBeginWidth
        mTextBackEndWidth = DimenUtils.getDimension(R.dimen.px26_750).toInt()
        mAdIconMarginBottom = DimenUtils.getDimension(R.dimen.px16_750).toInt()

        // Background slices count only when the text has width; the icon width is always counted,
        // whatever the actual flag is.
        mContentWidth = (if(mTextWidth <= 0) 0 else (mTextBackBeginWidth + mTextBackMiddleWidth + mTextBackEndWidth)) + mAdIconDrawWidth + mPreBitmapDrawWidth


        if (width > 0){
            // Keeps the speed at one view width per 7 s: width 1000 and content 400 give
            // 1400*7000/1000 = 9800 ms. A width of 0 keeps the previous value.
            mTotalShowTime = (width + mContentWidth)*7*1000/width
        }

        mBeginDrawTime = SystemClock.uptimeMillis()
        // Removing the pending runnable first stops two loops from moving the same ad.
        mHandler.removeCallbacks(mUpdatePosRunnable)

        mHandler.post(mUpdatePosRunnable)
        visibility = View.VISIBLE
        if (mAdInfo?.reportUrl?.rpbaoyun != null){
            AdReportHelper.report(mAdInfo?.reportUrl?.rpbaoyun, mAdInfo?.aid?:0, mAdResource?.mid?:0, true,false)
        }
        if (mAdInfo?.reportUrl?.rpshow != null){
            AdStatsReporter.report(mAdInfo?.reportUrl?.rpshow)
        }

        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_own_sdm_show")
    }

    private val mUpdatePosRunnable = UpdatePosRunnable()

    /**
     * The position grows linearly with elapsed time. With maxDrawPos 1400 and mTotalShowTime 9800,
     * the position at 4900 ms is 700. Past maxDrawPos the left edge is beyond -mContentWidth, so
     * the ad is fully off-screen and gets released.
     */
    private inner class UpdatePosRunnable: Runnable{
        override fun run() {
            var maxDrawPos = width + mContentWidth
            var runTime = SystemClock.uptimeMillis() - mBeginDrawTime
            mDrawStartPos = runTime.toInt() * maxDrawPos / mTotalShowTime
            // GIF 前缀取当前帧作为前缀图片
            if (null!=mGifDrawable){
                mPrefixBitmap = mGifDrawable!!.getCurrentFrame()
            }
            invalidate()
            if (mDrawStartPos <= maxDrawPos){
                mHandler.postDelayed(this, 10)
            }else{
                releaseAd()
            }
        }
    }
    /**
     * Recycles every bitmap and the GIF and hides the view. The background and icon bitmaps are
     * reloaded on the next show.
     */
    private fun releaseAdRunnable(){
        mPrefixBitmap?.recycle()
        mPrefixBitmap = null
        mTextBackBitmap?.recycle()
        mTextBackBitmap = null
        mAdIconBitmap?.recycle()
        mAdIconBitmap = null
        mGifDrawable?.recycle()
        mGifDrawable = null
        if (mReadyToDraw){
            mReadyToDraw = false
            postInvalidate()
        }
        visibility = View.GONE
    }

    /**
     * The release is posted before the show, so the handler frees the old ad's resources before
     * the new one is set up.
     */
    fun showAd(ownerAdInfo:OwnerAdInfo, ownerAdResource: OwnerAdResource){
        releaseAd()
        mHandler.post{
            showAdRunnable(ownerAdInfo, ownerAdResource)
        }
    }

    /**
     * Visible only for a non-zero style while an ad is ready to draw.
     */
    fun updateStyle(style: Int){
        visibility = if (style != 0 && mReadyToDraw){

            View.VISIBLE
        }else{
            View.GONE
        }
    }

    /**
     * Stops the scroll loop at once; the cleanup itself is posted so it runs in order with pending
     * show steps.
     */
    fun releaseAd(){
        mHandler.removeCallbacks(mUpdatePosRunnable)
        mHandler.post {
            releaseAdRunnable()
        }
    }

    /**
     * Parses the resource data as banner material, or uses an empty one. A missing URL falls back
     * to the resource URL, then to the ad link. The action defaults to 0.
     */
    private fun doClick(){
        var data = JsonUtils.fromJson(mAdResource?.data, SvrBannerMaterialData::class.java)?: SvrBannerMaterialData()
        if(TextUtils.isEmpty(data.url)){
            data.url = if (!TextUtils.isEmpty(mAdResource?.url)) mAdResource?.url else mAdInfo?.link
        }
        ActionRouter.route(context,
                mAdResource?.action ?:0, JsonUtils.toJson(data), "广告", "ad")
        if (mAdInfo?.reportUrl?.rpbaoyun != null){
            AdReportHelper.report(mAdInfo?.reportUrl?.rpbaoyun, mAdInfo?.aid?:0, mAdResource?.mid?:0, false,true)
        }
        if (mAdInfo?.reportUrl?.rpclick != null){
            AdStatsReporter.report(mAdInfo?.reportUrl?.rpclick)
        }
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_own_sdm_click")

    }
    /**
     * Pixel widths of the left and right end caps in the source background bitmap, used as
     * source-rect bounds in onDraw.
     */
    companion object {
        private var textBackLeftCapWidth = 34
        private var textBackRightCapWidth = 26
    }
}
