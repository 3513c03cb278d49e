/*
 * Shows a paged, three-column image gallery for one series, closed by a slide gesture, a close
 * button or any configuration change. A type and series name come from the arguments, and the type
 * picks one of three LiveData streams on an activity-scoped view model. Each emitted page goes
 * into the adapter, and scrolling near the end asks the view model for the next page. The
 * isRequesting flag is set when a request starts and cleared when the LiveData emits, so only one
 * request runs at a time. Setup in onActivityCreated creates the view model first, because the
 * view and listener steps read its LiveData.
 */
package com.brirenix.hanju.ui.fragments.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.model2.data.bean.GalleryPageItem
import com.brirenix.hanju.model2.lifecycle.SeriesGalleryViewModel
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tools.other.SpaceItemDecoration
import com.brirenix.hanju.ui.adapters.SeriesIntroGalleryImageAdapter
import com.brirenix.hanju.ui.view.SlidingGestureMoveView
import com.bsy.hz.R

class SeriesGalleryFragment : Fragment() {

    companion object {
        fun newInstance(type: Int?, seriesName: String?): SeriesGalleryFragment {
            return SeriesGalleryFragment().apply {
                arguments = Bundle().apply {
                    // A null type is stored as -1, which matches no gallery type, so getLiveData
                    // returns null for it.
                    putInt("type", type ?: -1)
                    putString("series_name", seriesName ?: "")
                }
            }
        }
    }

    private var mType: Int? = null
    private var mSeriesName: String = ""

    private var mGestureView: SlidingGestureMoveView? = null
    private var mCloseLL: LinearLayout? = null
    private var mGalleryRV: RecyclerView? = null
    private var mTitleTV: TextView? = null

    private val IMAGE_SPAN_COUNT: Int = 3
    private val mLayoutManager = GridLayoutManager(context, IMAGE_SPAN_COUNT)
    private val mAdapter = SeriesIntroGalleryImageAdapter()
    private val mItemDecoration = SpaceItemDecoration(IMAGE_SPAN_COUNT, DimenUtils.getDimension(R.dimen.px15_750).toInt(), DimenUtils.getDimension(R.dimen.px15_750).toInt())

    private lateinit var mGalleryViewModel: SeriesGalleryViewModel
    /**
     * Set when a page load starts; cleared by the LiveData observer in initViewModel.
     */
    private var isRequesting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = arguments?.getInt("type")
        mSeriesName = arguments?.getString("series_name") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.series_gallery_dialog_layout, container, false)
        mGestureView = rootView.findViewById(R.id.gesture_view)
        mCloseLL = rootView.findViewById(R.id.gallery_close_ll)
        mGalleryRV = rootView.findViewById(R.id.gallery_rv)
        mTitleTV = rootView.findViewById(R.id.gallery_title_tv)
        return rootView
    }

    private fun initListener() {
        mGestureView?.setSlideListener(object : SlidingGestureMoveView.SlideListener {
            override fun onSlideFinished() {
                safeDismiss()
            }
        })
        mCloseLL?.setOnClickListener {
            safeDismiss()
        }
        mGalleryRV?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Drag-down dismissal is allowed only while the list is at its top, so a downward
                // swipe scrolls the list back up first.
                mGestureView?.setCanDragDown(!recyclerView.canScrollVertically(-1)) //向上滑动
                val lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition()
                val totalItemCount = mLayoutManager.itemCount
                // Load the next page when close to the end while scrolling down
                if (!isRequesting && lastVisibleItem >= totalItemCount - IMAGE_SPAN_COUNT * 2 - 1 && dy > 0) {
                    // With 30 items the threshold is 30 - 3*2 - 1 = 23, so a load starts once item
                    // 23 is fully visible. Setting the flag before the call stops later onScrolled
                    // events from sending more requests before the page arrives.
                    isRequesting = true
                    // Hands the view model the page the selected LiveData holds now.
                    mGalleryViewModel.loadGalleryDetail(getLiveData()?.value)
                }
            }
        })
    }

    private fun initView() {
        mTitleTV?.text = getLiveData()?.value?.gallery?.title
        mGalleryRV?.addItemDecoration(mItemDecoration)
        mGalleryRV?.layoutManager = mLayoutManager
        mGalleryRV?.adapter = mAdapter
        mAdapter.setNeedAdjustViewFlag(true)
        mAdapter.setSeriesName(mSeriesName)
    }

    private fun initViewModel() {
        // Scoped to the activity, so the gallery pages outlive this fragment and are shared with
        // other fragments of the same activity.
        mGalleryViewModel = ViewModelProvider(activity!!).get(SeriesGalleryViewModel::class.java)
        getLiveData()?.observe(viewLifecycleOwner, Observer {
            // Cleared on every emission, null included, so the next scroll near the end can
            // request again.
            isRequesting = false
            if (it != null) {
                mAdapter.setData(it, false)
            }
        })
    }

    // The gallery shown depends on the "type" argument: 1 poster, 2 stills, 3 plot
    fun getLiveData(): MutableLiveData<GalleryPageItem>? {
        if (mType == 1) {
            return mGalleryViewModel.posterGallery
        } else if (mType == 2) {
            return mGalleryViewModel.stillGallery
        } else if (mType == 3) {
            return mGalleryViewModel.plotGallery
        }
        // Any other type, including the -1 default, gives null. The title then stays empty, no
        // data is observed, and scroll loads pass null to the view model.
        return null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model must exist before initView and initListener call getLiveData.
        initViewModel()
        initView()
        initListener()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The gallery is removed rather than laid out again for the new configuration.
        safeDismiss()
    }


    fun safeDismiss() {
        // commitAllowingStateLoss lets the removal go ahead after the activity has saved its
        // state, where commit would throw. With no activity attached, the chain does nothing.
        activity?.supportFragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)?.remove(this@SeriesGalleryFragment)?.commitAllowingStateLoss()
    }

}
