package com.ixvolio.mallsdk.common.utils.calendarprovider

/**
 * 日历事件；advanceTime 为提前提醒的分钟数，rRule 为空时不重复
 */
class CalendarEvent(
    val title: String?,
    val description: String?,
    val eventLocation: String?,
    val start: Long,
    val end: Long,
    val advanceTime: Int,
    val rRule: String?
)
