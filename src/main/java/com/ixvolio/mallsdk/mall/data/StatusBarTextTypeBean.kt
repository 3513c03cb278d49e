package com.ixvolio.mallsdk.mall.data

/**
 * type 为1时打开（深色状态栏文字 / 下拉刷新）
 */
class StatusBarTextTypeBean(val type: Int)
