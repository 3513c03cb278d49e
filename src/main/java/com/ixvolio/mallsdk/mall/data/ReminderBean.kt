package com.ixvolio.mallsdk.mall.data

/**
 * 日历提醒：直播场次的时间段，毫秒
 */
class ReminderBean(
    val roomId: String?,
    val roomName: String?,
    val title: String?,
    val description: String?,
    val beginTimeMillis: Long,
    val endTimeMillis: Long
)
