/*
 * Shows a bottom sheet that lists the goods of a live or replayed session, with up to two coupons,
 * and routes user actions to other screens by posting EventBus events. The host activity decides
 * the source: in a ReplayActivity, goods come from ReplayViewModel; otherwise goods, coupons and
 * active-goods changes come from LivePlayViewModel. Each view model is scoped to the activity and
 * observed for the lifetime of this fragment's view. onViewCreated wires the adapter, buttons and
 * observers, then calls refreshData, whose results reach the observers. The fragment listens on
 * EventBus from onViewCreated until onDestroy, and closes when a ShowLiveRoomCompleteEvent
 * arrives.
 */
package com.ixvolio.mallsdk.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.event.LiveShiftPlayEvent
import com.ixvolio.mallsdk.common.event.OpenGoodsDetailEvent
import com.ixvolio.mallsdk.common.event.OpenHalfSizeCouponEvent
import com.ixvolio.mallsdk.common.event.OpenHalfSizeGoodsDetailEvent
import com.ixvolio.mallsdk.common.event.ShowLiveRoomCompleteEvent
import com.ixvolio.mallsdk.common.net.Api
import com.ixvolio.mallsdk.common.ui.dialog.BaseBottomSheetDialogFragment
import com.ixvolio.mallsdk.common.utils.getDp
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.customview.button.StateButtonView
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.live.ReplayActivity
import com.ixvolio.mallsdk.live.ReplayViewModel
import com.ixvolio.mallsdk.live.adapter.GoodsAdapter
import com.ixvolio.mallsdk.live.model.CouponEntity
import com.ixvolio.mallsdk.live.model.GoodsInfo
import com.ixvolio.mallsdk.mall.MallActivity
import com.ixvolio.mallsdk.mall.data.PointLogOption
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GoodsBottomSheetDialog : BaseBottomSheetDialogFragment() {

    private var goodsAdapter: GoodsAdapter? = null
    private var livePlayViewModel: LivePlayViewModel? = null
    private var replayViewModel: ReplayViewModel? = null

    companion object {

        /**
         * The one shared instance is kept in this field and shown again on every call until it
         * is destroyed, at which point the field is cleared.
         */
        var bottomSheetDialog: GoodsBottomSheetDialog? = null
        fun show(
            fragmentManager: FragmentManager
        ) {
            // A dialog is created only when the shared field is empty, so repeated calls show the
            // same dialog object until onDestroy clears the field.
            if (bottomSheetDialog == null) {
                bottomSheetDialog = GoodsBottomSheetDialog()
            }
            bottomSheetDialog?.show(
                fragmentManager, "GoodsBottomSheetDialog"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Dim amount 0 leaves the content behind the sheet undimmed while the sheet is open.
        dialog?.window?.setDimAmount(0.0f)

        return inflater.inflate(
            R.layout.layout_goods_bottom_sheet,
            container,
            false
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        // The identity check keeps a newer dialog stored in the shared field from being cleared
        // when an older instance is destroyed.
        if (bottomSheetDialog === this) {
            bottomSheetDialog = null
        }
    }

    /**
     * This runs only while the fragment is registered, which lasts from onViewCreated until
     * onDestroy.
     */
    @Subscribe
    fun onShowLiveRoomCompleteEvent(event: ShowLiveRoomCompleteEvent) {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        registerEventBus()

        // The adapter starts with the live view model's current goods list, or an empty list when
        // that model has not been assigned yet; the observers attached further down replace this
        // list later.
        val goodsInfoList = livePlayViewModel?.goodsList?.value ?: arrayListOf()
        for (goodsInfo in goodsInfoList) {
            // An endTimestamp that is null or not a valid Long leaves localEndTime unchanged; a
            // numeric string such as "1700" sets it to 1700L.
            goodsInfo.activityInfo?.endTimestamp?.toLongOrNull()?.let {
                goodsInfo.activityInfo?.localEndTime = it
            }
        }
        // In the first callback, logged-in users trigger an analytics call named by activity type
        // and an OpenHalfSizeGoodsDetailEvent for the goods; logged-out users only close the
        // sheet.
        goodsAdapter = GoodsAdapter(activity, goodsInfoList, livePlayViewModel, {
            if (MallContext.isLogin()) {
                activity?.let { fragmentActivity ->
                    if (fragmentActivity is ReplayActivity) {
                        replayViewModel?.let {
                            val pointLogOption = PointLogOption(it.liveRoomId)
                            it.sendAnalyWeb("back_clickShopbagBuy", pointLogOption)
                        }
                    } else {
                        livePlayViewModel?.let {
                            val pointLogOption = PointLogOption(it.mRoomID)
                            it.sendAnalyWeb("live_clickShopbagBuy", pointLogOption)
                        }
                    }
                }
                EventBus.getDefault().post(OpenHalfSizeGoodsDetailEvent(it.goodsId))
            } else {
                dismiss()
            }
        }, {
            EventBus.getDefault().post(LiveShiftPlayEvent(it))
            dismiss()
        })
        goodsAdapter?.setOnItemClickListener { adapter, view, position ->
            activity?.let { fragmentActivity ->
                if (fragmentActivity is ReplayActivity) {
                    replayViewModel?.let {
                        val pointLogOption = PointLogOption(it.liveRoomId)
                        it.sendAnalyWeb("back_clickShopbagGood", pointLogOption)
                    }
                } else {
                    livePlayViewModel?.let {
                        val pointLogOption = PointLogOption(it.mRoomID)
                        it.sendAnalyWeb("live_clickShopbagGood", pointLogOption)
                    }
                }
            }
            // The cast assumes that every adapter item is a GoodsInfo; the id is then posted in an
            // OpenGoodsDetailEvent.
            val data = adapter.data[position] as GoodsInfo
            EventBus.getDefault().post(OpenGoodsDetailEvent(data.goodsId))
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = goodsAdapter
        }

        // The provider is scoped to the activity, so this fragment gets the same view model
        // instance that the activity holds, and exactly one of the two view model fields is set.
        activity?.let {
            if (it is ReplayActivity) {
                replayViewModel = ViewModelProvider(
                    it, ViewModelProvider.NewInstanceFactory()
                ).get(ReplayViewModel::class.java)
                replayViewModel?.apply {
                    // Observing with viewLifecycleOwner stops updates when this view is destroyed,
                    // so setGoodsInfoList never runs without a view.
                    goodsList.observe(viewLifecycleOwner) { goodsInfoList ->
                        setGoodsInfoList(goodsInfoList)
                    }
                }
            } else {
                livePlayViewModel = ViewModelProvider(
                    it, ViewModelProvider.NewInstanceFactory()
                ).get(LivePlayViewModel::class.java)

                livePlayViewModel?.apply {
                    goodsList.observe(viewLifecycleOwner) { goodsInfoList ->
                        setGoodsInfoList(goodsInfoList)
                    }
                    couponList.observe(viewLifecycleOwner) { couponEntityList ->
                        setCouponList(couponEntityList)
                    }
                    // When the active goods change, the sheet refetches goods and coupons, but
                    // only while it is visible.
                    activeGoods.observe(viewLifecycleOwner) {
                        if (isVisible) {
                            refreshData()
                        }
                    }
                }
            }
        }
        // On a replay screen livePlayViewModel is null, so the cart page opens with no analytics
        // call.
        requireView().findViewById<StateButtonView>(R.id.shopping_cart_tv).setOnClickListener {
            if (MallContext.isLogin()) {
                context?.let { context ->
                    livePlayViewModel?.sendAnalyWeb("live_clickShopbagCart")
                    MallActivity.startActivity(context, Api.CART_HOME)
                }
            } else {
                dismiss()
            }
        }
        requireView().findViewById<StateButtonView>(R.id.order_tv).setOnClickListener {
            if (MallContext.isLogin()) {
                context?.let { context ->
                    livePlayViewModel?.sendAnalyWeb("live_clickShopbagOrder")
                    MallActivity.startActivity(context, Api.ORDER_LIST)
                }
            } else {
                dismiss()
            }
        }
        // This runs after the observers are attached, so the fetched goods and coupons reach
        // setGoodsInfoList and setCouponList.
        refreshData()
    }

    private fun createCouponView(entity: CouponEntity): View {
        // The view is inflated without a parent, so it has no layout params until it is added to a
        // layout.
        return LayoutInflater.from(requireContext()).inflate(R.layout.layout_coupon, null, false).apply {
            findViewById<TextView>(R.id.coupon_content_txt).text = entity.couponInfo.toString()
        }
    }

    /**
     * Replay screens fetch only goods, while live screens fetch goods and also coupons.
     */
    private fun refreshData() {
        activity?.let {
            if (it is ReplayActivity) {
                replayViewModel?.fetchLiveSessionGoods()
            } else {
                livePlayViewModel?.fetchLiveSessionGoods()
                livePlayViewModel?.getCouponListByLiveSession()
            }
        }
    }

    private fun registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is missing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun setCouponList(couponEntityList: List<CouponEntity>) {
        // Only the first two coupons are shown; any further entries are ignored, and an empty list
        // hides the whole coupon card.
        if (couponEntityList.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.coupons_ly).removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.coupons_ly).addView(createCouponView(couponEntityList[0]))
            if (couponEntityList.size > 1) {
                val secondCouponView = createCouponView(couponEntityList[1])
                requireView().findViewById<LinearLayout>(R.id.coupons_ly).addView(secondCouponView)
                // The params are copied after addView, because adding the view gives it default
                // params; the copy adds a 3 dp left margin between the two coupons.
                LinearLayout.LayoutParams(secondCouponView.layoutParams).apply {
                    setMargins(getDp(3), 0, 0, 0)
                    secondCouponView.layoutParams = this
                }
            }
            requireView().findViewById<CardView>(R.id.coupons_cv).setOnClickListener {
                // Logged-out taps on the coupon card do nothing.
                if (MallContext.isLogin()) {
                    livePlayViewModel?.sendAnalyWeb("live_clickShopbagCoupon")
                    EventBus.getDefault().post(OpenHalfSizeCouponEvent())
                }
            }
            requireView().findViewById<CardView>(R.id.coupons_cv).visible()
        } else {
            requireView().findViewById<CardView>(R.id.coupons_cv).gone()
        }
    }

    // The adapter's data setter is internal to the adapter library
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun setGoodsInfoList(goodsInfoList: MutableList<GoodsInfo>?) {
        // A null list is treated as empty so the adapter is always given a list.
        val goodsInfoList1 = goodsInfoList ?: arrayListOf()
        for (goodsInfo in goodsInfoList1) {
            goodsInfo.activityInfo?.endTimestamp?.toLongOrNull()?.let {
                goodsInfo.activityInfo?.localEndTime = it
            }
        }
        goodsAdapter?.data = goodsInfoList1
        goodsAdapter?.notifyDataSetChanged()
        // The count label and empty view use the incoming list, so both null and empty show a
        // count of 0 and the empty text.
        if (goodsInfoList.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.goods_sum_tv).text = "全部商品(0)"
            requireView().findViewById<TextView>(R.id.empty_tv).visible()
        } else {
            requireView().findViewById<TextView>(R.id.goods_sum_tv).text = "全部商品(${goodsInfoList.size})"
            requireView().findViewById<TextView>(R.id.empty_tv).gone()
            // Every goods item in PRESENTATION status triggers a scroll, so the last one wins:
            // with matches at index 1 and 4, the list ends at index 4.
            for (index in 0 until goodsInfoList.size) {
                if (goodsInfoList[index].liveStatus == GoodsInfo.LiveStatus.PRESENTATION.status) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(index)
                }
            }
        }
    }

    private fun unregisterEventBus() {
        // Unregistering is guarded so that destroying a fragment that never registered makes no
        // unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
