/*
 * Four list states, each carrying a fixed default text.
 */
package com.ixvolio.mallsdk.customview.rv

/**
 * 列表为空时的状态及其默认提示
 */
enum class EmptyType(val tips: String) {
    LOADING("加载中..."),
    FAIL("加载失败"),
    NET_ERROR("网络异常"),
    EMPTY("暂无数据")
}
