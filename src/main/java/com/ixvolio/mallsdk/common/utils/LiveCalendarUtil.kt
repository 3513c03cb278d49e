/*
 * Parses a ReminderBean from JSON and matches calendar events by begin time, end time and title;
 * add asks for calendar permissions first and reports through an Int callback.
 */
package com.ixvolio.mallsdk.common.utils

import android.Manifest
import android.app.Activity
import com.google.gson.Gson
import com.ixvolio.mallsdk.common.utils.calendarprovider.CalendarEvent
import com.ixvolio.mallsdk.common.utils.calendarprovider.CalendarProviderManager
import com.ixvolio.mallsdk.mall.data.ReminderBean

/**
 * 直播预约的日历提醒，事件为 ReminderBean 的 JSON
 */
object LiveCalendarUtil {
    private val calendarPermissions = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)

    @JvmStatic
    fun isEventAlreadyExist(activity: Activity?, eventJSON: String): Boolean {
        // Gson gives null for empty JSON text, which reads as no event.
        val bean = Gson().fromJson(eventJSON, ReminderBean::class.java) ?: return false
        return try {
            CalendarProviderManager.isEventAlreadyExist(activity, bean.beginTimeMillis, bean.endTimeMillis, bean.title)
        } catch (e: SecurityException) {
            // A SecurityException, as when calendar access is missing, counts as no event.
            false
        }
    }

    /**
     * callback: 0 加入成功，1 已存在，-1 加入失败或未获得权限
     */
    @JvmStatic
    fun add(activity: Activity?, eventJSON: String, callback: (Int) -> Unit) {
        val bean = Gson().fromJson(eventJSON, ReminderBean::class.java) ?: return callback(-1)
        // With a null activity the check returns without calling back, so callback is not called;
        // otherwise it may be answered only after the permission dialog.
        PermissionsUtils.getInstance().chekPermissions(activity, calendarPermissions, object : PermissionsUtils.IPermissionsResult {
            override fun passPermissons() {
                if (isEventAlreadyExist(activity, eventJSON)) {
                    callback(1)
                    return
                }
                val event = CalendarEvent(bean.title, bean.description, "", bean.beginTimeMillis, bean.endTimeMillis, 5, "")
                // Only 0 from addCalendarEvent maps to 0; anything else maps to -1.
                callback(if (CalendarProviderManager.addCalendarEvent(activity, event) == 0) 0 else -1)
            }

            override fun forbitPermissons() {
                callback(-1)
            }
        })
    }
}
