/*
 * Writes events with a reminder into the system calendar provider and checks whether an event
 * exists. addCalendarEvent looks up a calendar of the local account type, inserting one when none
 * is found, then inserts the event and a reminder tied to the new event's id. A result of -1 means
 * there was no context, no calendar could be found or made, or an insert returned null.
 */
package com.ixvolio.mallsdk.common.utils.calendarprovider

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * Events in the system calendar, in the first local calendar account (made when there is none).
 */
object CalendarProviderManager {
    private const val ACCOUNT_NAME = "mallsdk"

    /**
     * Any local-type calendar matches, not only one under ACCOUNT_NAME; if the fallback insert
     * fails, -1 is returned.
     */
    private fun obtainCalendarAccountId(context: Context): Long {
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.ACCOUNT_TYPE} = ?", arrayOf(CalendarContract.ACCOUNT_TYPE_LOCAL), null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // The provider allows only sync adapters to create calendars, so the URI marks the caller
        // as one and names the account it writes for.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        return context.contentResolver.insert(uri, values)?.let { ContentUris.parseId(it) } ?: -1
    }

    /**
     * @return 0 成功，-1 失败
     */
    @JvmStatic
    fun addCalendarEvent(context: Context?, event: CalendarEvent): Int {
        context ?: return -1
        val calendarId = obtainCalendarAccountId(context)
        if (calendarId < 0) return -1
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, event.title)
            put(CalendarContract.Events.DESCRIPTION, event.description)
            put(CalendarContract.Events.EVENT_LOCATION, event.eventLocation)
            // The provider reads DTSTART and DTEND as milliseconds since the epoch.
            put(CalendarContract.Events.DTSTART, event.start)
            put(CalendarContract.Events.DTEND, event.end)
            // Set because a reminder row is added right after; -1 is returned when that second
            // insert fails, even though the event row already exists.
            put(CalendarContract.Events.HAS_ALARM, 1)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            // An empty or null rule writes no RRULE, so the event happens once.
            if (!event.rRule.isNullOrEmpty()) put(CalendarContract.Events.RRULE, event.rRule)
        }
        val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return -1
        val reminder = ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri))
            // Minutes before the start, so 15 alerts a quarter hour ahead.
            put(CalendarContract.Reminders.MINUTES, event.advanceTime)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        return if (context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null) 0 else -1
    }

    @JvmStatic
    fun isEventAlreadyExist(context: Context?, begin: Long, end: Long, title: String?): Boolean {
        context ?: return false
        // Matches exact start, end and title, with a null title compared as an empty one. A null
        // cursor also gives false.
        context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
            "${CalendarContract.Events.DTSTART} = ? AND ${CalendarContract.Events.DTEND} = ? AND ${CalendarContract.Events.TITLE} = ?",
            arrayOf(begin.toString(), end.toString(), title ?: ""), null
        )?.use { return it.count > 0 }
        return false
    }
}
