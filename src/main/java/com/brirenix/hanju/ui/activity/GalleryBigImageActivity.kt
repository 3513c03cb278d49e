/*
 * Shows a gallery's images full-screen as a horizontally swiped pager with a "current/total"
 * counter, and asks for more images as the user nears the end. onCreate reads the intent extras,
 * records an analytics event, builds the snapping RecyclerView and then subscribes to the
 * view-model LiveData chosen by the gallery type. The scroll listener and the LiveData observers
 * share mCurrentIndex, isRequesting and mGalleryPageItem: scrolling updates the counter and may
 * start a load, and each emitted item passes through setViewPagerData, which appends only images
 * not yet shown. A tap closes the screen; a long press offers saving the current image once
 * storage permission is granted.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.media.tools.ActivityWindowHelper
import com.brirenix.hanju.model.bean.ImageViewItemBean
import com.brirenix.hanju.model.db.PictureSource
import com.brirenix.hanju.model2.data.bean.GalleryPageItem
import com.brirenix.hanju.model2.lifecycle.SeriesGalleryViewModel
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines
import com.brirenix.hanju.permission2.PermissionCallbacks
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.config.ConfigSwitch
import com.brirenix.hanju.ui.adapters.GalleryPagerAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import org.litepal.LitePalApplication
import zhangphil.iosdialog.widget.IosDialog
import java.util.ArrayList
import java.util.HashMap

/**
 * @ClassName GalleryBigImageActivity
 * @Description 剧集图详情页
 */
class GalleryBigImageActivity : BaseHJFragmentActivity(), GalleryPagerAdapter.ImageClickListener {
    private lateinit var mImageRV: RecyclerView
    private lateinit var mIndexTV: TextView
    private lateinit var mPageAdapter: GalleryPagerAdapter
    private lateinit var mPageSpanHelper: PagerSnapHelper
    private lateinit var mManager: LinearLayoutManager
    private  var mTotal: Int? = null
    /**
     * Zero-based position of the snapped page; stays -1 when the intent has no start_position.
     */
    private var mCurrentIndex = -1
    private var mSeriesName = ""
    private val mImageViewItemBeanList = ArrayList<ImageViewItemBean>()

    private lateinit var mDialogFragmentCenter: DialogFragmentCenter
    private var mGalleryPageItem: GalleryPageItem? = null
    /**
     * True from the moment a next-page load is started until setViewPagerData runs again, so a
     * swipe near the end starts at most one load at a time.
     */
    private var isRequesting = false

    private lateinit var mGalleryViewModel: SeriesGalleryViewModel
    private lateinit var mDynamicPermissionsScopeCoroutines: DynamicPermissionsScopeCoroutines

    /**
     * Saving happens only inside the permission callback, so the adapter writes nothing unless
     * permission is granted; otherwise a toast is shown instead.
     */
    private fun _requestSaveImageToLocal(picIndex: Int) {
        mDynamicPermissionsScopeCoroutines.requestStoragePermissions4SaveImage(mDialogFragmentCenter, this, object : PermissionCallbacks.PermissionCallback {
            override fun onResult(hasPermission: Boolean) {
                if (!hasPermission) {
                    //no permission to write externalStorage,unable go
                    ToastUtils2.show(R.string.permission_no_storage_unable_go);
                } else {
                    mPageAdapter.saveToLocal(picIndex)
                }
            }
        })
    }

    private fun backAndFinish() {
        finish()
    }

    private fun initIntentParams() {
        mCurrentIndex = intent.getIntExtra("start_position", -1)
        mSeriesName = intent.getStringExtra("series_name") ?: ""
        // The gallery item may be absent, in which case the title, total and image list all
        // resolve to null.
        mGalleryPageItem = intent.getSerializableExtra("pageItem") as GalleryPageItem?
        mTotal = mGalleryPageItem?.gallery?.total
    }

    private fun initView() {
        mIndexTV = findViewById(R.id.index_tv)
        updateIndexText()
        if (ConfigSwitch.isEnabled()) {
            val layoutParams = mIndexTV.layoutParams as ConstraintLayout.LayoutParams
            // Moves the counter down by the status-bar height plus a fixed dimension, so it is not
            // hidden under the status bar that onCreate makes transparent.
            layoutParams.topMargin = (ActivityWindowHelper.getStatusBarHeight(this) + DimenUtils.getDimension(R.dimen.px50_750)).toInt()
            mIndexTV.layoutParams = layoutParams
        }
        mImageRV = findViewById(R.id.image_rv)
        // With no item animator, the data refreshes from notifyData are not animated.
        mImageRV.itemAnimator = null
        RecyclerViewUtils.fixCache(mImageRV)
        mManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mImageRV.layoutManager = mManager
        mPageAdapter = GalleryPagerAdapter()
        mPageAdapter.setSeriesName(mSeriesName)
        mPageAdapter.setGalleryTitle(mGalleryPageItem?.gallery?.title)
        mPageAdapter.setReportedPosition(mCurrentIndex)
        mPageSpanHelper = PagerSnapHelper()
        mPageSpanHelper.attachToRecyclerView(mImageRV)
        mImageRV.adapter = mPageAdapter
        setViewPagerData()
        // Called after the first data is set, so the start position already exists in the adapter.
        mImageRV.scrollToPosition(mCurrentIndex)
        mPageAdapter.setImageClickListener(this)

        mImageRV.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // onScrolled fires many times during one swipe; the page that counts is the view
                // the snap helper would settle on.
                val snapView = mPageSpanHelper.findSnapView(mManager)
                val layoutParams = snapView?.layoutParams as RecyclerView.LayoutParams
                val position = layoutParams.viewAdapterPosition
                // Nothing changes until the snapped page differs from the one already recorded.
                if (position == mCurrentIndex) {
                    return
                }
                // Loads more only when moving forward and within the last three items, e.g. with
                // 20 items any snap to position 17 or later while dx > 0.
                if (!isRequesting && position >= mManager.itemCount - 3 && dx > 0) {
                    isRequesting = true
                    // fetch next page
                    mGalleryViewModel.loadGalleryDetail(mGalleryPageItem)
                }
                 mCurrentIndex = position
                updateIndexText()
            }
        })
    }

    private fun initViewModel() {
        mGalleryViewModel = ViewModelProvider(this).get(SeriesGalleryViewModel::class.java)
        // Each gallery type observes its own LiveData; every emitted item replaces
        // mGalleryPageItem and appends any new images.
        when (mGalleryPageItem?.gallery?.type) {
            1 -> {
                mGalleryViewModel.posterGallery.observe(this, Observer {
                    mGalleryPageItem = it
                    setViewPagerData()
                })
                // Setting the intent's item here delivers it to the observer; since initView has
                // already added those images, setViewPagerData finds nothing new.
                mGalleryViewModel.posterGallery.value = mGalleryPageItem
            }
            2 -> {
                mGalleryViewModel.stillGallery.observe(this, Observer {
                    mGalleryPageItem = it
                    setViewPagerData()
                })
                mGalleryViewModel.posterGallery.value = mGalleryPageItem
            }
            3 -> {
                mGalleryViewModel.plotGallery.observe(this, Observer {
                    mGalleryPageItem = it
                    setViewPagerData()
                })
                mGalleryViewModel.posterGallery.value = mGalleryPageItem
            }
        }
    }

    private fun reportCurrentPosition() {
        val map = HashMap<String, String>()
        map["series"] = mSeriesName
        map["title"] = mGalleryPageItem?.gallery?.title ?: ""

        EventTracker.track(
            LitePalApplication.getContext(),
            "series_intro_galleries_click",
            map
        )
    }

    private fun setViewPagerData() {
        // Cleared before the size check, so a response with no new images still permits the next
        // load.
        isRequesting = false
        val imageList = mGalleryPageItem?.gallery?.images
        if (imageList != null) {
            // Appends only the tail beyond what is already shown: with 20 items held and 30 images
            // received, indices 20 to 29 are added; an equal or shorter list returns without
            // notifying the adapter.
            if (mImageViewItemBeanList.size >= imageList.size) {
                return
            }
            for (i in mImageViewItemBeanList.size until imageList.size) {
                val image = imageList[i]
                val imageViewItemBean = ImageViewItemBean()
                val pictureSource = PictureSource()
                pictureSource.image = image.url
                imageViewItemBean.source = pictureSource
                mImageViewItemBeanList.add(imageViewItemBean)
            }
        }
        mPageAdapter.notifyData(mImageViewItemBeanList)
    }

    private fun updateIndexText() {
        // Shown one-based: index 0 of 30 reads "1/30".
        mIndexTV.text = "${mCurrentIndex + 1}/${mTotal}"
    }

    override fun imageClick() {
        backAndFinish()
    }

    override fun imageLongClick() {
        val dialog = IosDialog(this)
        dialog.build()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.addItem("保存到手机", IosDialog.DialogColor.Blue, IosDialog.OnItemClickListener {
            // Saves the page that is snapped at the moment the item is chosen, not the one that
            // was long-pressed if they differ.
            _requestSaveImageToLocal(mCurrentIndex)
        })
        dialog.show()
    }

    override fun onBackPressed() {
        backAndFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window setup runs before super.onCreate and before the layout is inflated.
        ActivityWindowHelper.setTransparentStatusBar(this)
        ConfigSwitch.apply(this, window.decorView)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_big_image_layout)
        mDialogFragmentCenter = DialogFragmentCenter(this)
        mDynamicPermissionsScopeCoroutines = DynamicPermissionsScopeCoroutines(this)
        // Extras must be read before initView, which uses the series name, title and start index,
        // and initView must run before initViewModel because its observers call setViewPagerData
        // on the adapter.
        initIntentParams()
        reportCurrentPosition()
        initView()
        initViewModel()
    }
}
