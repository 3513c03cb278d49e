package com.brirenix.hanju.media.productad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.bsy.hz.R
import com.ixvolio.mallsdk.common.net.Api

/**
 * Panel over the player with the mall's detail page of the products the video promotes: one tab
 * per product, the clicked one first shown; the close button hands back to the player.
 */
class ProductDetailView : FrameLayout {

    interface OnCloseCallBack {
        fun onDetailClose()
    }

    var callBack: OnCloseCallBack? = null

    private var webView: WebView? = null
    private var indexView: TextView? = null
    private var spuIds: List<String> = emptyList()
    private var position = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.product_detail_view, this)
        webView = findViewById(R.id.product_detail_web)
        indexView = findViewById(R.id.product_detail_index_tv)
        webView?.settings?.javaScriptEnabled = true
        // A plain WebViewClient keeps links inside this WebView instead of handing them to a
        // browser.
        webView?.webViewClient = WebViewClient()
        findViewById<android.view.View>(R.id.product_detail_close_iv).setOnClickListener {
            callBack?.onDetailClose()
        }
        findViewById<android.view.View>(R.id.product_detail_prev_tv).setOnClickListener { show(position - 1) }
        findViewById<android.view.View>(R.id.product_detail_next_tv).setOnClickListener { show(position + 1) }
    }

    /**
     * @param spuIds the products' ids, comma separated
     * @param defPosition the product shown first
     */
    fun showDetail(spuIds: String, defPosition: Int) {
        // Empty pieces are dropped, so "a,,b," gives two products.
        this.spuIds = spuIds.split(",").filter { it.isNotEmpty() }
        // An out-of-range defPosition shows nothing new and leaves the previous page.
        show(defPosition)
    }

    private fun show(index: Int) {
        // Prev on the first product and next on the last do nothing.
        if (index < 0 || index >= spuIds.size) {
            return
        }
        position = index
        // For example, "2/3" for the second of three products.
        indexView?.text = "${index + 1}/${spuIds.size}"
        webView?.loadUrl(Api.GOODS_DETAIL + "?goodsId=" + spuIds[index])
    }
}
