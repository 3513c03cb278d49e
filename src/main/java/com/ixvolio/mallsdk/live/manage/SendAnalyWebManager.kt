/*
 * Sends live-room analytics events through an embedded web page. `load` stores the room and
 * session ids and then calls `initialize`. `initialize` inflates the layout, builds a URL from
 * `Api.SEND_ANALY_WEB` plus those ids, and puts a `MallFragment` for that URL into the container.
 * `sendAnalyWeb` and `onUserCode` pass their data to that fragment. Before `load` runs,
 * `mallFragment` is null, so both calls do nothing.
 */
package com.ixvolio.mallsdk.live.manage

import android.net.Uri

import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.net.Api
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.ui.ScreenView
import com.ixvolio.mallsdk.common.utils.AppLogger
import com.ixvolio.mallsdk.mall.MallFragment
import com.ixvolio.mallsdk.mall.data.PointLogBean
import com.ixvolio.mallsdk.mall.data.PointLogOption

/**
 * 直播间埋点上报
 */
class SendAnalyWebManager(activity: BaseActivity) : ScreenView(activity) {
    /**
     * Stays null until `initialize` creates the fragment; the forwarding methods below check this
     * to decide whether to act.
     */
    private var mallFragment: MallFragment? = null
    private var roomId: String? = ""
    private var liveSessionId: String? = ""

    /**
     * The ids must be stored before `initialize` runs, because `initialize` reads them to build
     * the query string. Afterwards the inflated root is attached to `parent` and this view is
     * registered with the activity.
     */
    fun load(roomId: String?, liveSessionId: String?) {
        this.roomId = roomId
        this.liveSessionId = liveSessionId
        initialize()
        parent.addView(root)
        activity.addScreenView(this)
    }

    override fun initialize() {
        inflateRoot(R.layout.layout_live_room_analyweb)

        // Starts as the base address and is later replaced by the full URL that includes the
        // query.
        var sendAnalyWebUrl = Api.SEND_ANALY_WEB
        val builder = Uri.Builder()
        // The base address is used as an already-encoded path, so it is not escaped again. The
        // values added by `appendQueryParameter` are escaped.
        builder.encodedPath(sendAnalyWebUrl)
        // A null or empty id is left out of the query. For example, roomId "12" with a null
        // liveSessionId gives the base followed by "?roomId=12".
        if (!roomId.isNullOrEmpty()) builder.appendQueryParameter(
            "roomId",
            roomId
        )
        if (!liveSessionId.isNullOrEmpty()) builder.appendQueryParameter(
            "liveSessionId",
            liveSessionId
        )
        // This is the final address that is logged and handed to the fragment.
        sendAnalyWebUrl = builder.toString()
        AppLogger.getInstance()
            .i(SendAnalyWebManager::class.java, "当前直播间埋点上报地址：%s", sendAnalyWebUrl)

        // The reference is kept so that later events and user codes reach this same fragment
        // instance.
        mallFragment = MallFragment.newInstance(sendAnalyWebUrl, true)
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // `R.id.mall_frag_container` must exist in the layout inflated above. `commit` only
        // schedules the transaction, so the fragment may not be attached yet when this method
        // returns.
        fragmentTransaction.replace(R.id.mall_frag_container, mallFragment!!)
        fragmentTransaction.commit()
    }

    /**
     * 将用户码转交给商城页面
     */
    fun onUserCode(userCode: String?) {
        // The safe call turns this into a no-op if `load` has not run yet.
        mallFragment?.onUserCode(userCode)
    }

    /**
     * 发送埋点
     */
    fun sendAnalyWeb(eventName: String, option: PointLogOption? = null) {
        // Events sent before `load` are dropped, not queued.
        if (mallFragment == null) return
        // Every event is sent with the type "click", even events such as entering a room. `option`
        // may be null when the caller has no extra data.
        val bean = PointLogBean(eventName, "click", option)
        mallFragment?.sendAnalyWeb(bean)
    }

    /**
     * Event names meant for the `eventName` argument of `sendAnalyWeb`. The prefixes "live_",
     * "back_" and "liveEnd_" group them; each description comes from its own comment.
     */
    companion object {
        //关闭
        const val LIVE_CLICKCLOSE = "live_clickClose"

        //右侧点击转发
        const val LIVE_CLICKSHARE = "live_clickShare"

        //右侧”关注“点击
        const val LIVE_CLICKFOCUS = "live_clickFocus"

        // 帮助与反馈	右侧”助手“-“帮助与反馈”点击
        const val LIVE_CLICKHELPER = "live_clickHelper"

        //直播间互动购物车点击
        const val LIVE_CLICKSHOPBAG = "live_clickShopbag"

        //商品悬浮卡点击
        const val LIVE_CLICKCARD = "live_clickCard"

        //购物弹窗-商品列表点击
        const val LIVE_CLICKSHOPBAGGOOD = "live_clickShopbagGood"

        //购物车大车点击
        const val LIVE_CLICKSHOPBAGCART = "live_clickShopbagCart"

        // 购物弹窗-我的优惠券	购物车-“我的优惠券”点击
        const val LIVE_CLICKSHOPBAGCOUPON = "live_clickShopbagCoupon"

        // 购物弹窗-我的订单	购物车-“我的订单”点击
        const val LIVE_CLICKSHOPBAGORDER = "live_clickShopbagOrder"

        // 直播间弹窗-商详弹窗第一屏加购	购物车-“加入购物车”点击
        const val LIVE_CLICKSHOPBAGADDCART = "live_clickShopbagAddcart"

        // 直播间弹窗-商详弹窗第一屏购买按钮	购物车-“立即购买”点击
        const val LIVE_CLICKSHOPBAGBUY = "live_clickShopbagBuy"

        // “立即购买”按钮点击	商品详情-“立即购买”点击
        const val LIVE_CLICKCARDBUY = "live_clickCardBuy"

        // 购物弹窗-立即购买确认按钮	立即购买-“确认”点击
        const val LIVE_CLICKSHOPBAGBUYSURE = "live_clickShopbagBuySure"

        // 购物弹窗-咨询客服	购物车-“咨询客服”点击
        const val LIVE_CLICKSHOPBAGASKEXPLAIN = "live_clickShopbagAskExplain"

        // 直播间弹窗-互动信息区页面左侧返回按钮点击	购物车-返回箭头点击
        const val BACK_CLICKSHOPBAG = "back_clickShopbag"

        // 直播间弹窗-互动信息区商品列表点击	购物车-商品列表点击
        const val BACK_CLICKSHOPBAGGOOD = "back_clickShopbagGood"

        // 直播间弹窗-互动信息区立即购买	购物车-“立即购买”点击
        const val BACK_CLICKSHOPBAGBUY = "back_clickShopbagBuy"

        // 直播间弹窗-互动信息区立即购买确认	立即购买-“确认”点击
        const val BACK_CLICKSHOPBAGBUYSURE = "back_clickShopbagBuySure"

        // 直播间弹窗-我的优惠券互动信息区	详情-返回箭头点击
        const val BACK_CLICKCARD = "back_clickcard"

        // 直播间弹窗-优惠券列表互动信息区	我的优惠券-返回箭头点击
        const val BACK_CLICKCARDLIST = "back_clickcardlist"

        // “进入直播间”按钮点击	直播间入口
        const val LIVE_ENTERROOM = "live_enterRoom"

        // 互动区进入直播间	进入直播间
        const val BACK_ENTERROOM = "back_enterRoom"

        // 直播间攻略点击	互动区-直播攻略点击
        const val LIVE_CLICKSRATEGY = "live_clickSrategy"

        // 直播间返回攻略点击	直播攻略-返回箭头点击
        const val BACK_CLICKSRATEGY = "back_clickSrategy"

        // 轮播图点击 直播间轮播图点击
        const val LIVE_CLICKBANNER = "live_clickBanner"

        // 互动区页面攻略详情页轮播图点击	攻略详情页右侧截图点击
        const val BACK_CLICKBANNER = "back_clickBanner"

        // 商品列表Tab用户ID	互动区-商品列表-关注点击
        const val BACK_CLICKFOCUS = "back_clickFocus"

        // 直播预约-关注点击
        const val LIVE_CLICKLIVEAPPOINT = "live_clickLiveAppoint"

        // 直播间优惠券点击	自定义
        const val LIVE_CLICKCOUPON = "live_clickCoupon"

        // 直播间关注商城点击	点击直播间“关注”按钮后，弹窗内全局按钮点击关注
        const val LIVE_CLICKWXFOCUS = "live_clickWXFocus"

        // 直播结束页关注商城点击
        const val LIVEEND_CLICKWXFOCUS = "liveEnd_clickWXFocus"

        // “猜你想要”点击
        const val LIVEEND_CLICKGOOD = "liveEnd_clickGood"

        // 直播间预告	直播预告/预约点击
        const val LIVEEND_CLICKLIVEAPPOINT = "liveEnd_clickLiveAppoint"

        // 直播间聊天区域点击	自定义
        const val LIVE_CLICKCHAT = "live_clickChat"

        // 直播聊天框文字发送点击	自定义
        const val LIVE_CLICKCHATSEND = "live_clickChatSend"

        // 直播聊天框快捷提问点击	自定义
        const val LIVE_CLICKCHATQUICK = "live_clickChatQuick"

        // 福袋点击	自定义
        const val LIVE_CLICKLOTTERY = "live_clickLottery"

    }
}
