package com.brirenix.hanju.event

/**
 * 明星详情刷新事件: apiType 0 refreshes the whole detail.
 */
class StarDetailRefreshEvent(val starId: Int, val apiType: Int)
