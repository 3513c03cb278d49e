package com.ixvolio.mallsdk.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates from Unix times in seconds, given as strings.
 */
object DateUtils {

    // 日期，如 2021-06-18
    @JvmStatic
    fun formatDate(time: String): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time.toLong() * 1000))

    // 月日时分，如 06月18日 20:00
    @JvmStatic
    fun formatMonthDayTime(time: String): String =
        SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(Date(time.toLong() * 1000))
}
