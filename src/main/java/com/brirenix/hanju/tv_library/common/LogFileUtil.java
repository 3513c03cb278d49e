package com.brirenix.hanju.tv_library.common;

import com.ralmeza.common.base.app.AppContextHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own log file, which the user can send in (the feedback upload zips it).
 */
public class LogFileUtil {

    public static String getLogPath() {
        // This needs AppContextHolder to hold a context already. The file is in the app's private
        // files directory.
        return new File(AppContextHolder.getInstance().getContext().getFilesDir(), "log.txt").getAbsolutePath();
    }

    /** Appends "time tag: msg" as one line. */
    public static synchronized void log(String tag, String msg) {
        // A new SimpleDateFormat is made per call because the class is not thread-safe. Locale.US
        // keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The file is opened in append mode. Write failures go only to DebugLog, so logging never
        // throws to the caller.
        try (FileWriter writer = new FileWriter(getLogPath(), true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            DebugLog.log("LogFileUtil", e.getMessage());
        }
    }
}
