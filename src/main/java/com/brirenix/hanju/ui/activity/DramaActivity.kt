/*
 * Shows one drama list, chosen by the integer "aid" intent extra, as a collapsing header (title,
 * intro, count, poster, collect button) above a DramaListFragment. onCreate binds the views, adds
 * the fragment and the view model, and only then reads the aid and starts the first load. The
 * fragment asks for pages through a PageRequestAgent that forwards to DramaListViewModel, and
 * LiveData observers write the results back into the header. The collect button goes through a
 * click throttle and a login gate, then collects or uncollects depending on mCollectFav. The
 * collect and cancel observers then flip mCollectFav and the icon.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity.CollapsingState
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.bean.CollectDramaListBean
import com.brirenix.hanju.model2.data.bean.DramaDetail
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.lifecycle.DramaListViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.ui.fragments.DramaListFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

class DramaActivity : BaseHJCollapsingToolbarActivity() {

    private lateinit var mAppbarLayout: AppBarLayout
    private lateinit var mToolbarTitleTV: TextView
    private lateinit var mToolbarLayout: CollapsingToolbarLayout
    private lateinit var mDramaListTitleTV: TextView
    private lateinit var mDramaListIntroTV: TextView
    private lateinit var mDramaListNumTV: TextView
    private lateinit var mDramaListPost: ImageView
    private lateinit var mPostContent: RelativeLayout
    private lateinit var mPostMask: ImageView
    private lateinit var mBack: RelativeLayout
    private lateinit var mCollectRL: RelativeLayout
    private lateinit var mCollectIV: ImageView
    private lateinit var mDramaListFragment: DramaListFragment
    private lateinit var mViewModel: DramaListViewModel
    /**
     * Album id sent with every list, collect and cancel request; stays 0 when the intent has no
     * "aid" extra.
     */
    private var mAid: Int = 0
    /**
     * Mirrors the server's collected state and decides which request setCollectState sends; reset
     * to false whenever the collect button is hidden.
     */
    private var mCollectFav: Boolean = false
    /**
     * Set only once album details arrive, so the collect tracking event is skipped until then.
     */
    private var mDramasTitle: String? = null
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines
    private lateinit var mDialogCenter: DialogFragmentCenter

    /**
     * The fragment is stored in the field right away, so onCreate can pass it the page agent
     * before the transaction has run; commitAllowingStateLoss does not throw if state is already
     * saved.
     */
    private fun addFragment() {
        mDramaListFragment = DramaListFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.drama_list_fragment_container, mDramaListFragment)
            .commitAllowingStateLoss()
    }


    /**
     * Observers use the activity as lifecycle owner, so their callbacks run only while it is
     * started; they touch the lateinit views, which onCreate binds before this is called.
     */
    private fun addViewModel() {
        mViewModel = ViewModelProviders.of(this).get(DramaListViewModel::class.java)
        mViewModel.getDramaListData().observe(this, object : ResultObserver<DramaDetail>() {
            override fun onFailure(e: DramaDetail?) {
                ToastUtils2.show(R.string.try_again)
            }

            override fun onSuccess(dramaDetail: DramaDetail) {
                val dramaListBean = dramaDetail.data
                // A missing payload or a non-zero rescode is ignored silently and leaves the
                // header as it was.
                if (dramaListBean == null || dramaListBean.rescode != 0) {
                    return
                }
                val album = dramaListBean.album
                // Without album data the collect button stays hidden, so a later tap cannot send a
                // request for an unknown album.
                if (album == null) {
                    mCollectIV.setImageResource(R.mipmap.drama_list_uncollected)
                    mCollectRL.visibility = View.GONE
                    mCollectFav = false
                    return
                }
                mToolbarTitleTV.text = album.title
                mDramasTitle = album.title
                mDramaListTitleTV.text = album.title
                mDramaListIntroTV.text = album.intro
                mDramaListNumTV.text = album.inner.toString() + "部"
                val grade = album.grade
                // Grade 0 gives a plain header: no collect button, no poster, a fixed scrim colour
                // and the toolbar title always visible. Any grade other than 0 or 1 keeps only the
                // texts set above.
                if (grade != null && grade == 0) {
                    mCollectRL.visibility = View.GONE
                    mCollectFav = false
                    mToolbarLayout.setContentScrimColor(
                        ColorUtils2.getColor(R.color.bg_color_ff5593_dark_2e2d2d)
                    )
                    mPostContent.visibility = View.GONE
                    mDramaListPost.visibility = View.GONE
                    mPostMask.visibility = View.GONE
                    // The toolbar layout gets fresh match_parent/wrap_content params, and scroll
                    // flags of 0 are set on them, so the header no longer collapses when the list
                    // scrolls.
                    val layoutParams = AppBarLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    mToolbarLayout.layoutParams = layoutParams
                    val toolbarLayoutParams =
                        mToolbarLayout.layoutParams as AppBarLayout.LayoutParams
                    toolbarLayoutParams.scrollFlags =
                        DramaActivity.SCROLL_FLAG_NO_SCROLL
                    mToolbarTitleTV.visibility = View.VISIBLE
                    return
                }
                if (grade != null && grade == 1) {
                    // Only fav == 1 counts as collected; null or any other value shows the
                    // uncollected icon.
                    if (album.fav == null || album.fav != 1) {
                        mCollectRL.visibility = View.VISIBLE
                        mCollectIV.setImageResource(R.mipmap.drama_list_uncollected)
                        mCollectFav = false
                    } else {
                        mCollectRL.visibility = View.VISIBLE
                        mCollectIV.setImageResource(R.mipmap.drama_list_collect)
                        mCollectFav = true
                    }
                    val picture = album.image
                    // TextUtils.isEmpty is true for null, so no poster load is started when the
                    // image or its card URL is missing.
                    if (!TextUtils.isEmpty(picture?.card)) {
                        Glide.with(this@DramaActivity).load(picture?.card ?: "")
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .into(mDramaListPost)
                    }
                    // A missing color falls back to 0, which uses the default scrim colour.
                    val colorInt = album.color ?: 0
                    if (colorInt != 0) {
                        // server sends RGB only; force a fully opaque alpha
                        mToolbarLayout.setContentScrimColor(
                            ((colorInt and 0xffffff) + 0xff000000).toInt()
                        )
                    } else {
                        mToolbarLayout.setContentScrimColor(
                            ColorUtils2.getColor(R.color.bg_color_ff5593_dark_2e2d2d)
                        )
                    }
                    return

                }
            }
        })

        mViewModel.getCollectResult().observe(this, object : ResultObserver<SvrBaseBean>() {
            override fun onFailure(svrBaseBean: SvrBaseBean?) {
                ToastUtils2.show(R.string.try_again)
            }

            override fun onSuccess(svrBaseBean: SvrBaseBean) {
                // A non-zero rescode leaves icon and flag unchanged and shows no toast.
                if (svrBaseBean.rescode != 0) {
                    return
                }
                mCollectIV.setImageResource(R.mipmap.drama_list_collect)
                ToastUtils2.show(R.string.drama_list_collect)
                mCollectFav = true
                if (!TextUtils.isEmpty(mDramasTitle)) {
                    // The event is tracked only for a non-empty title, so a collect made before
                    // the album loaded is not tracked.
                    EventTracker.track(this@DramaActivity, "famine_album_fav_count", mDramasTitle)
                }
            }
        })

        mViewModel.getCancelCollectResult().observe(this, object : ResultObserver<SvrBaseBean>() {
            override fun onFailure(svrBaseBean: SvrBaseBean?) {
                ToastUtils2.show(R.string.try_again)
            }

            override fun onSuccess(svrBaseBean: SvrBaseBean) {
                if (svrBaseBean.rescode != 0) {
                    return
                }
                mCollectIV.setImageResource(R.mipmap.drama_list_uncollected)
                ToastUtils2.show(R.string.drama_list_cancel_collect)
                mCollectFav = false
            }
        })
    }

    /**
     * Reads mCollectFav at call time. Collecting sends the aid as a single id, while cancelling
     * sends it inside a one-element list.
     */
    private fun setCollectState() {
        if (!mCollectFav) {
            mViewModel.collectDramaList(CollectDramaListBean(mAid, null))
        } else {
            mViewModel.cancelCollectDramaList(
                CollectDramaListBean(null, listOf(mAid))
            )
        }
    }

    override fun getAppbarResId(): Int {
        return R.id.drama_list_appbar
    }

    override fun getToolbarResId(): Int {
        return R.id.drama_list_toolbar
    }

    override fun getImmerseLayoutResId(): Int {
        return R.id.immerse_status_bar_fl
    }

    override fun getCoordinatorLayoutId(): Int {
        return R.id.drama_coordinator_layout
    }

    /**
     * Pull-to-refresh in the list is allowed only when the app bar is fully expanded. The toolbar
     * title replaces the intro only when collapsed. A null state changes nothing.
     */
    override fun onAppbarChange(state: CollapsingState?) {
        if (state != null) {
            when (state) {
                BaseHJCollapsingToolbarActivity.CollapsingState.EXPANDED -> {
                    mToolbarTitleTV.visibility = View.GONE
                    mDramaListIntroTV.visibility = View.VISIBLE
                    mDramaListFragment.setCanRefresh(true)
                }
                BaseHJCollapsingToolbarActivity.CollapsingState.INTERMEDIATE -> {
                    mToolbarTitleTV.visibility = View.GONE
                    mDramaListIntroTV.visibility = View.VISIBLE
                    mDramaListFragment.setCanRefresh(false)
                }
                BaseHJCollapsingToolbarActivity.CollapsingState.COLLAPSED -> {
                    mToolbarTitleTV.visibility = View.VISIBLE
                    mDramaListIntroTV.visibility = View.GONE
                    mDramaListFragment.setCanRefresh(false)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama_layout)
        // Immersive and collapsing setup run right after setContentView and before the views are
        // looked up; both are handled by the base activity.
        setImmerseAttribute()
        setCollapsingAttribute()
        mDramaListPost = findViewById(R.id.drama_list_poster_iv)
        mPostContent = findViewById(R.id.drama_post_content_rl)
        mPostMask = findViewById(R.id.drama_list_poster_mask_iv)
        mToolbarLayout = findViewById(R.id.drama_list_toolbar_layout)
        mToolbarTitleTV = findViewById(R.id.drama_list_toolbar_title_tv)
        mDramaListTitleTV = findViewById(R.id.drama_list_title)
        mDramaListIntroTV = findViewById(R.id.drama_list_intro)
        mDramaListNumTV = findViewById(R.id.drama_list_num)
        mCollectRL = findViewById(R.id.drama_list_collect_rl)
        mAppbarLayout = findViewById(R.id.drama_list_appbar)
        mBack = findViewById(R.id.toolbar_back_rl)
        mBack.setOnClickListener {
            finish()
        }
        mCollectIV = findViewById(R.id.drama_list_collect_iv)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mDialogCenter = DialogFragmentCenter(this)

        // The collect button starts hidden and uncollected until album details show it.
        mCollectRL.visibility = View.GONE
        mCollectFav = false
        mCollectRL.setOnClickListener {
            // Taps less than 2800 ms apart under this key are dropped, so fast repeated taps send
            // at most one request.
            if (ClickThrottle.getInstance().isAllowed("click_dramas_collect", 2800L)) {
                // Runs setCollectState only after login succeeds; a failed or cancelled login does
                // nothing.
                mLoginScopeCoroutines.loginWithAli(
                    this@DramaActivity, PageSourceHelper.getLoginSource("剧单", "收藏"),
                    mDialogCenter, true, object : LoginScopeCoroutines.Callbacks {
                        override fun onResult(success: Boolean) {
                            if (success) {
                                setCollectState()
                            }
                        }
                    }
                )
            }
        }
        addFragment()
        addViewModel()
        // Read after the observers are attached but before any load; requestPage reads mAid when
        // it is called, not when the agent is created.
        mAid = intent.getIntExtra("aid", mAid)

        val pageRequestAgent = object : PageRequestAgent<SeriesView2>() {
            override fun requestPage(
                start: Int,
                page: Int,
                isRefresh: Boolean
            ) {
                // A refresh always asks for page 1 and ignores the page argument; start is never
                // used.
                if (isRefresh) {
                    mViewModel.loadDramaListData(mAid, 1, true)
                } else {
                    mViewModel.loadDramaListData(mAid, page, false)
                }
            }
        }
        mDramaListFragment.setPageAgent(pageRequestAgent)
        // The first load runs as a refresh of page 1, and its result fills both the header and the
        // list.
        mViewModel.loadDramaListData(mAid, 1, true)
    }

    override fun onResume() {
        super.onResume()
        // The adapter is refreshed on every resume, including the first one right after onCreate.
        mDramaListFragment.notifyAdapter()
    }

    companion object {
        /**
         * The value 0 for AppBarLayout scroll flags clears them all, which keeps the toolbar
         * layout from scrolling.
         */
        private const val SCROLL_FLAG_NO_SCROLL = 0
    }
}
