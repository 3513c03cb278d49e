/*
 * Shows photos full screen in a swipeable pager, with a horizontal strip of the selected photos
 * below it. The user can tick or untick the current photo, jump to a photo by tapping the strip,
 * and reorder the strip by long-press drag; the selection model is then returned as the activity
 * result. The intent supplies "data", "choice_only", "upperLimit" and "start_index", and onCreate
 * must run initView, then getIntentData, then initEvent, because initEvent needs both the views
 * and the intent data. In choice-only mode the pager shows only the selected photos, and ticks
 * change the provisional list mTempList, which is applied to the model at finish. Otherwise the
 * pager shows MultiSelectPictureActivity.mCurrentPhotoList, and ticks write straight to the model.
 * mCurrentIndex is the state they all share: page changes set it, getStartAndEndIndex shifts it
 * after a drag, and every UI refresh reads it.
 */
package com.brirenix.hanju.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.bean.ImageViewItemBean
import com.brirenix.hanju.model.bean.PhotoInfo
import com.brirenix.hanju.model.utils.PhotoSelectModel
import com.brirenix.hanju.tv_library.common.FileCheckUtils
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.adapters.PreViewHasSelectAdapter
import com.brirenix.hanju.ui.adapters.PreViewPicAdapter
import com.brirenix.hanju.ui.view.ItemTouchHelperCallback
import com.brirenix.hanju.ui.view.OnRecyclerGestureListener
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R
import kotlin.properties.Delegates

/**
 * 描述 ：预览多选图片
 */
class PreViewPictureActivity : BaseHJFragmentActivity(),
        PreViewHasSelectAdapter.OnSelectedItemClick, View.OnClickListener, ItemTouchHelperCallback.DragListener, PreViewPicAdapter.ImageClickListener {


    private lateinit var mViewPager: HackyViewPager
    private lateinit var mTopView: RelativeLayout
    private lateinit var mBottomView: RelativeLayout
    /** 完成按钮 */
    private lateinit var mFinishTv: TextView
    /**
     * Toggled by imageClick; when true, both bars are INVISIBLE, so they keep their layout space
     * while hidden.
     */
    private var mOnlyShowImage = false // 是否只显示图片
    /** 已经选择的列表*/
    private lateinit var mSelectedAdapter: PreViewHasSelectAdapter
    /**
     * Read from the model once at start and handed to ItemTouchHelperCallback for drag reordering;
     * in choice-only mode it is also the pager source, so pager positions equal its indices.
     */
    private var mSelectPhotoList: List<PhotoInfo> = ArrayList()
    /**
     * Choice-only mode: the photos of mSelectPhotoList that are still ticked, kept in the same
     * relative order; selected photos absent from it are removed from the model at finish.
     */
    private var mTempList: MutableList<PhotoInfo> = ArrayList()
    private var mAllPhotoList: List<PhotoInfo> = ArrayList()
    /**
     * Cap from "upperLimit", 9 when absent; Delegates.notNull throws if it is read before
     * getIntentData sets it.
     */
    private var mMaxNum: Int by Delegates.notNull()
    /** 返回按钮 */
    private lateinit var mBackRl: RelativeLayout
    /** 选择 */
    private lateinit var mSelectRl: RelativeLayout
    private var mChoiceOnly: Boolean = false
    /** 已经选择的图片整理 */
    private lateinit var mHasSelectRecyclerView: RecyclerView
    /** PagerAdapter */
    private lateinit var mPreViewAdapter: PreViewPicAdapter
    /**
     * Pager data, one wrapper bean per photo of the current source list; rebuilt in initEvent and,
     * in choice-only mode, in clearView.
     */
    private val mImageViewItemBeanList = ArrayList<ImageViewItemBean>()
    /** 模型 */
    private lateinit var mSelectModel: PhotoSelectModel
    private lateinit var mSelectIv: ImageView
    private lateinit var mSelectIndexTv: TextView
    /**
     * Current pager position, an index into whichever list feeds the pager (mSelectPhotoList or
     * mAllPhotoList).
     */
    private var mCurrentIndex: Int = 0
    private lateinit var mLinearLayoutMgr: LinearLayoutManager


    /**
     * Restores mTempList to the order of mSelectPhotoList after a drag. If the sizes match, every
     * photo is ticked and a plain copy is enough. Otherwise only photos already in mTempList are
     * kept, in the new order: selected [A,B,C] reordered to [C,A,B] with temp [A,C] gives [C,A].
     */
    private fun adjustList() {
        if (mSelectPhotoList.size == mTempList.size) {
            mTempList.clear()
            mTempList.addAll(mSelectPhotoList)
            return
        }

        val tempList = ArrayList<PhotoInfo>()
        tempList.addAll(mTempList)
        mTempList.clear()

        for (photoInfo in mSelectPhotoList) {
            if (tempList.contains(photoInfo)) {
                mTempList.add(photoInfo)
            }
        }

    }

    /**
     * 返回选择结果并关闭页面
     */
    private fun finishBtnClick(isNeedDrawImage: Boolean) {
        // Choice-only mode: drops from the model every selected photo the user unticked, walking a
        // snapshot copy of the selected list.
        if (mChoiceOnly) {
            for (info in ArrayList(mSelectPhotoList)) {
                if (!mTempList.contains(info)) {
                    mSelectModel.remove(info.path)
                }
            }
        }

        val intent = Intent()
        // Both exits return RESULT_OK with the model; "finish" is true only from the finish
        // button, and false from the back button or back press.
        intent.putExtra("data", mSelectModel)
        intent.putExtra("finish", isNeedDrawImage)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun getIntentData() {
        mChoiceOnly = intent.getBooleanExtra("choice_only", false)

        mSelectModel = intent.getSerializableExtra("data") as PhotoSelectModel
        mMaxNum = intent.getIntExtra("upperLimit", 9)
        mSelectPhotoList = mSelectModel.getSelectedList()
        mTempList.clear()
        mTempList.addAll(mSelectPhotoList)
        // Index into the pager source list of the chosen mode; 0 when absent.
        mCurrentIndex = intent.getIntExtra("start_index", 0)
        mAllPhotoList = MultiSelectPictureActivity.mCurrentPhotoList
    }

    /**
     * Returns the position of the first photo whose path matches path, or -1 when none
     * does.
     */
    private fun indexInAll(path: String, photoList: List<PhotoInfo>): Int {
        var index = -1
        for (photoInfo in photoList) {
            if (StringUtils.isEqual(path, photoInfo.path)) {
                index = photoList.indexOf(photoInfo)
                break
            }
        }
        return index
    }


    private fun initEvent() {
        // Disables item animations, so reloads and drag moves redraw at once.
        mHasSelectRecyclerView.itemAnimator = null
        //支持Item拖拽
        mHasSelectRecyclerView.layoutManager = mLinearLayoutMgr
        mHasSelectRecyclerView.adapter = mSelectedAdapter
        mSelectedAdapter.loadData(mSelectPhotoList)
        // Drag reordering works on mSelectPhotoList, with this activity as drag listener; add-menu
        // and delete options are switched off.
        val callback = ItemTouchHelperCallback(mSelectedAdapter, mSelectPhotoList, this)
        callback.setDragListener(this)
        callback.setHasAddMenu(false)
        callback.setNeedDelete(false)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(mHasSelectRecyclerView)

        //RecyclerView Item 长按事件
        mHasSelectRecyclerView.addOnItemTouchListener(object :
                OnRecyclerGestureListener(mHasSelectRecyclerView) {
            // Dragging starts only here, from a long press on a strip item.
            override fun onItemLongClick(vh: RecyclerView.ViewHolder?) {
                if (vh != null) {
                    helper.startDrag(vh)
                }
            }
        })


        // The pager source decides what mCurrentIndex indexes for the rest of the class.
        val realAllPhotoList: List<PhotoInfo> = if (mChoiceOnly) {
            mSelectPhotoList
        } else {
            mAllPhotoList
        }

        //PagerAdapter
        mPreViewAdapter = PreViewPicAdapter(this)
        mPreViewAdapter.setImageClickListener(this)
        mViewPager.adapter = mPreViewAdapter
        mImageViewItemBeanList.clear()
        for (photoInfo in realAllPhotoList) {
            val imageViewItemBean = ImageViewItemBean()
            imageViewItemBean.photoInfo = photoInfo
            mImageViewItemBeanList.add(imageViewItemBean)
        }
        mPreViewAdapter.notifyData(mImageViewItemBeanList)
        // viewPagerSelect is called by hand because the page listener is only added below, so it
        // does not fire for this first page.
        mViewPager.currentItem = mCurrentIndex
        viewPagerSelect()
        // Initial label uses the count of photos already selected.
        updateFinishBtn(mSelectPhotoList.size)
        // 监听 ViewPager 的滑动帮助
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                    position: Int, positionOffset: Float,
                    positionOffsetPixels: Int
            ) {

            }

            // Every page change moves the shared index, then refreshes strip focus and badge.
            override fun onPageSelected(position: Int) {
                mCurrentIndex = position
                viewPagerSelect()
            }
        })
    }


    private fun initOtherView() {
        if (mOnlyShowImage) {
            mTopView.visibility = View.INVISIBLE
            mBottomView.visibility = View.INVISIBLE
        } else {
            mTopView.visibility = View.VISIBLE
            mBottomView.visibility = View.VISIBLE
        }
    }


    private fun initView() {
        mViewPager = findViewById(R.id.viewpager)
        mTopView = findViewById(R.id.pre_view_action_bar_rl)
        mBottomView = findViewById(R.id.pre_view_bottom_rl)
        mBackRl = findViewById(R.id.back_rl)
        mBackRl.setOnClickListener(this)
        mSelectRl = findViewById(R.id.select_rl)
        mSelectRl.setOnClickListener(this)
        mFinishTv = findViewById(R.id.select_finish_btn)
        mFinishTv.setOnClickListener(this)
        mSelectIv = findViewById(R.id.select_iv)
        mSelectIndexTv = findViewById(R.id.select_index)

        mHasSelectRecyclerView = findViewById(R.id.has_selected_recycler)
        mSelectedAdapter = PreViewHasSelectAdapter(this)
        mSelectedAdapter.setSelectedClickListener(this)

        mLinearLayoutMgr = LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
        )
    }


    private fun selectBtnClick() {

        if (mChoiceOnly) {
            // Choice-only mode: if the current photo is unticked, it is reinserted before the
            // first ticked photo that comes later in mSelectPhotoList, or appended if none does.
            // Example: selected [A,B,C,D], temp [A,D], current 2 (C): D is at 3 > 2, so C goes to
            // temp index 1, giving [A,C,D], and the badge shows 2. If the photo is ticked, it is
            // removed and the badge hidden.
            val curPath = mSelectPhotoList[mCurrentIndex].path
            val findIndex = indexInAll(curPath, mTempList)
            if (findIndex == -1) { //不存在temp列表，添加逻辑
                var addLast = true
                for (info in mTempList) {
                    val index = mSelectPhotoList.indexOf(info)
                    if (mCurrentIndex < index) {
                        mTempList.add(mTempList.indexOf(info), mSelectPhotoList[mCurrentIndex])
                        addLast = false
                        break
                    }
                }
                if (addLast) {
                    mTempList.add(mSelectPhotoList[mCurrentIndex])
                }

                mSelectIndexTv.text = (mTempList.indexOf(mSelectPhotoList[mCurrentIndex]) + 1).toString()
                mSelectIndexTv.visibility = View.VISIBLE
            } else {
                mTempList.removeAt(findIndex)
                mSelectIndexTv.visibility = View.GONE
            }
            mSelectedAdapter.notifyShadow(mTempList, mSelectPhotoList)
            updateFinishBtn(mTempList.size)
        } else {
            // Normal mode: images past the length limit are refused before any change is made.
            val path = mAllPhotoList[mCurrentIndex].path
            if (FileCheckUtils.isImageLengthBeyondLimit(path)) {
                ToastUtils2.show(R.string.image_length_beyond_limit)
                return
            }
            if (indexInAll(path, mSelectPhotoList) == -1) {
                //添加选中
                if (mSelectModel.getSelectCount() >= mMaxNum) {
                    ToastUtils2.show("最多可选$mMaxNum"+"张图")
                    return
                }
                mSelectIndexTv.visibility = View.VISIBLE
                mSelectModel.add(path)
                // A new photo is appended, so its badge number equals the new count and the strip
                // focuses the last item.
                mSelectIndexTv.text = mSelectModel.getSelectCount().toString()
                val listSelected = mSelectModel.getSelectedList()
                mSelectedAdapter.loadData(listSelected)
                mSelectedAdapter.refreshFocus(mSelectModel.getSelectCount() - 1)
                mHasSelectRecyclerView.smoothScrollToPosition(mSelectModel.getSelectCount())
            } else {
                //取消选中
                mSelectIndexTv.visibility = View.GONE
                mSelectModel.remove(path)
                val listSelected = mSelectModel.getSelectedList()
                mSelectedAdapter.loadData(listSelected)
                // -1 clears strip focus, since the current photo is no longer in the strip.
                mSelectedAdapter.refreshFocus(-1)
            }
            updateFinishBtn(mSelectModel.getSelectCount())
        }
    }

    private fun updateFinishBtn(count: Int) {
        // The count is shown only for 1 to 9, whatever mMaxNum is; 0 or 10 shows the bare label.
        if (count in 1..9) {
            mFinishTv.text = "完成$count"
        } else {
            mFinishTv.text = "完成"
        }
    }

    /**
     * Badge shows the 1-based position of path in data, or is hidden if path is absent: index 2
     * shows "3".
     */
    private fun updateSelectBtn(path: String, data: List<PhotoInfo>) {

        val findIndex = indexInAll(path, data)
        if (findIndex == -1) {
            mSelectIndexTv.visibility = View.GONE
        } else {
            mSelectIndexTv.visibility = View.VISIBLE
            mSelectIndexTv.text = "${findIndex + 1}"
        }
    }


    /**
     * 根据ViewPager的滑动事件，更新UI
     */
    private fun viewPagerSelect() {
        // Choice-only mode: pager and strip share indices, so the current index focuses the strip
        // directly, and the badge is read from mTempList.
        if (mChoiceOnly) {
            mSelectedAdapter.refreshFocus(mCurrentIndex)
            mHasSelectRecyclerView.smoothScrollToPosition(mCurrentIndex)
            val path = mSelectPhotoList[mCurrentIndex].path
            updateSelectBtn(path, mTempList)
        } else {
            // Normal mode: the current photo is mapped to its strip position by path; -1 clears
            // focus and skips the scroll.
            val curPath = mAllPhotoList[mCurrentIndex].path
            val findIndex = indexInAll(curPath, mSelectPhotoList)
            mSelectedAdapter.refreshFocus(findIndex)
            if (findIndex != -1) mHasSelectRecyclerView.smoothScrollToPosition(findIndex)
            val path = mAllPhotoList[mCurrentIndex].path
            val listSelected = mSelectModel.getSelectedList()
            updateSelectBtn(path, listSelected)
        }
    }

    /**
     * After a drag, rebuilds the views from the reordered mSelectPhotoList. In choice-only mode
     * the pager is rebuilt too, because its order follows the strip; adjustList realigns
     * mTempList, and the pager jumps without animation to mCurrentIndex, which getStartAndEndIndex
     * has already moved. In normal mode the pager order is untouched, and only the strip and focus
     * are refreshed.
     */
    override fun clearView() {
        //clear请求，刷新所有View, 不保持切换view的动画
        if (mChoiceOnly) {
            mSelectedAdapter.loadData(mSelectPhotoList)
            mImageViewItemBeanList.clear()
            for (photoInfo in mSelectPhotoList) {
                val imageViewItemBean = ImageViewItemBean()
                imageViewItemBean.photoInfo = photoInfo
                mImageViewItemBeanList.add(imageViewItemBean)
            }
            mPreViewAdapter.notifyData(mImageViewItemBeanList)
            adjustList()
            mSelectedAdapter.notifyShadow(mTempList, mSelectPhotoList)
            mSelectedAdapter.refreshFocus(mCurrentIndex)
            mViewPager.setCurrentItem(mCurrentIndex, false)
            val curPath = mSelectPhotoList[mCurrentIndex].path
            updateSelectBtn(curPath, mTempList)
        } else {
            mSelectedAdapter.loadData(mSelectPhotoList)
            val curPath = mAllPhotoList[mCurrentIndex].path
            val findIndex = indexInAll(curPath, mSelectPhotoList)
            mSelectedAdapter.refreshFocus(findIndex)
            val path = mAllPhotoList[mCurrentIndex].path
            updateSelectBtn(path, mSelectPhotoList)
        }
    }

    /**
     * Keeps mCurrentIndex on the same photo after an item moves from start to end. The moved photo
     * itself follows to end. A photo jumping over the current one shifts it by one: current 2,
     * move 0→3 gives 1, and move 4→1 gives 3. If end equals current, the current photo is pushed
     * toward start.
     */
    override fun getStartAndEndIndex(start: Int, end: Int) {
        // only choice mode，adapter 交换后，及时更新current index
        if (!mChoiceOnly) {
            return
        }
        if (start == -1 || end == -1) {
            return
        }
        if (start == mCurrentIndex) {//拖拽选中
            mCurrentIndex = end
        } else if (end == mCurrentIndex) {            //选中的被挤开
            if (start > mCurrentIndex) {
                mCurrentIndex += 1
            } else {
                mCurrentIndex -= 1
            }
        } else if (start < mCurrentIndex && end > mCurrentIndex) {//移到目标点之后
            mCurrentIndex -= 1
        } else if (start > mCurrentIndex && end < mCurrentIndex) {//移到目标点之前
            mCurrentIndex += 1
        }
    }

    override fun imageClick() {
        // A tap on the image toggles both bars.
        mOnlyShowImage = !mOnlyShowImage
        initOtherView()
    }

    override fun imageLongClick() {

    }


    override fun hideKeyboard() {

    }

    override fun isKeyboardShow(): Boolean {
        return false
    }

    override fun onBackPressed() {
        // Back goes through finishBtnClick(false), so choice-only untickings are applied and the
        // result is RESULT_OK.
        finishBtnClick(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_rl -> finishBtnClick(false)
            R.id.select_rl -> selectBtnClick()
            R.id.select_finish_btn -> finishBtnClick(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The call order matters: the views come before the intent data, and initEvent uses both.
        setContentView(R.layout.activity_pre_view_pic_layout)
        setImmerseLayout(findViewById(R.id.top_fl), R.color.pre_view_image_background)
        initView()
        getIntentData()
        initEvent()
    }

    /**
     * pos is a strip index. In choice-only mode it maps to the same pager index; in normal mode
     * the photo is looked up in the full list by path. setCurrentItem fires onPageSelected when
     * the page changes, which updates mCurrentIndex.
     */
    override fun onHasSelectedClick(pos: Int) {
        if (mChoiceOnly) {
            val path = mSelectPhotoList[pos].path
            val allIndex = indexInAll(path, mSelectPhotoList)
            mViewPager.setCurrentItem(allIndex, false)
            updateSelectBtn(path, mTempList)
        } else {
            val path = mSelectPhotoList[pos].path
            val allIndex = indexInAll(path, mAllPhotoList)
            mViewPager.setCurrentItem(allIndex, false)
            updateSelectBtn(path, mSelectPhotoList)
        }
    }

    override fun deleteState(delete: Boolean) {
    }

    override fun dragState(start: Boolean) {
    }
}
