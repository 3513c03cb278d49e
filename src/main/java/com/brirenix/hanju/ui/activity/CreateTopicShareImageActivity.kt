/*
 * Renders one topic into a long share image and then saves it or shares it through QQ, WeChat or
 * Weibo. After onCreate waits for the scroll view's layout, startPrepareResource fills the author,
 * title and content views from TopicLoader and puts a QR code of the share URL into the footer. It
 * then snapshots the header, content, mask and footer views into bitmaps and asks TopicLoader for
 * the topic photos. When they load, createImage stacks header, content, photos and footer into one
 * white canvas no taller than five times the image width, cropping the first item that overflows
 * and covering its cut edge with the mask. The result is kept in imageBitmap, which every share
 * and save button reads at click time; until it exists those buttons only show a loading toast.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.QrCodeGenerator
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.TopicLoader
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.module.storage.LogDirectory
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines
import com.brirenix.hanju.permission2.PermissionCallbacks
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.wxapi.WeChatShareHelper
import com.ralmeza.common.base.app.AppContextHolder
import com.ralmeza.common.base.bitmap.BitmapHelper
import com.ralmeza.common.base.loading.ProgressDialog
import com.ralmeza.common.share.ShareHelper
import com.ralmeza.common.share.model.ShareImage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bsy.hz.R

import kotlinx.coroutines.launch

import java.io.File

class CreateTopicShareImageActivity : BaseHJFragmentActivity() {

    /**
     * Height budget multiplier: the composite is at most mImageWidth * 5 tall, so a 1148 px wide
     * image is capped at 5740 px.
     */
    private val LARGE_RATIO = 5

    /**
     * Horizontal inset for every drawn piece; the fixed views are measured at mImageWidth - 2 *
     * leftMargin and drawn at x = leftMargin, which leaves equal white margins on both sides.
     */
    private val leftMargin = DimenUtils.getDimension(R.dimen.px34_750)
    private val photoTopMargin = DimenUtils.getDimension(R.dimen.px16_750).toInt()
    /**
     * Extra inset for photos only; it is subtracted on both sides when TopicLoader is told how
     * wide to scale the photos.
     */
    private val photoLeftMargin = DimenUtils.getDimension(R.dimen.px22_750)
    /**
     * Both footer margins are charged against the height budget, but only the top one is drawn
     * above the footer when nothing is cropped.
     */
    private val bottomBitmapTopMargin = DimenUtils.getDimension(R.dimen.px50_750).toInt()
    private val bottomBitmapBottomMargin = DimenUtils.getDimension(R.dimen.px40_750).toInt()

    /**
     * Marks which item createImage had to crop: NULL means everything fit, CONTENT means the text
     * was cut, and PHOTO means a photo was cut.
     */
    private var POSITION_NULL = 0
    private val POSITION_CONTENT = 1
    private val POSITION_PHOTO = 2

    /**
     * mImageWidth is set in onCreate. mImageShortHeight is the scroll viewport height scaled to
     * that width and serves as the minimum height of an uncropped image.
     */
    private var mImageWidth = 0
    private var mImageShortHeight = 0

    /**
     * Header and mask snapshots are made once; the content and footer snapshots are redrawn on
     * every initFixView call.
     */
    private var mHeadBitmap: Bitmap? = null
    private var mContentBitmap: Bitmap? = null
    private var mBottomBitmap: Bitmap? = null
    private var mMaskBitmap: Bitmap? = null
    /**
     * Stays null until createImage succeeds, so button clicks before then, or after a failed load,
     * only show the loading toast.
     */
    private var imageBitmap: Bitmap? = null

    /**
     * Filled from the "share_url" intent extra, or left empty when the extra is missing, and
     * encoded into the footer QR code.
     */
    private var mShareUrl = ""

    private lateinit var mBackRL: RelativeLayout
    private lateinit var mSaveLocalIV : ImageView
    private lateinit var mWeiBoIV: ImageView
    private lateinit var mWechatIV: ImageView
    private lateinit var mWechatCircleIV: ImageView
    private lateinit var mQQIV: ImageView
    private lateinit var mQQZoneIV: ImageView
    private lateinit var mAvatarIV: CornerImageView
    private lateinit var mHeadWidget: ImageView
    private lateinit var mNickTV: TextView
    private lateinit var mManagerIV: ImageView
    private lateinit var mPublishTimeTV: TextView
    private lateinit var mTitleTV: TextView
    private lateinit var mBanUserTV: TextView
    private lateinit var mContentTV: TextView
    private lateinit var mPreviewIV: ImageView
    private lateinit var mDynamicPermissionsScopeCoroutines: DynamicPermissionsScopeCoroutines
    private lateinit var mDialogFragmentCenter: DialogFragmentCenter
    private lateinit var mProgressDialog: ProgressDialog

    private lateinit var mOfficialIV: ImageView
    private lateinit var mKstIV: ImageView
    private lateinit var mApproveIV: ImageView
    private lateinit var mFansLevelIV: ImageView
    private lateinit var mViewCountTV: TextView
    private lateinit var mVipIV: ImageView
    private  lateinit var mVideoDeleteCL: ConstraintLayout

    // 绘制所需的固定view
    private lateinit var mHeaderView: ConstraintLayout
    private lateinit var mBottomView: ConstraintLayout
    private lateinit var mMaskView: ConstraintLayout
    private lateinit var mContentView: RelativeLayout
    private lateinit var mQRIV: ImageView

    private lateinit var mImageContentSV: ScrollView

    /**
     * Binds every lateinit view, so it has to run after setContentView and before any other method
     * touches these fields.
     */
    fun initView() {
        mHeaderView = findViewById(R.id.head_view)
        mBottomView = findViewById(R.id.bottom_view)
        mMaskView = findViewById(R.id.mask_view)
        mContentView = findViewById(R.id.content_view)
        mPreviewIV = findViewById(R.id.preview_iv)
        mImageContentSV = findViewById(R.id.image_content)
        mBackRL = findViewById(R.id.back_rl)
        mSaveLocalIV = findViewById(R.id.save_local_iv)
        mWeiBoIV = findViewById(R.id.share_wb_iv)
        mWechatIV = findViewById(R.id.share_wx_iv)
        mWechatCircleIV = findViewById(R.id.share_wx_moment_iv)
        mQQIV = findViewById(R.id.share_qq_iv)
        mQQZoneIV = findViewById(R.id.share_qq_zone_iv)
        mAvatarIV = findViewById(R.id.avatar_iv)
        mHeadWidget = findViewById(R.id.head_widget)
        mNickTV = findViewById(R.id.nick_name_tv)
        mPublishTimeTV = findViewById(R.id.publish_time_tv)
        mTitleTV = findViewById(R.id.title_tv)
        mBanUserTV = findViewById(R.id.ban_user_tv)
        mContentTV = findViewById(R.id.content_tv)
        mManagerIV = findViewById(R.id.bbs_manager_iv)
        mOfficialIV = findViewById(R.id.official_iv)
        mKstIV = findViewById(R.id.kst_iv)
        mApproveIV = findViewById(R.id.approve_icon)
        mFansLevelIV = findViewById(R.id.star_fans_level_iv)
        mViewCountTV = findViewById(R.id.topic_view_count_tv)
        mVipIV = findViewById(R.id.vip_iv)
        mVideoDeleteCL = findViewById(R.id.topic_video_deleted_layout)
        mQRIV = findViewById(R.id.qr_code_image)
    }

    /**
     * Each view is measured at an exact width and laid out at the origin, so its draw call paints
     * it at the size it will have in the composite; the heights come from fixed dimensions except
     * for the content view.
     */
    private fun initFixView() {
        // 只需要测量一次
        if (mHeadBitmap == null) {
            mHeaderView.measure(
                    View.MeasureSpec.makeMeasureSpec(mImageWidth - leftMargin.toInt() * 2, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(DimenUtils.getDimension(R.dimen.px100_750).toInt(), View.MeasureSpec.EXACTLY))
            mHeaderView.layout(0, 0, mHeaderView.measuredWidth, mHeaderView.measuredHeight)
            mHeadBitmap = Bitmap.createBitmap(mHeaderView.width, mHeaderView.height, Bitmap.Config.ARGB_8888)?.apply {
                Canvas(this).also {
                    mHeaderView.draw(it)
                }
            }
        }

        // UNSPECIFIED height lets the content view grow to hold all of its text, so the snapshot
        // may be far taller than the budget; createImage crops it later.
        mContentView.measure(
                View.MeasureSpec.makeMeasureSpec(mImageWidth - leftMargin.toInt() * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        mContentView.layout(0, 0, mContentView.measuredWidth, mContentView.measuredHeight)
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so this
        // relies on the content view measuring taller than 0.
        mContentBitmap = Bitmap.createBitmap(mContentView.width, mContentView.height, Bitmap.Config.ARGB_8888)?.apply {
            Canvas(this).also {
                mContentView.draw(it)
            }
        }


        // 需要占位，且只需要测量一次
        if (mMaskBitmap == null) {
            mMaskView.measure(
                    View.MeasureSpec.makeMeasureSpec(mImageWidth - leftMargin.toInt() * 2, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(DimenUtils.getDimension(R.dimen.px200_750).toInt(), View.MeasureSpec.EXACTLY))
            mMaskView.layout(0, 0, mMaskView.measuredWidth, mMaskView.measuredHeight)

            mMaskBitmap = Bitmap.createBitmap(mMaskView.width, mMaskView.height, Bitmap.Config.ARGB_8888)?.apply {
                Canvas(this).also {
                    mMaskView.draw(it)
                }
            }
        }


        // Redrawn each call because the footer holds the QR image, which startPrepareResource sets
        // just before calling this method.
        mBottomView.measure(
                View.MeasureSpec.makeMeasureSpec(mImageWidth - leftMargin.toInt() * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DimenUtils.getDimension(R.dimen.px168_750).toInt(), View.MeasureSpec.EXACTLY))
        mBottomView.layout(0, 0, mBottomView.measuredWidth, mBottomView.measuredHeight)
        mBottomBitmap = Bitmap.createBitmap(mBottomView.width, mBottomView.height, Bitmap.Config.ARGB_8888)?.apply {
            Canvas(this).also {
                mBottomView.draw(it)
            }
        }
    }

    /**
     * Behavior codes passed on: null saves to the gallery, 0 QQ friend, 1 QQ zone, 2 WeChat
     * friend, 3 WeChat moments, 4 Weibo.
     */
    private fun initListener() {
        mSaveLocalIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, null)
        }

        mBackRL.setOnClickListener {
            finish()
        }

        // 微博
        mWeiBoIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, 4)
        }

        // 微信
        mWechatIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, 2)
        }

        // 朋友圈
        mWechatCircleIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, 3)
        }

        // QQ
        mQQIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, 0)
        }

        // QQ空间
        mQQZoneIV.setOnClickListener {
            requestShareOrSaveImageToLocal(imageBitmap, 1)
        }
    }

    /**
     * A null bitmap stops here before any permission prompt. Otherwise the image is written as a
     * JPEG only after storage permission is granted, and then the file is either announced to the
     * gallery or handed to a share target.
     */
    private fun requestShareOrSaveImageToLocal(bitmap: Bitmap?, behavior: Int?) {
        if (bitmap == null) {
            ToastUtils2.show(R.string.image_is_loading)
            return
        }
        mDynamicPermissionsScopeCoroutines.requestStoragePermissions4SaveImage(mDialogFragmentCenter,this, object : PermissionCallbacks.PermissionCallback {
            override fun onResult(granted: Boolean) {
                if (granted) {
                    // 本地保存或分享所用的图片路径
                    val savePath = if (behavior == null) {
                        "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}DCIM${File.separator}Camera${File.separator}示例应用"
                    } else {
                        LogDirectory.IMAGE_DIR
                    }
                    // The millisecond timestamp in the name keeps repeated saves from overwriting
                    // each other.
                    val savePathFile = "$savePath${File.separator}image@${System.currentTimeMillis()}.jpg"
                    // A write failure shows a toast and returns from onResult, so no share is
                    // attempted with a missing file.
                    try {
                        BitmapHelper.saveToFile(bitmap, savePathFile)
                    } catch (e: Exception) {
                        ToastUtils2.show(R.string.image_save_failure)
                        return
                    }
                    if (behavior == null) {
                        // run is inline, so the return inside it leaves onResult, and the save
                        // path never reaches the share branch.
                        AppContextHolder.getInstance().getContext().run {
                            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$savePathFile")))
                            ToastUtils2.show(R.string.image_save_success)
                            return
                        }
                    }
                    // QQ and Weibo get the saved file wrapped in ShareImage, while WeChat receives
                    // both the bitmap and the path.
                    val shareImage = ShareImage(savePathFile)
                    val weChatShareHelper = WeChatShareHelper(this@CreateTopicShareImageActivity)
                    val shareHelper = ShareHelper.create(this@CreateTopicShareImageActivity)
                    // The boolean flag is true for a friend share and false for a QQ zone or
                    // moments post.
                    when (behavior) {
                        // qq好友
                        0 -> {
                            shareHelper.qq().share(shareImage, true)
                        }
                        // qq空间
                        1 -> {
                            shareHelper.qq().share(shareImage, false)
                        }
                        // 微信好友
                        2 -> {
                            //微信内部分享
                            weChatShareHelper.shareImage(bitmap, savePathFile, true)
                        }
                        // 微信朋友圈
                        3 -> {
                            //微信内部分享
                            weChatShareHelper.shareImage(bitmap, savePathFile, false)
                        }
                        // 微博
                        4 -> {
                            // The Weibo text reads the nick and title again from TopicLoader; if
                            // getTopicInfo returns null, the string templates insert the word
                            // null.
                            shareImage.desc = "${"推荐【${TopicLoader.getTopicInfo()?.userNick}】" + "的示例应用帖子：" + "【${TopicLoader.getTopicInfo()?.title}】" + "(来自@示例应用)"}"
                            shareHelper.weibo().share(shareImage, false)
                        }
                        else -> {
                        }
                    }
                } else {
                    ToastUtils2.show(R.string.permission_no_storage_unable_go)
                }
            }
        })
    }

    /**
     * Runs in lifecycleScope, so the work is tied to this activity's lifecycle. The order is
     * fixed: the text views and QR code must be filled before initFixView snapshots them, and
     * photos load last.
     */
    private fun startPrepareResource() {
        lifecycleScope.launch {
            setTopicContent(TopicLoader.getTopicInfo())
            val mLogoBitmap = BitmapFactory.decodeResource(resources, R.mipmap.topic_create_image_bottom_app_icon)
            // The QR code is px82_750 on a side, black on white, with the decoded app icon passed
            // as its logo bitmap.
            val qrCodeBitmap = QrCodeGenerator.createQrCode(mShareUrl,
                    DimenUtils.getDimension(R.dimen.px82_750).toInt(),
                    Color.BLACK,
                    Color.WHITE,
                    mLogoBitmap)
            mQRIV.setImageBitmap(qrCodeBitmap)

            // Snapshots are taken only after setTopicContent and the QR code have filled the
            // views; an earlier call would capture empty views.
            initFixView()

            // 加载图片资源
            TopicLoader.loadBitmaps(this@CreateTopicShareImageActivity, mImageWidth.toFloat() - 2 * photoLeftMargin - 2 * leftMargin,
                    object : TopicLoader.TopicLoadCallback {
                        override fun onLoaded() {
                            mProgressDialog.setMessage(DimenUtils.getString(R.string.creating_share_image))
                            // 资源加载完成,合成图片
                            imageBitmap = createImage()
                            imageBitmap?.let {
                                mProgressDialog.cancel()
                                // The preview width is the screen width minus two px34 margins,
                                // and its height follows the bitmap's aspect: a 1148x4000 image
                                // previewed at 1012 px wide gets (1012 * 3.484).toInt() = 3526 px.
                                mPreviewIV.layoutParams = mPreviewIV.layoutParams.apply {
                                    width = (DisplayUtils.getScreenWidth(this@CreateTopicShareImageActivity) - DimenUtils.getDimension(R.dimen.px34_750) * 2).toInt()
                                    height = (width * (it.height.toFloat() / it.width)).toInt()
                                }
                                mPreviewIV.setImageBitmap(it)
                            }
                        }

                        // On failure the dialog closes and imageBitmap stays null, so the buttons
                        // keep answering with the loading toast.
                        override fun onLoadFailed() {
                            mProgressDialog.cancel()
                            mProgressDialog.dismiss()
                        }

                    })
        }
    }

    /**
     * Builds the composite in two passes. The first pass subtracts each piece's height from a
     * budget of mImageWidth * 5 in the order header, footer with both margins, content, then each
     * photo with photoTopMargin, and crops the first piece that drives the budget to 0 or below.
     * The second pass picks the canvas height and draws the list with offsets that depend on which
     * piece was cropped.
     */
    fun createImage(): Bitmap? {
        // Returns null until initFixView has produced all four snapshots.
        if (mHeadBitmap == null || mBottomBitmap == null || mMaskBitmap == null || mContentBitmap == null) {
            return null
        }

        val largeHeight = mImageWidth * LARGE_RATIO
        var restHeight = largeHeight
        val imageList: MutableList<Bitmap> = mutableListOf()
        // 最后被截断的item的位置
        var endPosition = POSITION_NULL

        // The header is placed at index 0 and the footer appended after it; every later item is
        // inserted at size - 1, so the final order is header, content, photos, footer.
        mHeadBitmap?.let {
            imageList.add(it)
            restHeight -= it.height
        }

        mBottomBitmap?.let {
            imageList.add(it)
            restHeight -= it.height + bottomBitmapTopMargin + bottomBitmapBottomMargin
        }

        // Cropping keeps height + restHeight rows: with a budget of 5740, a 100 px header and 168
        // + 50 + 40 for the footer, 5382 remain, so 6000 px of content ends at rest -618 and is
        // cut to 5382 px.
        mContentBitmap?.let {
            restHeight -= it.height
            if (restHeight <= 0) {
                endPosition = POSITION_CONTENT
                val addPosi = imageList.size - 1
                imageList.add(addPosi, Bitmap.createBitmap(it, 0, 0, it.width, it.height + restHeight, null, false))
            } else {
                imageList.add(imageList.size - 1, it)
                //内容不会放不下
            }
        }

        // Photos are considered only when the whole content fit; once content is cropped, no photo
        // is added.
        if (restHeight > 0) {
            // 图片开始渲染
            for (bitmap in TopicLoader.getBitmaps()) {
                restHeight -= bitmap.height + photoTopMargin
                if (restHeight <= 0) {
                    // 宽高完毕
                    endPosition = POSITION_PHOTO
                    val addPosi = imageList.size - 1
                    // The remaining budget can be smaller than photoTopMargin, which makes height
                    // + restHeight 0 or negative; coerceAtLeast(1) keeps the crop at least one
                    // row, because createBitmap rejects a zero height.
                    imageList.add(addPosi, Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, (bitmap.height + restHeight).coerceAtLeast(1), null, false))
                    break
                } else {
                    imageList.add(imageList.size - 1, bitmap)
                }
            }
        }

        // If everything fit, the used height is the budget minus what remains, raised to at least
        // mImageShortHeight: 5740 - 3740 = 2000 becomes 2200 when the short height is 2200. If
        // something was cropped, the full budget minus the footer's top margin is used.
        var imageHeight = 0
        if (restHeight > 0) {
            imageHeight =
                    if (mImageWidth * LARGE_RATIO - restHeight > mImageShortHeight) {
                        mImageWidth * LARGE_RATIO - restHeight
                    } else {
                        mImageShortHeight
                    }
        } else {
            imageHeight = mImageWidth * LARGE_RATIO - bottomBitmapTopMargin
        }

        var curHeight = 0
        val bitmap = Bitmap.createBitmap(mImageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // White fills every margin, gap and unused row below the last piece.
        canvas.drawColor(ColorUtils2.getColor(R.color.white))

        // Uncropped layout: header and content sit flush at leftMargin, photos are indented by
        // photoLeftMargin with photoTopMargin above each, and the footer comes last.
        if (endPosition == POSITION_NULL) {
            // 没有截断
            imageList.forEachIndexed { index, bitmap ->
                when {
                    index == 0 || index == 1 -> {
                        canvas.drawBitmap(bitmap, leftMargin, curHeight.toFloat(), null)
                        curHeight += bitmap.height
                    }
                    index == imageList.size - 1 -> {
                        // A tall image puts the footer just below the last piece plus its top
                        // margin; at the short height the footer is pinned
                        // bottomBitmapBottomMargin above the canvas bottom, so short topics still
                        // end with the footer at the bottom edge.
                        if (imageHeight > mImageShortHeight) {
                            canvas.drawBitmap(bitmap, leftMargin, curHeight.toFloat() + bottomBitmapTopMargin, null)
                            curHeight += bitmap.height
                        } else {
                            canvas.drawBitmap(bitmap, leftMargin, imageHeight.toFloat() - bottomBitmapBottomMargin - bitmap.height, null)
                            curHeight += bitmap.height
                        }
                    }
                    else -> {
                        canvas.drawBitmap(bitmap, photoLeftMargin + leftMargin, curHeight.toFloat() + photoTopMargin, null)
                        curHeight += bitmap.height + photoTopMargin
                    }
                }
            }
        }

        // Content-cropped layout: the list is header, cropped content and footer, all stacked
        // flush with no footer margin above.
        if (endPosition == POSITION_CONTENT) {
            imageList.forEachIndexed { index, bitmap ->
                if (index != 1) {
                    canvas.drawBitmap(bitmap, leftMargin, curHeight.toFloat(), null)
                    curHeight += bitmap.height
                } else {
                    // 内容被截断时在其底部绘制蒙层
                    canvas.drawBitmap(bitmap, leftMargin, curHeight.toFloat(), null)
                    curHeight += bitmap.height
                    // The mask's bottom edge is aligned with the cropped content's bottom edge, so
                    // it covers the last mask-height rows of the cut text.
                    mMaskBitmap?.let {
                        // 蒙层占位
                        canvas.drawBitmap(mMaskBitmap!!, leftMargin, curHeight.toFloat() - it.height, null)
                    }
                }
            }
        }

        // Photo-cropped layout: the cropped photo is always at size - 2, and the footer at size -
        // 1 is drawn flush after it.
        if (endPosition == POSITION_PHOTO) {
            imageList.forEachIndexed { index, bitmap ->
                when {
                    index == 0 || index == 1 -> {
                        canvas.drawBitmap(bitmap, leftMargin, curHeight.toFloat(), null)
                        curHeight += bitmap.height
                    }
                    index == imageList.size - 1 -> {
                        canvas.drawBitmap(bitmap, leftMargin, curHeight.toFloat(), null)
                        curHeight += bitmap.height
                    }
                    index == imageList.size - 2 -> {
                        // 这里是图片截断的逻辑 同时绘制占位 下面的照片边距不需要 左右应该一样
                        canvas.drawBitmap(bitmap, photoLeftMargin + leftMargin, curHeight.toFloat(), null)
                        // The cropped photo is drawn without its top offset, yet the cursor still
                        // advances by photoTopMargin; the mask is drawn ending at that advanced
                        // cursor.
                        curHeight += bitmap.height + photoTopMargin
                        mMaskBitmap?.let {
                            // 蒙层占位
                            canvas.drawBitmap(mMaskBitmap!!, leftMargin, curHeight.toFloat() - it.height, null)
                        }
                    }
                    else -> {
                        canvas.drawBitmap(bitmap, photoLeftMargin + leftMargin, curHeight.toFloat() + photoTopMargin, null)
                        curHeight += bitmap.height + photoTopMargin
                    }
                }
            }
        }

        return bitmap
    }

    /**
     * Forwards activity results to ShareHelper so the QQ and Weibo share flows get their results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_create_image)
        setImmerseLayout(findViewById(R.id.top_blank_fl), R.color.theme_color_ff5593_dark_2e2d2d)
        WindowUtils.setNavigationBarColor(window, R.color.bg_color_ffffff_dark_2e2d2d)
        // Two leftMargins are added to the screen width, so the fixed views, measured at
        // mImageWidth - 2 * leftMargin, come out exactly one screen wide.
        mImageWidth = DisplayUtils.getScreenWidth(this) + leftMargin.toInt() * 2
        mShareUrl = intent.getStringExtra("share_url") ?: ""
        initView()
        initListener()
        mDynamicPermissionsScopeCoroutines = DynamicPermissionsScopeCoroutines(this)
        mDialogFragmentCenter = DialogFragmentCenter(this)
        mProgressDialog = ProgressDialog.Builder(this)
                .createProgressDialog()
        mProgressDialog.setMessage(DimenUtils.getString(R.string.get_image_resource))
        mProgressDialog.setCancelable(false)
        // The dialog cannot be dismissed by the user; it closes only through the load callbacks or
        // onDestroy.
        mProgressDialog.show()

        // 请求照片资源
        mImageContentSV.post {
            // post waits for the scroll view's layout, so its size is known: a 1080x1600 viewport
            // and an image width of 1148 give (1600 * 1.063).toInt() = 1700.
            mImageShortHeight = (mImageContentSV.height * (mImageWidth.toFloat() / mImageContentSV.width.toFloat())).toInt()
            startPrepareResource()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog's window from outliving the activity.
        mProgressDialog.dismiss()
    }

    /**
     * A null topic returns at once and leaves the views blank, so the snapshots still capture the
     * layout's empty views.
     */
    fun setTopicContent(info: TopicInfo?) {
        if (info == null) {
            return
        }
        Glide.with(this).load(info.userAvatar).apply(RequestOptions.circleCropTransform()).into(mAvatarIV)
        mNickTV.text = info.userNick

        // apply runs even when user is null, which is why each badge checks this != null and shows
        // only for a flag value of exactly 1.
        info.user.apply {
            mManagerIV.visibility = if (this != null && moderator == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            mOfficialIV.visibility = if (this != null && official == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

            mKstIV.visibility = if (this != null && kst == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            mApproveIV.visibility = if (this != null && approve == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // Nick color by fan level: 13–14 uses the f925a6 resource color, 15–17 red, 18 and above
        // purple, and every other level, or no fan data, the f7894d resource color. The head
        // widget shows from level 16; INVISIBLE keeps its layout space.
        info?.fan?.let {
            mFansLevelIV.visibility = View.VISIBLE
            Glide.with(this).load(it.levelSimpleIcon)
                    .into(mFansLevelIV)
            if (it.level >= 13 && it.level < 15) {
                mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_f925a6_dark_80_f925a6))
            } else if (it.level >= 15 && it.level <= 17){
                // 15-17级用户昵称为红色（F12622）
                mNickTV.setTextColor(Color.parseColor("#f12622"))
            } else if (it.level > 17) {
                // 18-*级用户昵称为紫色（A166FC）
                mNickTV.setTextColor(Color.parseColor("#a166fc"))
            } else {
                mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_f7894d_dark_80_f7894d))
            }

            if (it.level >= 16) {
                mHeadWidget.visibility = View.VISIBLE
            } else {
                mHeadWidget.visibility = View.INVISIBLE
            }
        } ?: run {
            mFansLevelIV.visibility = View.GONE
            mHeadWidget.visibility = View.INVISIBLE
            mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_f7894d_dark_80_f7894d))
        }

        // The VIP icon becomes visible only when at is 1, VIP is enabled and both grade and icon
        // exist; when vnjoy is present but these checks fail, the icon's visibility is left
        // unchanged.
        info.vnjoy?.let {
            if (it.at == 1 && VipUtil.isVipEnabled()) {
                it.grade?.let {
                    if (it.icon != null) {
                        Glide.with(this).load(it.icon).into(mVipIV)
                        mVipIV.visibility = View.VISIBLE
                    }
                }
            }
        } ?: run {
            mVipIV.visibility = View.GONE
        }

        // The formatted count is always written, but it is shown only from 100 views upward, so 99
        // stays hidden.
        info.viewCount?.let {
            val numViewStr = NumberFormatter.formatCount(it)
            mViewCountTV.text = String.format(DimenUtils.getString(R.string.topic_view_count), numViewStr)
            mViewCountTV.visibility = if (it >= 100) View.VISIBLE else View.GONE
        }

        if (info.user?.banned == 1) {
            mBanUserTV.text = "(此人已被封禁,无法发言)"
            mBanUserTV.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the header's layout does not
            // shift between banned and unbanned users.
            mBanUserTV.visibility = View.INVISIBLE
        }
        mTitleTV.text = info.title

        if (ThemeConfig.isNightMode()) {
            mTitleTV.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        } else {
            mTitleTV.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        // Html.fromHtml turns the topic's HTML into styled text, and that styled text sets the
        // measured height of the content snapshot.
        mContentTV.text = Html.fromHtml(info.content)

        mPublishTimeTV.text = NumberFormatter.formatTime(info.postTime)

        // The deleted-video notice appears only when videoData exists and is flagged deleted.
        if (info.videoData != null && info.videoData.isDeleted) {
            mVideoDeleteCL.visibility = View.VISIBLE
        } else {
            mVideoDeleteCL.visibility = View.GONE
        }
    }
}
