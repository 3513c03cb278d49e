package com.ixvolio.mallsdk.mall.listener

/**
 * Native services that the H5 page asks of its activity.
 */
interface MallListenerCallback {
    /**
     * Implemented by the activity; reached through MallListenerCallbackSingleton.
     */
    fun onChooseImage()

    fun onShowInputView()
}
