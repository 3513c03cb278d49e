/*
 * Shows a points-exchange VIP banner as a vlayout section with one row per product. Each row is
 * sized to the screen width and filled with the product's image. setData stores the product list
 * and the user's point count, then refreshes. The holder reads both from the outer adapter when it
 * binds. A click compares the points against the price and either shows a shortfall toast or hands
 * the product to the callback given to setCallback.
 */
package com.brirenix.hanju.point.ui.adapter.sub

import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.model2.data.parse.SvrProductBean
import com.brirenix.hanju.point.model.TaskCallback
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ExchangeVipAdapter : DelegateAdapter.Adapter<ExchangeVipAdapter.ExchangeVipViewHolder>() {

    /**
     * Stays null until setData is called; getItemCount reports its size, so a null list gives an
     * empty section.
     */
    private var mPorducts: List<SvrProductBean>? = null
    /**
     * Point balance compared with each product's price on click; a null count passed to setData is
     * stored as 0.
     */
    private var mPointCount = 0
    private var mCallback: TaskCallback? = null

    override fun getItemCount(): Int {
        return mPorducts?.size ?: 0
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    fun setCallback(callback: TaskCallback?) {
        mCallback = callback
    }

    fun setData(products: List<SvrProductBean>?, pointCount: Int?) {
        mPorducts = products
        mPointCount = pointCount ?: 0
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExchangeVipViewHolder {
        val itemView = View.inflate(parent.context, R.layout.points_exchange_vip_layout, null)
        return ExchangeVipViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ExchangeVipViewHolder, position: Int) {
        holder.setViews(position)
    }


    inner class ExchangeVipViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        private val exVipBgRL: RelativeLayout
        private val exVipPic: ImageView

        private var simpleTarget: SimpleTarget<Drawable>

        init {
            exVipBgRL = itemView.findViewById(R.id.points_exchange_vip_bg_rl)
            exVipPic = itemView.findViewById(R.id.points_exchange_vip_iv)
            try {
                // Needs an Activity context and RelativeLayout params; any failure here is caught,
                // and the banner keeps the height from its layout.
                val params = exVipBgRL.layoutParams as RelativeLayout.LayoutParams
                val dm = DisplayMetrics()
                (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(dm)
                // banner height follows the screen width at a 702:210 ratio
                params.height = ((dm.widthPixels - params.leftMargin - params.rightMargin) * 210 / 702.0f).toInt()
                exVipBgRL.layoutParams = params
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // One target per holder is reused for every load; the banner only becomes visible once
            // an image has been delivered.
            simpleTarget = object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    exVipPic.setImageDrawable(resource)
                    exVipBgRL.visibility = View.VISIBLE
                }
            }
        }

        fun setViews(position: Int) {
            // When the user is not a VIP or there are no products, the banner is hidden and the
            // method returns before any click handler is set.
            if (mPorducts == null || itemCount == 0 || !VipUtil.isVip()) {
                exVipBgRL.visibility = View.GONE
                return
            }
            val product = mPorducts!![position]
            val productPicUrl = product.image
            // With no image URL no load starts, so this bind does not change the banner's
            // visibility.
            if (productPicUrl != null) {
                Glide.with(itemView.context)
                        .load(productPicUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(simpleTarget)
            }
            itemView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    // A null redeemable counts as redeemable; only an explicit 0 shows the expired
                    // message.
                    if (product.redeemable == null || product.redeemable != 0) {
                        // A missing price defaults to 200. With 150 points the shortfall is 200 -
                        // 150 = 50, and the toast reports it. With 200 or more points the product
                        // goes to the callback.
                        if (mPointCount < (product.price ?: 200)) {
                            val price = (product.price ?: 200)
                            val leftPoints = price - mPointCount
                            val productName = product.name
                            // No toast is shown when the product has no name.
                            productName?.let {
                                ToastUtils2.show("\u8fd8\u5dee${leftPoints}\u79ef\u5206\u5151\u6362${it}")

                            }
                        } else {
                            mCallback?.exchangeProduct(product)
                        }
                    } else{
                        ToastUtils2.show(R.string.exchange_vip_over_time)
                    }
                    // Reports the click to the analytics SDK whichever branch ran.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            })
        }
    }
}
