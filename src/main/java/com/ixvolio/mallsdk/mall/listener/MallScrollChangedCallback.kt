/*
 * Receives the vertical scroll offset, as a Float, whenever scrolling changes.
 */
package com.ixvolio.mallsdk.mall.listener

interface MallScrollChangedCallback {
    fun onScrollChanged(offsetY: Float)
}
