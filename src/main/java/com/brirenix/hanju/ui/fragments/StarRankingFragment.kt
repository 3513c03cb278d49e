/*
 * Shows one star ranking tab, loaded lazily. It reads the tab, gift count, star id and ranking ids
 * from the fragment arguments. It then loads the ranking detail through a view model and passes
 * the result to the head, list and floating sections of a delegate adapter. Pull-to-refresh and a
 * sub-ranking change in the header both call loadData again with the current rid and rrid, while a
 * click on the floating section either sends a hit for the star or finishes the activity.
 * Arguments are read in onCreate, views are bound in onCreateView, and the adapter, observers and
 * listeners are wired in onActivityCreated before the first load on first visibility.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.parse.SvrStarHitBean
import com.brirenix.hanju.model2.data.parse.SvrStarRankDetailBean
import com.brirenix.hanju.model2.data.parse.SvrStarRankInfo
import com.brirenix.hanju.model2.data.parse.SvrStarRankTab
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel
import com.brirenix.hanju.model2.lifecycle.StarRankViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.StarRankingDelegateAdaper
import com.brirenix.hanju.ui.adapters.StarRankingHeadAdapter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class StarRankingFragment : LazyLoadFragment() {

    /**
     * Lets a parent follow the summed vertical scroll of this page, tagged with the index given to
     * setScrollListener.
     */
    interface OnScrollListener {
        fun onDistanceChanged(distance: Int, index: Int)
    }

    private var mScrollListener: OnScrollListener? = null
    private var mIndex = -1

    /**
     * Running sum of every dy reported by the list, so scrolls of 30 then -10 report 20.
     */
    private var mDistanceY = 0

    private lateinit var mStarRankTab: SvrStarRankTab

    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout
    private lateinit var mRankingRV: PosWatcherRecyclerView
    private lateinit var mAdapter: StarRankingDelegateAdaper


    /**
     * Makes only the first onVisible load data; later loads come from pull-to-refresh or the
     * header listener.
     */
    private var initData = true
    private var mStarId = -1
    private var mRid = -1
    /**
     * Nullable so that a rrid of -1 can become null, which is then passed to loadRankDetailData.
     */
    private var mRrid: Int? = -1

    /**
     * Passed to the floating section with the star, and set to 0 after a successful hit.
     */
    private var mGift = 0

    private lateinit var mRankViewModel: StarRankViewModel
    private lateinit var mDetailViewModel: StarDetailViewModel
    private var mStar: SvrStarRankInfo? = null

    private lateinit var mDialogCenter: DialogFragmentCenter

    companion object {

        /**
         * The bundle keys here must match the ones initIntentParams reads back.
         */
        fun newInstance(rankTabBean: SvrStarRankTab, gift: Int, starId: Int, rid: Int, rrid: Int):
                StarRankingFragment {
            val fragment = StarRankingFragment()
            val bundle = Bundle()
            bundle.putSerializable("tabBean", rankTabBean)
            bundle.putInt("gift", gift)
            bundle.putInt("star_id", starId)
            bundle.putInt("rid", rid)
            bundle.putInt("rrid", rrid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before anything else uses the fields, because later steps read mRid, mRrid and
        // mStarRankTab.
        initIntentParams()

        mRankViewModel = ViewModelProviders.of(this).get(StarRankViewModel::class.java)
        mDetailViewModel = ViewModelProviders.of(this).get(StarDetailViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_rank_layout, container, false)

        mRankingRV = root.findViewById(R.id.ranking_rv)
        mRefreshLayout = root.findViewById(R.id.ranking_refresh_layout)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initViewModel()
        initListener()
    }


    override fun onVisible() {
        super.onVisible()
        if (initData) {
            initData = false
            loadData()
        }
    }

    private fun initIntentParams() {
        // If the arguments have no tabBean, this cast of null to a non-null type throws, so the
        // fragment has to be built through newInstance.
        mStarRankTab = arguments?.getSerializable("tabBean") as SvrStarRankTab
        // Bundle.getInt returns 0 for a missing key, so these fallbacks apply only when arguments
        // itself is null.
        mGift = arguments?.getInt("gift") ?: 0
        mStarId = arguments?.getInt("star_id") ?: -1
        mRid = arguments?.getInt("rid") ?: -1
        mRrid = arguments?.getInt("rrid") ?: -1

        // Without a given rid, fall back to the first sub-ranking
        if (mRid == -1 && mStarRankTab.subRankings != null && (mStarRankTab.subRankings?.isNotEmpty() == true)) {
            // For example, with rid -1 and a first sub-ranking whose rid is 5, the page loads rid
            // 5 with no rrid.
            mRid = mStarRankTab.subRankings[0].rid
            mRrid = null
        }

        // A rrid of -1 means none was given and becomes null, so -1 never reaches the request.
        if (mRrid == -1) {
            mRrid = null
        }

    }

    private fun initView() {
        // VirtualLayoutManager lets the delegate adapter stack its head, list and floating
        // sections in one RecyclerView.
        val manager = VirtualLayoutManager(context as FragmentActivity)
        mRankingRV.layoutManager = manager
        mAdapter = StarRankingDelegateAdaper(manager)
        mRankingRV.adapter = mAdapter

        mDialogCenter = DialogFragmentCenter(this)
        // Reads mRid after initIntentParams may have replaced it, so the header highlights the
        // sub-ranking that is actually loaded.
        mAdapter.getRankingHeadAdapter()
                .bindDialogCenter(mDialogCenter)
                .bindRid(mRid)
                .setTabData(mStarRankTab.subRankings)
    }


    private fun initViewModel() {
        mRankViewModel.rankDetailData.observe(viewLifecycleOwner, object :ResultObserver<SvrStarRankDetailBean>(){
            override fun onSuccess(data: SvrStarRankDetailBean) {
                // The refresh ends before rescode is checked, so a nonzero rescode stops the
                // spinner but leaves the old content in place.
                mRefreshLayout.completeRefreshWithToast(true)
                if (data.rescode == 0) {
                    val rankInfo = data.rankInfo
                    // The star is kept so that the floating section can be rebound after a hit
                    // without reloading.
                    mStar = rankInfo?.star
                    mAdapter.getRankingFloatingAdapter().setData(mStar, mGift)
                    mAdapter.getRankingHeadAdapter().setDateTitleAndPoster(rankInfo?.title,
                            rankInfo?.poster, rankInfo?.topSid)
                    mAdapter.getRankingAdapter().setData(rankInfo?.stars)
                }

            }

            override fun onFailure(bean: SvrStarRankDetailBean) {
                mRefreshLayout.completeRefreshWithToast(false)
            }


        })

        mDetailViewModel.getStarHitData().observe(viewLifecycleOwner, object : ResultObserver<SvrStarHitBean>(){
            override fun onSuccess(data: SvrStarHitBean) {
                // On a successful hit, the gift count drops to 0 and the floating section is
                // rebound with the stored star.
                if (data.success == 1) {
                    mGift = 0
                    mAdapter.getRankingFloatingAdapter().setData(mStar, mGift)
                    PageRouter.instance.notifyFollowChanged(mStarId, 99999)

                    val result = data.result
                    val message: String
                    // A positive gapPop picks the two-value message (gain and gap). Otherwise only
                    // the gain is shown, so gainPop 10 with gapPop 0 uses hit_success2 with 10.
                    if (result.gapPop > 0) {
                        message = String.format(DimenUtils.getString(R.string.hit_success),
                                result.gainPop, result.gapPop)
                    } else {
                        message = String.format(DimenUtils.getString(R.string.hit_success2),
                                result.gainPop)
                    }
                    ToastUtils2.show(message)
                }
            }

            override fun onFailure(bean: SvrStarHitBean) {
                    ToastUtils2.show(R.string.hit_failure)
            }


        })
    }


    private fun initListener() {
        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            // Reloads with whatever rid and rrid are current, including ones chosen in the header.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadData()
            }
        })
        mRankingRV.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mDistanceY += dy
                mScrollListener?.onDistanceChanged(mDistanceY, mIndex)
            }
        })
        mAdapter.getRankingHeadAdapter().setListener(object : StarRankingHeadAdapter.OnReloadDataListener {

            // The header's choice replaces both ids before reloading, and rrid may be null.
            override fun onReloadData(rid: Int, rrid: Int?) {
                mRid = rid
                mRrid = rrid
                loadData()
            }
        })
        mAdapter.getRankingFloatingAdapter().setListener(object : ItemClickListener<Int> {
            override fun onItemClicked(data: Int?) {
                // A null or nonzero value sends a hit request and logs a tracking event, so 3
                // triggers a hit while 0 closes the activity.
                if (data == null || data != 0) {
                    mDetailViewModel.starHit(mStarId)
                    EventTracker.track(context, "star_detail_hit_click_count", "star_rank")
                } else {
                    activity?.finish()
                }
            }
        })
    }

    /**
     * A star id of -1 sends null instead of a star id. In both branches the result is posted to
     * rankDetailData, which initViewModel observes.
     */
    private fun loadData() {
        if (mStarId == -1){
            mRankViewModel.loadRankDetailData(mRid, null, mRrid, mRankViewModel.rankDetailData)
        } else {
            mRankViewModel.loadRankDetailData(mRid, mStarId, mRrid, mRankViewModel.rankDetailData)
        }
    }

    /**
     * The parent must call this to receive scroll distances, and the index is echoed back with
     * every distance.
     */
    fun setScrollListener(listener: OnScrollListener, index: Int) {
        this.mScrollListener = listener
        this.mIndex = index
    }


}
