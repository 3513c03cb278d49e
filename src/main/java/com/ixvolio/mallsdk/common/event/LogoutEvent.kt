package com.ixvolio.mallsdk.common.event

import android.content.Context

/**
 * 登出，restart为true时需要重启到首页
 */
class LogoutEvent(val context: Context, val restart: Boolean)
