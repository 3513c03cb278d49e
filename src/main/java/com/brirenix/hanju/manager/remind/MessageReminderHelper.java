package com.brirenix.hanju.manager.remind;

import android.os.SystemClock;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.event.BusEventReminder;

import org.greenrobot.eventbus.EventBus;

/**
 * The unread-message reminder: the pages ask often (checkRemind every 10 s); the count is handed
 * out (BusEventReminder) at most once per interval the server sets (rmIntv, seconds), at once when
 * forced. No request for the unread count is in this tree, so the count is the one kept here.
 */
public class MessageReminderHelper {
    private static final int DEFAULT_INTERVAL_SECONDS = 60;

    private static int sIntervalSeconds = DEFAULT_INTERVAL_SECONDS;
    /**
     * -1 means never checked, so the first call always posts.
     */
    private static long sLastCheck = -1;
    private static int sMessageCount;

    public static void setReminderInterval(int seconds) {
        // Zero or a negative interval is ignored and the previous one kept.
        if (seconds > 0) {
            sIntervalSeconds = seconds;
        }
    }

    public static void checkRemind(boolean force) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is not moved by clock changes. 1000L keeps the product a long. E.g.
        // interval 60: calls within 60 000 ms of the last post return unposted.
        if (!force && sLastCheck >= 0 && now - sLastCheck < sIntervalSeconds * 1000L) {
            return;
        }
        // Stamped before the sign-in check, so a post for a signed-out user also starts the
        // interval.
        sLastCheck = now;
        if (!UserSession.isLogin()) {
            // A signed-out user is shown 0 unread.
            sMessageCount = 0;
        }
        EventBus.getDefault().post(new BusEventReminder(sMessageCount));
    }

    public static void refresh(boolean force) {
        checkRemind(force);
    }

    /** The messages were read. */
    public static void clear() {
        // The interval is left as it is; the next unforced check still waits for it.
        sMessageCount = 0;
        EventBus.getDefault().post(new BusEventReminder(0));
    }
}
