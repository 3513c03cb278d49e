/*
 * Reports through one Boolean callback whether a share succeeded.
 */
package com.ixvolio.mallsdk.mall.listener

interface ShareCallbackListener {
    fun response(success: Boolean)
}
