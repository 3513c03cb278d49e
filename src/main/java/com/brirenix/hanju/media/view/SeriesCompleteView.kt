/*
 * Shows one of five prebuilt panels when playback finishes and routes the buttons on those panels
 * to the player, the view model or the favorites store. showCompleteView picks the panel from the
 * type that CompleteTypeHelper returns and from whether controllerType is below 101. It then fills
 * in the poster, title, chase button and recommendation list where the panel has them. Replay,
 * share and next clicks go to mVideoCtrlCallback through doOperate, and forum clicks go to
 * mHanjuSeriesViewModel. Assign both properties before showCompleteView, because the view model is
 * handed to the adapter during that call.
 */
package com.brirenix.hanju.media.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.CompleteTypeHelper
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.media.tools.ActivityWindowHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper
import com.brirenix.hanju.model.provider.FavoriteProvider
import com.brirenix.hanju.model2.data.bean.SeriesDetail
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.sync.repository.FavoriteSyncManager
import com.brirenix.hanju.ui.adapters.SeriesCompleteRecommendAdapter
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.tv.player.ControllerCallback
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SeriesCompleteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Only showCompleteView sets this, and only with a non-null value, so a null call keeps the
     * previous series. The chase clicks in onClick read it.
     */
    var mSeriesDetail: SeriesDetail? = null

    private lateinit var mRecOrForumCompleteRL: RelativeLayout
    private lateinit var mOnlyForumFullCompleteRL: RelativeLayout
    private lateinit var mNoneFullCompleteRL: RelativeLayout
    private lateinit var mNoneSmallCompleteRL: RelativeLayout
    private lateinit var mForumSmallCompleteRL: RelativeLayout
    /**
     * Lists all five panels so letOnlyChooseVisible can hide every panel except the chosen one. A
     * new panel must be added here or it will never be hidden.
     */
    private lateinit var mCompleteViewTypes: Array<ViewGroup>
    private lateinit var seriesContainerLH: FrameLayout

    private lateinit var mRecOrForumPost: ImageView
    private lateinit var mRecOrForumSeriesTitle: TextView
    private lateinit var mRecOrForumChase: TextView
    private lateinit var mRecOrForumForumLL: LinearLayout
    private lateinit var mRecommendRV: RecyclerView

    private lateinit var mOnlyForumFullPost: ImageView
    private lateinit var mOnlyForumFullTitle: TextView
    private lateinit var mOnlyForumFullChase: TextView

    private lateinit var mNoneFullRightLL: LinearLayout
    private lateinit var mNoneFullRightIV: ImageView
    private lateinit var mNoneFullRightTV: TextView
    private lateinit var mNoneSmallRightLL: LinearLayout
    private lateinit var mNoneSmallRightIV: ImageView
    private lateinit var mNoneSmallRightTV: TextView

    private lateinit var adapter: SeriesCompleteRecommendAdapter

    /**
     * Receives every doOperate event. While it is null, the replay, share and next buttons do
     * nothing.
     */
    var mVideoCtrlCallback: ControllerCallback? = null

    /**
     * Read when handleRecOrForumView runs and when the forum entry is clicked. Setting it after
     * showCompleteView does not reach an adapter that was already filled.
     */
    var mHanjuSeriesViewModel: HanjuSeriesViewModel? = null

    /**
     * The object overrides nothing, so item clicks get only what the interface itself provides.
     */
    private var itemClickListener = object : SeriesCompleteRecommendAdapter.onItemClickedListener {
    }

    /**
     * Runs once per construction, so all lateinit views exist before any public method can be
     * called.
     */
    init {
        init()
    }

    private fun init() {
        // Inflating into this must happen first, because every findViewById below searches the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.series_complete_new_style_container_layout, this)
        val container = findViewById<FrameLayout>(R.id.series_complete_container)
        seriesContainerLH = findViewById(R.id.series_complete_container_fix_liuhai)
        mRecOrForumCompleteRL = findViewById(R.id.series_complete_rec_or_forum)
        mOnlyForumFullCompleteRL = findViewById(R.id.series_complete_only_forum_full)
        mNoneFullCompleteRL = findViewById(R.id.series_complete_none_full)
        mNoneSmallCompleteRL = findViewById(R.id.series_complete_none_small)
        mForumSmallCompleteRL = findViewById(R.id.series_complete_forum_small)
        // All five panels must be found before this line, since the array holds their references.
        mCompleteViewTypes = arrayOf<ViewGroup>(mRecOrForumCompleteRL, mOnlyForumFullCompleteRL, mNoneFullCompleteRL, mNoneSmallCompleteRL, mForumSmallCompleteRL)

        // Binds the child views before the RecyclerView setup and initClickListener use them.
        // Reversing the order throws UninitializedPropertyAccessException.
        initChildView()
        ActivityWindowHelper.fitStatusBar(seriesContainerLH)

        // Lays the recommendation items out in a horizontal row, not reversed.
        mRecommendRV.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = SeriesCompleteRecommendAdapter()
        mRecommendRV.adapter = adapter
        // Attaches this to the share/next holders as well, and switchType may later replace those
        // two listeners.
        initClickListener()
    }

    private fun initChildView() {
        mRecOrForumPost = findViewById(R.id.series_complete_rec_or_forum_top_post)
        mRecOrForumSeriesTitle = findViewById(R.id.series_complete_rec_or_forum_series_title)
        mRecOrForumChase = findViewById(R.id.series_complete_rec_or_forum_top_chase)
        mRecOrForumForumLL = findViewById(R.id.series_complete_rec_or_forum_top_forum)
        mRecommendRV = findViewById(R.id.series_complete_rec_or_forum_rv)
        mOnlyForumFullPost = findViewById(R.id.series_complete_only_forum_full_post)
        mOnlyForumFullTitle = findViewById(R.id.series_complete_only_forum_full_series_title)
        mOnlyForumFullChase = findViewById(R.id.series_complete_only_forum_full_top_chase)
        mNoneFullRightLL = findViewById(R.id.series_complete_none_full_share)
        mNoneFullRightIV = findViewById(R.id.series_complete_none_full_share_icon)
        mNoneFullRightTV = findViewById(R.id.series_complete_none_full_share_title)
        mNoneSmallRightLL = findViewById(R.id.series_complete_none_small_share)
        mNoneSmallRightIV = findViewById(R.id.series_complete_none_small_share_icon)
        mNoneSmallRightTV = findViewById(R.id.series_complete_none_small_share_title)
    }

    private fun initClickListener() {
        findViewById<RelativeLayout>(R.id.series_complete_rec_or_forum_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.series_complete_only_forum_full_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.series_complete_none_full_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.series_complete_none_small_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.series_complete_forum_small_back).setOnClickListener(this)
        mRecOrForumChase.setOnClickListener(this)
        mOnlyForumFullChase.setOnClickListener(this)
        mRecOrForumForumLL.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.series_complete_only_forum_forum).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.series_complete_forum_small_forum_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.series_complete_rec_or_forum_top_replay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.series_complete_only_forum_top_replay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.series_complete_none_full_replay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.series_complete_none_small_replay).setOnClickListener(this)
        mNoneFullRightLL.setOnClickListener(this)
        mNoneSmallRightLL.setOnClickListener(this)
    }

    /**
     * A null seriesDetail returns at once and leaves visibility untouched. A type with no branch
     * below also changes nothing. A controllerType below 101 selects the panels with "full" in
     * their ids, or the rec-or-forum panel. A controllerType of 101 or more selects the "small"
     * panels.
     */
    fun showCompleteView(seriesDetail: SeriesDetail?, controllerType: Int, forceShowType: Int?) {
        if (seriesDetail == null) {
            return
        }
        this.mSeriesDetail = seriesDetail
        controllerType.also {
            // Trace for type 2: controllerType 100 shows the rec-or-forum panel with its forum
            // entry hidden. controllerType 101 shows the none-small panel with a share button,
            // because switchType(2) takes the non-10 branch.
            when (CompleteTypeHelper.getCompleteType(seriesDetail, forceShowType)) {//自适应type 和 指定type处理
                2 -> {
                    if (it < 101) {
                        handleRecOrForumView(seriesDetail)
                        mRecOrForumForumLL.visibility = View.GONE
                    } else {
                        switchType(2)
                        letOnlyChooseVisible(mNoneSmallCompleteRL)
                    }
                }
                // For type 1 with a low controllerType, the only-forum panel gets its poster,
                // title and chase state. The forum-small panel is only made visible and gets no
                // data.
                1 -> {
                    if (it < 101) {
                        letOnlyChooseVisible(mOnlyForumFullCompleteRL)
                        setPosterView(mOnlyForumFullPost, seriesDetail)
                        seriesDetail.getSeries()?.name?.let { name ->
                            mOnlyForumFullTitle.text = name
                        }
                        // The chase button keeps its previous text and enabled state when the
                        // series has no sid.
                        seriesDetail.getSeries()?.sid?.let { sid ->
                            setChaseView(mOnlyForumFullChase, sid)
                        }
                    } else {
                        letOnlyChooseVisible(mForumSmallCompleteRL)
                    }
                }
                // Same as type 2 for a low controllerType, except that the forum entry stays
                // visible.
                3 -> {
                    if (it < 101) {
                        handleRecOrForumView(seriesDetail)
                        mRecOrForumForumLL.visibility = View.VISIBLE
                    } else {
                        letOnlyChooseVisible(mForumSmallCompleteRL)
                    }
                }
                // Type 0 resets the share/next holders to share before showing either none panel.
                // This matters when an earlier type 10 call had switched them to next.
                0 -> {
                    if (it < 101) {
                        switchType(0)
                        letOnlyChooseVisible(mNoneFullCompleteRL)
                    } else {
                        switchType(0)
                        letOnlyChooseVisible(mNoneSmallCompleteRL)
                    }
                }
                10 -> {
                    // Switches both holders to next-video before either panel is shown, so the
                    // holders are ready whichever one appears.
                    switchType(10)
                    if (it < 101) {
                        letOnlyChooseVisible(mNoneFullCompleteRL)
                    } else {
                        letOnlyChooseVisible(mNoneSmallCompleteRL)
                    }
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.series_complete_rec_or_forum_back, R.id.series_complete_only_forum_full_back, R.id.series_complete_none_full_back, R.id.series_complete_none_small_back, R.id.series_complete_forum_small_back -> {
                // Back buttons act only when the context is an Activity. In other contexts the
                // click is just tracked.
                if (context is Activity) {
                    (context as Activity).onBackPressed()
                }
            }
            // In these two panels the forum entry first sends the Activity back and then notifies
            // the view model. The forum-small entry below only notifies.
            R.id.series_complete_rec_or_forum_top_forum, R.id.series_complete_only_forum_forum -> {
                if (context is Activity) {
                    (context as Activity).onBackPressed()
                }
                handleForumClick()
            }
            R.id.series_complete_forum_small_forum_ll -> {
                handleForumClick()
            }
            R.id.series_complete_rec_or_forum_top_replay, R.id.series_complete_only_forum_top_replay, R.id.series_complete_none_full_replay, R.id.series_complete_none_small_replay -> {
                // Every replay button sends key 11. doOperate replaces the null with an empty
                // Bundle.
                doOperate(11, null)
            }
            R.id.series_complete_rec_or_forum_top_chase -> {
                // Only the enabled state gates a second add. After a successful add the button is
                // disabled, so a series is favorited once per enabled state.
                if (mRecOrForumChase.isEnabled) {
                    mSeriesDetail?.getSeries()?.let {
                        if (addChaseRecord(it)) {
                            setChaseEnable(mRecOrForumChase, false)
                        }
                    }
                }
            }
            R.id.series_complete_only_forum_full_top_chase -> {
                if (mOnlyForumFullChase.isEnabled) {
                    mSeriesDetail?.getSeries()?.let {
                        if (addChaseRecord(it)) {
                            setChaseEnable(mOnlyForumFullChase, false)
                        }
                    }
                }

            }
            // These ids arrive here only while switchType has restored this as the listener. After
            // type 10, the holders use their own listeners and send key 4 instead.
            R.id.series_complete_none_full_share, R.id.series_complete_none_small_share -> {
                doOperate(7, null)
            }
        }
        // Runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * Any value other than 10 restores share: this listener, the share icon and the share text.
     * Each call replaces the listeners on both holders, so the state depends only on the latest
     * call.
     */
    private fun switchType(type: Int) {
        if (type == 10) {
            mNoneFullRightLL.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    doOperate(4, null)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
            mNoneSmallRightLL.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    doOperate(4, null)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
            mNoneFullRightIV.setImageResource(R.mipmap.series_complete_next_translucent_bg)
            mNoneSmallRightIV.setImageResource(R.mipmap.series_complete_next_translucent_bg)
            mNoneFullRightTV.setText(R.string.next_video)
            mNoneSmallRightTV.setText(R.string.next_video)
        } else {
            mNoneFullRightLL.setOnClickListener(this)
            mNoneSmallRightLL.setOnClickListener(this)
            mNoneFullRightIV.setImageResource(R.mipmap.series_complete_share_translucent_bg)
            mNoneSmallRightIV.setImageResource(R.mipmap.series_complete_share_translucent_bg)
            mNoneFullRightTV.setText(R.string.share)
            mNoneSmallRightTV.setText(R.string.share)
        }
    }

    /**
     * Shows the rec-or-forum panel and fills it. The adapter receives the items, which may be
     * null, along with the current view model and the click listener each time this runs.
     */
    private fun handleRecOrForumView(seriesDetail: SeriesDetail) {
        letOnlyChooseVisible(mRecOrForumCompleteRL)
        setPosterView(mRecOrForumPost, seriesDetail)
        seriesDetail.getSeries()?.name?.let { name ->
            mRecOrForumSeriesTitle.text = name
        }
        seriesDetail.getSeries()?.sid?.let { sid ->
            setChaseView(mRecOrForumChase, sid)
        }
        val recommends = seriesDetail.getRecommends()
        adapter.setData(recommends?.items)
        adapter.setMHanjuSeriesViewModel(mHanjuSeriesViewModel)
        adapter.setMClickedListener(itemClickListener)
    }

    private fun letOnlyChooseVisible(chooseViewGroup: ViewGroup) {
        // Compares each array entry with the chosen group by equality. Passing a group that is not
        // in mCompleteViewTypes hides all five panels.
        mCompleteViewTypes.iterator().forEach { viewGroup ->
            if (chooseViewGroup == viewGroup) {
                chooseViewGroup.visibility = View.VISIBLE
            } else {
                viewGroup.visibility = View.GONE
            }
        }
    }

    private fun setPosterView(view: ImageView, seriesDetail: SeriesDetail) {
        // Sizes the series image URL through ImageUrlHelper before loading it.
        val url = ImageUrlHelper.getSizedUrl(seriesDetail.getSeries()?.image, 2)
        // Center-crops the image, then rounds its corners with a radius of 10 pixels. Crop runs
        // first, so the corners are rounded on the cropped bitmap.
        Glide.with(context).load(url).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(10))).into(view)
    }

    //初始化chase状态
    private fun setChaseView(view: TextView, sid: String) {
        // Runs a synchronous Room lookup on the calling thread. A missing favorite row leaves the
        // button enabled as "collect", and an existing row disables it.
        val favoriteSeries = MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(sid)
        if (favoriteSeries == null) {
            setChaseEnable(view, true)
        } else {
            setChaseEnable(view, false)
        }
    }

    //设置chase状态
    private fun setChaseEnable(view: TextView, enable: Boolean) {
        // The enabled flag doubles as the "not yet favorited" state that onClick checks before
        // adding.
        view.isEnabled = enable
        if (enable) {
            view.setText(R.string.search_series_collect)
            // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            view.setTextColor(-0x1)
        } else {
            view.setText(R.string.search_series_collected)
            view.setTextColor(resources.getColor(R.color.post_select_color))
        }
    }

    //关注追剧
    private fun addChaseRecord(seriesView: SeriesView2): Boolean {
        // A null or empty sid returns false without touching the database, so the caller leaves
        // the button enabled.
        if (TextUtils.isEmpty(seriesView.sid)) {
            return false
        }
        var sid = seriesView.sid ?: ""
        val history = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().findBySid(sid)
        // Records the seriesItemId from play history with the favorite, or 0 when the series has
        // no history.
        val maxId = history?.seriesItemId ?: 0
        FavoriteDbHelper.addFavorite(
                sid, seriesView.name, seriesView.image, maxId,
                seriesView.conerMemo, seriesView.detailMemo);
        ToastUtils2.show(DimenUtils.getString(R.string.series_collected));

        // The favorites provider is flagged for refresh only for a logged-in user. The sync
        // manager below is notified in every case.
        if (UserSession.isLogin()) {
            FavoriteProvider.getInstance().setNeedRefresh(true)
        }
        FavoriteSyncManager.getInstance().onFavoriteAdded(sid)
        // Sends two analytics events for the same favorite: a counter and a click event carrying
        // the sid and series name.
        EventTracker.track(context, "series_fav_count", "剧集播放完成页")
        val builder = EventBuilder.create("series_fav_click")
        builder.put("source", "剧集播放完成页")
        builder.put("sid", sid)
        builder.put("series_name", seriesView.name)
        builder.send()
        // Returning true tells onClick to disable the chase button.
        return true
    }

    fun doOperate(operateKey: Int, bundle: Bundle?) {
        // Always passes a non-null Bundle, so receivers need no null check.
        mVideoCtrlCallback?.onEvent(operateKey, bundle ?: Bundle())
    }

    private fun handleForumClick() {
        // Sends notifyOperationChange(7, 2). This does nothing while the view model is unset.
        mHanjuSeriesViewModel?.let {
            it.notifyOperationChange(7, 2)
    }
    }


}
