/*
 * Lets the user pick local photos, grouped by folder, up to a limit, and hands the choice back to
 * the caller as a PhotoSelectModel. initView must run before initEvent: it binds the views, reads
 * the limit and model from the launching intent and creates the media provider that initEvent then
 * loads on a worker thread. After loading, categoryData builds the flat list and per-folder
 * albums, checkPhotoIsExist drops selections whose files are gone, and the adapters are refreshed
 * on the UI thread. Adapter callbacks change the shared mSelectModel, and previews round-trip
 * through PreViewPictureActivity with request code 999.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.utils.PhotoSelectModel
import com.brirenix.hanju.model.bean.AlbumInfo
import com.brirenix.hanju.model.bean.PhotoInfo
import com.brirenix.hanju.model.provider.LocalMediaProvider
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.adapters.SelectMenuAdapter
import com.brirenix.hanju.ui.adapters.SelectPhotoAdapter
import com.brirenix.hanju.ui.view.VerticalDrawerLayout
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class MultiSelectPictureActivity : BaseHJFragmentActivity(), VerticalDrawerLayout.DrawerListener, View.OnClickListener, SelectPhotoAdapter.ImageSelectListener,
        SelectMenuAdapter.OnDirClickListener {

    private lateinit var mDirectoryBtn: LinearLayout
    private lateinit var mDirectoryTitle: TextView
    private lateinit var mDirectoryArrow: ImageView
    private lateinit var mDirectoryRecyclerView: RecyclerView
    private lateinit var mPicRecyclerView: RecyclerView
    private lateinit var mBackText: TextView
    private lateinit var mPreViewBtn: TextView
    private lateinit var mFinishBtn: TextView
    private lateinit var mDrawLayout: VerticalDrawerLayout

    private lateinit var mDirectoryAdapter: SelectMenuAdapter
    private lateinit var mPhotoAdapter: SelectPhotoAdapter
    /**
     * Stays null if the intent carries no usable model; then every selection call is skipped
     * through the safe calls and counts read as 0.
     */
    private var mSelectModel: PhotoSelectModel? = null
    private lateinit var mGridLayoutManager: GridLayoutManager
    private lateinit var mMediaData: LocalMediaProvider

    /**
     * 图片数据集合
     */
    private var mPhotoList: MutableList<PhotoInfo> = ArrayList()

    /**
     * 分类数据
     */
    private var mAlbumList: MutableList<AlbumInfo> = ArrayList()

    /**
     * Directory position: 0 is the "all photos" entry, and any n > 0 maps to mAlbumList[n - 1],
     * matching the positions of the directory adapter.
     */
    private var mCurrentDir = 0

    private var startPosition = -1

    /**
     * Default cap, replaced by the "upperLimit" extra in initView.
     */
    private var mMaxNum = 9

    companion object {
        /**
         * Static so PreViewPictureActivity can read the list being previewed without putting it in
         * the intent; only this class can assign it, and it does so just before each preview
         * launch.
         */
        var mCurrentPhotoList: List<PhotoInfo> = ArrayList()
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mutil_select_picture_layout)
        setImmerseLayout(findViewById<View>(R.id.top_fl), R.color.bg_color_ffffff_dark_2e2d2d)

        // Dark status bar icons are only wanted on a light background, so this is set on API 23+
        // and only outside night mode.
        if (Build.VERSION.SDK_INT >= 23 && !ThemeConfig.Mode.isNightMode()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        initView()
        initEvent()
    }

    private fun categoryData() {
        mPhotoList.clear()
        mAlbumList.clear()

        // Excluded photos are skipped; inserting at index 0 reverses the provider order, though
        // the list is sorted again at the end.
        LocalMediaProvider.getAllPhotos().forEach {
            if (!it.excluded) {
                mPhotoList.add(0, it)
            }
        }

        val currentUrl = mSelectModel?.currentPath()

        if (mPhotoList.size > 0) {
            // Keyed by the raw folder name (null becomes "未知"), so photos of one folder share one
            // AlbumInfo, while mAlbumList keeps albums in first-seen order.
            val dirMap = HashMap<String, AlbumInfo>()

            mPhotoList.indices.forEach { i ->
                val photoInfo = mPhotoList[i]
                if (!StringUtils.isEmpty(currentUrl) && StringUtils.isEqual(currentUrl, photoInfo.path)) {
                    startPosition = i
                }
                val fileDir = photoInfo.folderName ?: "未知"
                if (dirMap.containsKey(fileDir)) {
                    val albumInfo = dirMap[fileDir]
                    val dataList = albumInfo?.list
                    if (albumInfo != null && dataList != null) {
                        if (dataList.isEmpty()) {
                            albumInfo.cover = photoInfo.path
                            albumInfo.name = fileDir
                        }
                        dataList.add(photoInfo)
                    }
                } else {
                    val albumInfo = AlbumInfo()
                    val photoInfoList = ArrayList<PhotoInfo>()
                    photoInfoList.add(photoInfo)
                    albumInfo.cover = photoInfo.path
                    var dirName = fileDir
                    // Only the display name is mapped, case-insensitively; the map key stays raw,
                    // so folders "Camera" and "camera" both show as 相册 yet remain two separate
                    // albums.
                    when (fileDir.toLowerCase()) {
                        "camera" -> dirName = "相册"
                        "weixin" -> dirName = "微信"
                        "screenshots" -> dirName = "屏幕截图"
                    }
                    albumInfo.name = dirName
                    albumInfo.list = photoInfoList
                    mAlbumList.add(albumInfo)
                    dirMap[fileDir] = albumInfo
                }
            }

            // Albums and the full list are ordered by PhotoInfo's own comparison, so the reversed
            // insertion above does not decide the final order.
            mAlbumList.forEach {
                it.sort()
            }

            mPhotoList.sort()
        }
    }

    /**
     * 检查已经选中的照片是否还存在
     */
    private fun checkPhotoIsExist() {
        // For each selected path this scans the whole photo list, so it costs selected × photos
        // comparisons; paths not found are removed from the model.
        val selectList = mSelectModel?.selectedPaths() ?: ArrayList()
        selectList.forEach { path ->
            var isExist = false
            mPhotoList.forEach {
                if (it.path == path) {
                    isExist = true
                }
            }
            if (!isExist) {
                mSelectModel?.remove(path)
            }
        }
    }

    /**
     * Returns selected photos whose path is absent from photoList, in selection order; for
     * example, selected [a, x] with folder [a, b] gives [x].
     */
    private fun getOtherDirSelectImg(selectPhotos: List<PhotoInfo>, photoList: List<PhotoInfo>): List<PhotoInfo> {
        val otherSelectedList: MutableList<PhotoInfo> = ArrayList()
        selectPhotos.forEach { photoInfo ->
            var isCurrentDir = false
            photoList.forEach {
                if (StringUtils.isEqual(photoInfo.path, it.path)) {
                    isCurrentDir = true
                }
            }
            if (!isCurrentDir) {
                otherSelectedList.add(photoInfo)
            }
        }
        return otherSelectedList
    }

    private fun initView() {
        mDirectoryBtn = findViewById(R.id.all_pic_title_ll)
        mDirectoryTitle = findViewById(R.id.all_pic_title)
        mDirectoryArrow = findViewById(R.id.all_pic_image)
        mBackText = findViewById(R.id.back_text)
        mPreViewBtn = findViewById(R.id.pre_watch_text)
        mFinishBtn = findViewById(R.id.select_finish_btn)
        mDrawLayout = findViewById(R.id.vertical_drawer_layout)

        mPicRecyclerView = findViewById(R.id.image_recycler)
        // Removes item animations so grid refreshes from notifyDataSetChanged and updateIndex are
        // not animated.
        mPicRecyclerView.itemAnimator = null
        mPhotoAdapter = SelectPhotoAdapter(this)
        mPhotoAdapter.setSelectListener(this)
        mGridLayoutManager = GridLayoutManager(this, 4)
        mPicRecyclerView.layoutManager = mGridLayoutManager
        mPicRecyclerView.adapter = mPhotoAdapter

        mDirectoryRecyclerView = findViewById(R.id.directory_recycler)
        mDirectoryAdapter = SelectMenuAdapter(this)
        mDirectoryAdapter.setDirClickListener(this)
        mDirectoryRecyclerView.layoutManager = LinearLayoutManager(this)
        mDirectoryRecyclerView.adapter = mDirectoryAdapter

        // A missing or wrongly typed "data" extra yields null through the safe cast rather than
        // throwing.
        mMaxNum = intent.getIntExtra("upperLimit", 9)
        mSelectModel = intent.getSerializableExtra("data") as? PhotoSelectModel
        // Created here because initEvent calls load on it right after this method returns.
        mMediaData = LocalMediaProvider(this)
    }

    override fun getIndex(path: String): Int {
        // -1 signals "not selected" when there is no model.
        return if (mSelectModel == null) -1 else mSelectModel!!.indexOf(path)
    }

    override fun isSelect(path: String): Boolean {
        return if (mSelectModel == null) false else mSelectModel!!.containsPath(path)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 999 is the code used for both preview launches; the returned model replaces the current
        // one and becomes null if the result lacks it.
        if (resultCode == RESULT_OK && requestCode == 999) {
            mSelectModel = data?.getSerializableExtra("data") as? PhotoSelectModel

            // A "finish" flag from the preview passes the model straight up to this screen's
            // caller; otherwise only the grid badges and bottom bar are refreshed.
            if (data?.getBooleanExtra("finish", false) == true) {
                val intent = Intent()
                intent.putExtra("data", mSelectModel)
                intent.putExtra("finish", true)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                mPhotoAdapter.notifyDataSetChanged()
                initBottomBtn(mSelectModel?.getSelectCount() ?: 0)
            }
        }
    }

    private fun initEvent() {
        mDirectoryBtn.setOnClickListener(this)
        mBackText.setOnClickListener(this)
        mDrawLayout.setDrawerListener(this)
        mFinishBtn.setOnClickListener(this)
        mPreViewBtn.setOnClickListener(this)

        // Loading runs on a plain thread; the callback given to load fills the lists and prunes
        // the model, and only the view updates are posted to the main thread.
        object : Thread() {
            override fun run() {
                super.run()
                mMediaData.load(Runnable {
                    categoryData()
                    checkPhotoIsExist()
                    this@MultiSelectPictureActivity.runOnUiThread {
                        initBottomBtn(mSelectModel?.getSelectCount() ?: 0)
                        mPhotoAdapter.notifyData(mPhotoList)
                        // The total photo count is passed alongside the albums for the "all
                        // photos" entry.
                        mDirectoryAdapter.loadData(mAlbumList, mPhotoList.size)
                    }
                })
            }
        }.start()
    }

    /**
     * With nothing selected, preview is disabled and greyed; otherwise the finish label carries
     * the count, e.g. 3 selections show "完成3".
     */
    private fun initBottomBtn(selectCount: Int) {
        if (selectCount == 0) {
            mPreViewBtn.isEnabled = false
            mPreViewBtn.setTextColor(ColorUtils2.getColor(R.color.title3_color_ababab_dark_999999))
            mFinishBtn.text = "完成"
        } else {
            mPreViewBtn.isEnabled = true
            mPreViewBtn.setTextColor(ColorUtils2.getColor(R.color.title1_color_111111_dark_cccccc))
            mFinishBtn.text = "完成$selectCount"
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.all_pic_title_ll -> {
                if (mDrawLayout.isDrawerOpen) {
                    mDrawLayout.closeDrawer()
                    mDirectoryArrow.setImageResource(R.mipmap.select_image_arrow_down)
                } else {
                    mDrawLayout.openDrawer()
                    mDirectoryArrow.setImageResource(R.mipmap.select_image_arrow_up)
                }
            }
            // Returns RESULT_OK with the current model but no "finish" flag, so the caller
            // receives the selection without treating it as confirmed.
            R.id.back_text -> {
                val intent = Intent()
                intent.putExtra("data", mSelectModel)
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.pre_watch_text -> {
                // The early return skips the tracking call at the end of the method, so it is made
                // here as well.
                if ((mSelectModel?.getSelectCount() ?: 0) == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                val intent = Intent(this, PreViewPictureActivity::class.java)
                // This preview shows the selection rather than a folder, so unlike preViewImage it
                // sends no start index or limit.
                intent.putExtra("choice_only", true)
                intent.putExtra("data", mSelectModel)
                startActivityForResult(intent, 999)
            }
            R.id.select_finish_btn -> {
                val intent = Intent()
                intent.putExtra("data", mSelectModel)
                intent.putExtra("finish", true)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onBackPressed() {
        // The back key goes through the back text's click handler, so both return the same result.
        mBackText.performClick()
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    @SensorsDataInstrumented
    override fun onDrawerClosed(drawerView: View?) {
        mDirectoryArrow.setImageResource(R.mipmap.select_image_arrow_down)
        SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView)
    }

    @SensorsDataInstrumented
    override fun onDrawerOpened(drawerView: View?) {
        mDirectoryArrow.setImageResource(R.mipmap.select_image_arrow_up)
        SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView)
    }

    override fun onDrawerSlide(drawerView: View?, slideOffset: Float) {
    }

    override fun preViewImage(position: Int) {
        // Inside a folder, the preview list is that folder's photos followed by selected photos
        // from other folders, so the latter can still be seen and changed.
        val list: List<PhotoInfo> = if (mCurrentDir == 0) {
            mPhotoList
        } else {
            // 当前目录的图片加上其他目录中已选中的图片
            val selectedPhotoList = mSelectModel?.getSelectedList() ?: ArrayList()
            val selectedOtherDir = getOtherDirSelectImg(selectedPhotoList, mAlbumList[mCurrentDir - 1].list)
            mAlbumList[mCurrentDir - 1].list + selectedOtherDir
        }
        // Must be assigned before the launch so the preview reads the list for this call.
        mCurrentPhotoList = list
        val intent = Intent(this, PreViewPictureActivity::class.java)
        intent.putExtra("start_index", position)
        intent.putExtra("data", mSelectModel)
        intent.putExtra("upperLimit", mMaxNum)
        startActivityForResult(intent, 999)
    }

    override fun select(path: String) {
        // The cap is checked before adding; with 9 of 9 selected, a toast is shown and the path is
        // not added.
        if ((mSelectModel?.getSelectCount() ?: 0) >= mMaxNum) {
            ToastUtils2.show("最多可选${mMaxNum}张图片")
            return
        }
        mSelectModel?.add(path)
        initBottomBtn(mSelectModel?.getSelectCount() ?: 0)
    }

    override fun unSelect(path: String) {
        mSelectModel?.remove(path)
        initBottomBtn(mSelectModel?.getSelectCount() ?: 0)

        // After a removal, the remaining paths are sent to the adapter so it can update the order
        // number shown on each selected photo.
        val selectPaths = mSelectModel?.selectedPaths() ?: ArrayList()
        mPhotoAdapter.updateIndex(selectPaths)
        initBottomBtn(mSelectModel?.getSelectCount() ?: 0)
    }

    override fun onDirClick(position: Int) {
        // Tapping the current directory does nothing, not even closing the drawer.
        if (position == mCurrentDir) {
            return
        }
        mCurrentDir = position
        if (position == 0) {
            mDirectoryTitle.text = "所有照片"
            mPhotoAdapter.notifyData(mPhotoList)
        } else {
            // Position is shifted by one because index 0 is the "all photos" entry.
            mDirectoryTitle.text = mAlbumList[position - 1].name
            val photoList = mAlbumList[position - 1].list
            mPhotoAdapter.notifyData(photoList)
        }
        // Closing the drawer also triggers onDrawerClosed, which resets the arrow to point down.
        mDrawLayout.closeDrawer()
    }
}
