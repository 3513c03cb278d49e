/*
 * Describes the placeholder row of an empty list, with shared ready-made items for the loading,
 * failure and empty states.
 */
package com.ixvolio.mallsdk.customview.rv

/**
 * 空列表占位项；tips 为空时显示类型的默认提示
 */
class EmptyItem(val type: EmptyType, val tips: String? = null) {
    companion object {
        val LOADING = EmptyItem(EmptyType.LOADING)
        val FAIL = EmptyItem(EmptyType.FAIL)
        val EMPTY = EmptyItem(EmptyType.EMPTY)
    }
}
