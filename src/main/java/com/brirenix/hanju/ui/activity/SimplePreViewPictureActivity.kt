/*
 * Shows a full-screen, swipeable preview of pictures in a ViewPager, in one of two modes chosen by
 * the "origin_from" intent extra. With a non-zero origin, the pages come from a PhotoSelectModel.
 * A delete button then removes the visible picture, and the updated model is returned as the
 * activity result. With zero, the pages come from a list of PictureSource, and a download button
 * saves the visible picture once storage permission is granted. onCreate reads the intent, then
 * builds the views and adapter, then wires up the pager; mCurrentIndex follows the visible page
 * and drives the label, deletion and saving.
 */
package com.brirenix.hanju.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.media.tools.ActivityWindowHelper
import com.brirenix.hanju.model.bean.ImageViewItemBean
import com.brirenix.hanju.model.db.PictureSource
import com.brirenix.hanju.model.utils.PhotoSelectModel
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines
import com.brirenix.hanju.permission2.PermissionCallbacks
import com.brirenix.hanju.tv_library.view.ConfirmDialog
import com.brirenix.hanju.config.ConfigSwitch
import com.brirenix.hanju.ui.adapters.PreViewPicAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import zhangphil.iosdialog.widget.IosDialog
import java.util.ArrayList

class SimplePreViewPictureActivity : BaseHJFragmentActivity(), View.OnClickListener, PreViewPicAdapter.ImageClickListener {

    /**
     * Created in onCreate and used only when a save needs a storage permission request, with
     * mDialogFragmentCenter passed along to that request.
     */
    private lateinit var mDynamicPermissionsScopeCoroutines: DynamicPermissionsScopeCoroutines
    private lateinit var mDialogFragmentCenter: DialogFragmentCenter

    private lateinit var mTopRl: RelativeLayout
    private lateinit var mIndexTv: TextView

    private lateinit var mBackRl: RelativeLayout
    private lateinit var mDeleteRl: RelativeLayout
    private lateinit var mViewPager: HackyViewPager

    private lateinit var mDownloadBtn: ImageView

    /**
     * Set only in selection mode and null otherwise, which is why the count checks use safe calls.
     */
    private var mSelectModel: PhotoSelectModel? = null

    private lateinit var mPageAdapter: PreViewPicAdapter

    /**
     * Items handed to the adapter, cleared and rebuilt in full both in initView and after each
     * deletion.
     */
    private val mImageViewItemBeanList = mutableListOf<ImageViewItemBean>()

    private var mPicSources: List<PictureSource> = ArrayList()

    /**
     * Zero-based index of the visible page, shown one-based in the label: page 2 of 5 reads "3/5".
     */
    private var mCurrentIndex = -1

    /**
     * Toggled by image taps in selection mode; when true, the top bar is hidden.
     */
    private var mOnlyShowImage = false

    // Non-zero when opened from photo selection: pictures can be deleted and the selection is returned as result
    private var mOrigin = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityWindowHelper.setTransparentStatusBar(this)
        ConfigSwitch.apply(this, window.decorView)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_picture_layout)
        mDialogFragmentCenter = DialogFragmentCenter(this)
        mDynamicPermissionsScopeCoroutines = DynamicPermissionsScopeCoroutines(this)
        // Must run before initView, which reads mOrigin and the picture lists set here.
        getIntentParams()
        initView()
        initEvent()
    }

    private fun getIntentParams() {
        mOrigin = intent.getIntExtra("origin_from", 0)
        mCurrentIndex = intent.getIntExtra("start_position", -1)
        if (mOrigin != 0) {
            // The caller must supply this extra with the matching type; the non-null cast fails
            // otherwise.
            mSelectModel = intent.getSerializableExtra("data") as PhotoSelectModel
        } else {
            mPicSources = intent.getSerializableExtra("photos") as List<PictureSource>
        }

    }

    private fun initEvent() {
        // In selection mode with an empty selection, this call already closes the activity and
        // returns the result.
        updateIndexText()
        initOtherView()

        mViewPager.adapter = mPageAdapter
        mViewPager.currentItem = mCurrentIndex
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the index in step with the visible page, so delete, save and the label act on
            // what is shown.
            override fun onPageSelected(position: Int) {
                mCurrentIndex = position
                updateIndexText()
            }
        })
    }

    private fun initOtherView() {
        if (mOnlyShowImage) {
            mTopRl.visibility = View.GONE
        } else {
            mTopRl.visibility = View.VISIBLE
        }
    }

    private fun initView() {

        mBackRl = findViewById(R.id.back_rl)
        mBackRl.setOnClickListener(this)
        mIndexTv = findViewById(R.id.pic_index_tv)
        mDeleteRl = findViewById(R.id.delete_rl)
        mDeleteRl.setOnClickListener(this)
        mViewPager = findViewById(R.id.viewpager)
        mTopRl = findViewById(R.id.top_rl)
        setTopMargin(mTopRl)

        mDownloadBtn = findViewById(R.id.download_iv)
        setBottomMargin(mDownloadBtn)
        mDownloadBtn.setOnClickListener(this)

        mPageAdapter = PreViewPicAdapter(this)
        mPageAdapter.setImageClickListener(this)
        mImageViewItemBeanList.clear()

        // The mode decides which buttons appear and which source list fills the pages.
        if (mOrigin != 0) {
            mDeleteRl.visibility = View.VISIBLE
            mDownloadBtn.visibility = View.GONE
            for (photo in mSelectModel!!.selectedList) {
                val imageViewItemBean = ImageViewItemBean()
                imageViewItemBean.setPhotoInfo(photo)
                mImageViewItemBeanList.add(imageViewItemBean)
            }
        } else {
            mDeleteRl.visibility = View.GONE
            mDownloadBtn.visibility = View.VISIBLE
            for (picSource in mPicSources) {
                val imageViewItemBean = ImageViewItemBean()
                imageViewItemBean.setSource(picSource)
                mImageViewItemBeanList.add(imageViewItemBean)
            }
        }

        mPageAdapter.notifyData(mImageViewItemBeanList)
    }


    /**
     * Adds a bottom margin equal to the navigation bar height only when a navigation bar exists,
     * so the download button sits above it. The view's layout params must be RelativeLayout params
     * for the cast to work.
     */
    private fun setBottomMargin(view: ImageView) {
        if (!ActivityWindowHelper.hasNavBar(this)) {
            return
        }

        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = ActivityWindowHelper.navBarHeight(this)
        view.setLayoutParams(layoutParams)
    }

    /**
     * When ConfigSwitch is enabled, pushes the top bar down by the status bar height; otherwise
     * the layout is left untouched.
     */
    private fun setTopMargin(group: ViewGroup) {
        if (!ConfigSwitch.isEnabled()) {
            return
        }
        val params = group.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = ActivityWindowHelper.getStatusBarHeight(this)
        group.layoutParams = params
    }

    /**
     * Label is "index+1/total", using the source list size in plain mode and selectCount in
     * selection mode. A count of zero, for example after deleting the last picture, ends the
     * activity through backAndFinish.
     */
    private fun updateIndexText() {
        if (mOrigin == 0) {
            mIndexTv.text = "${mCurrentIndex + 1}/" + mPicSources.size
        } else {
            if (mSelectModel?.selectCount == 0) {
                backAndFinish()
            } else {
                mIndexTv.text = "${mCurrentIndex + 1}/" + mSelectModel?.selectCount
            }
        }
    }

    /**
     * In selection mode a tap shows or hides the top bar; in plain mode a tap closes the preview.
     */
    override fun imageClick() {
        if (mOrigin != 0) {
            mOnlyShowImage = !mOnlyShowImage
            initOtherView()
        } else {
            finish()
        }
    }

    /**
     * A long press opens a one-item cancelable sheet whose item saves the picture.
     */
    override fun imageLongClick() {
        val dialog = IosDialog(this)
        dialog.build()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.addItem("", IosDialog.DialogColor.Blue, object : IosDialog.OnItemClickListener {
            override fun onClick(which: Int) {
                // Reads mCurrentIndex when the item is clicked, not when the sheet was opened.
                requestSaveImageToLocal(mCurrentIndex)
            }
        })
        dialog.show()
    }

    /**
     * Back goes through backAndFinish so that selection mode still returns its model.
     */
    override fun onBackPressed() {
        backAndFinish()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.download_iv -> requestSaveImageToLocal(mCurrentIndex)
            R.id.delete_rl -> deleteRequest()
            R.id.back_rl -> {
                backAndFinish()
            }
        }
        // Click tracking runs after the click has been handled, for every view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * Only selection mode sets RESULT_OK, with the possibly reduced model under "data"; plain mode
     * finishes without setting a result.
     */
    private fun backAndFinish() {
        if (mOrigin != 0) {
            val intent = Intent()
            intent.putExtra("data", this@SimplePreViewPictureActivity.mSelectModel)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    private fun deleteRequest() {
        // Nothing is deleted from an empty selection; otherwise deletion waits for the
        // confirmation dialog's positive action.
        if (mSelectModel?.selectCount == 0) {
            return
        }
        ConfirmDialog.create(this, "", "", "", "", null, Runnable {
            deletePic()
        }, false).show()
    }

    private fun deletePic() {
        if (mOrigin == 0) {
            return
        }
        // Removes the picture by the path at the visible page, then rebuilds every item from the
        // remaining list. For example, deleting page 2 of 3 leaves 2 pages, and the label is
        // recomputed from the new count.
        val imagePath = mSelectModel?.selectedList?.get(mCurrentIndex)?.path

        this.mSelectModel?.remove(imagePath)
        mImageViewItemBeanList.clear()
        for (photo in this.mSelectModel!!.selectedList) {
            val imageViewItemBean = ImageViewItemBean()
            imageViewItemBean.setPhotoInfo(photo)
            mImageViewItemBeanList.add(imageViewItemBean)
        }

        mPageAdapter.notifyData(mImageViewItemBeanList)
        updateIndexText()
    }

    /**
     * The index is captured at request time, and the adapter saves that page only after the
     * permission result grants access; a denial shows a toast instead.
     */
    private fun requestSaveImageToLocal(picIndex: Int) {
        mDynamicPermissionsScopeCoroutines.requestStoragePermissions4SaveImage(
                mDialogFragmentCenter, this, object : PermissionCallbacks.PermissionCallback {
            override fun onResult(hasPermission: Boolean) {
                if (hasPermission) {
                    mPageAdapter.saveToLocal(picIndex)
                } else {
                    ToastUtils2.show(R.string.permission_no_storage_unable_go)
                }
            }
        })
    }
}
