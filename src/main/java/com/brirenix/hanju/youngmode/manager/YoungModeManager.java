package com.brirenix.hanju.youngmode.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Young (teen) mode, kept on this device: whether it is on and the password that is needed to
 * turn it off or change the password (stored as its SHA-256). While it is on the app shows the
 * young feed only and blocks the other tabs, links and downloads.
 */
public class YoungModeManager {
    /**
     * Preferences file private to the app. It holds the on flag, the password's SHA-256 as 64
     * lowercase hex characters, and the last time the guide was shown (epoch ms).
     */
    private static final String PREF_NAME = "young_mode";
    private static final String KEY_OPEN = "open";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_GUIDE_TIME = "guide_time";

    /** The young-mode page (settings: open / close / password), a screen of the app. */
    private static final String SETTING_ACTIVITY = "com.brirenix.hanju.youngmode.YoungModeSettingActivity";

    private static SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isYoungMode() {
        return prefs().getBoolean(KEY_OPEN, false);
    }

    /** Turns young mode on with the password the user set. */
    public static void enable(String password) {
        // Only the hash is kept. Enabling again replaces any earlier password without checking it.
        // A null password throws in hash, so callers must pass one.
        prefs().edit().putBoolean(KEY_OPEN, true).putString(KEY_PASSWORD, hash(password)).apply();
    }

    /** Turns young mode off when the password is right; false when it is wrong. */
    public static boolean disable(String password) {
        if (!checkPassword(password)) {
            return false;
        }
        // The password is removed along with the flag, so checkPassword fails until enable sets a
        // new one.
        prefs().edit().putBoolean(KEY_OPEN, false).remove(KEY_PASSWORD).apply();
        return true;
    }

    /** Changes the password when the old one is right; false when it is wrong. */
    public static boolean changePassword(String oldPassword, String newPassword) {
        // With no saved hash (young mode never enabled, or disabled), the check fails and the
        // password stays unset.
        if (!checkPassword(oldPassword)) {
            return false;
        }
        prefs().edit().putString(KEY_PASSWORD, hash(newPassword)).apply();
        return true;
    }

    public static boolean checkPassword(String password) {
        String saved = prefs().getString(KEY_PASSWORD, null);
        // False when nothing is saved or the input is null or empty; such input is never hashed.
        // The match is exact, so case and spaces count.
        return saved != null && !TextUtils.isEmpty(password) && saved.equals(hash(password));
    }

    /** Opens the young-mode page. */
    public static void openYoungMode(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, SETTING_ACTIVITY);
        // Starting an activity from a non-Activity context (such as the application) requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The guide is offered once a day while young mode is off. */
    public static boolean needsYoungModeGuide() {
        long shownAt = prefs().getLong(KEY_GUIDE_TIME, 0);
        // 0 means never shown. isToday compares local calendar days, so the guide is due again
        // after local midnight, not 24 hours later.
        return !isYoungMode() && (shownAt <= 0 || !DateUtils.isToday(shownAt));
    }

    public static void showYoungModeGuide(Activity activity) {
        // The time is stored before the dialog shows, so the guide counts as shown for the day
        // however the dialog is left.
        prefs().edit().putLong(KEY_GUIDE_TIME, System.currentTimeMillis()).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.young_mode_guide_title)
                .setMessage(R.string.young_mode_guide_msg)
                .setPositiveButton(R.string.young_mode_open, (dialog, which) -> openYoungMode(activity))
                .setNegativeButton(R.string.young_mode_i_know, null)
                .show();
    }

    public static void showYoungModeDialog(Context context) {
        showYoungModeDialog(context, isYoungMode());
    }

    /** Tells the user the young-mode state and leads to the young-mode page. */
    public static void showYoungModeDialog(Context context, boolean open) {
        // A finishing Activity cannot take a new dialog window, so nothing is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(open ? R.string.young_mode_has_opened : R.string.young_mode_closed)
                .setMessage(open ? R.string.young_mode_opened_msg : R.string.young_mode_guide_msg)
                .setPositiveButton(open ? R.string.young_mode_close : R.string.young_mode_open,
                        (dialog, which) -> openYoungMode(context))
                .setNegativeButton(R.string.young_mode_i_know, null)
                .show();
    }

    /** The password is only on this device: it can't be sent; the user is told how to reset it. */
    public static void retrievePassword(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.young_mode_forget_password)
                .setMessage(R.string.young_mode_retrieve_password_msg)
                .setPositiveButton(R.string.young_mode_i_know, null)
                .show();
    }

    private static String hash(String password) {
        try {
            // UTF-8 makes the same password hash the same whatever the device's default charset.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, with negative bytes as their unsigned value (-1 gives
                // "ff"); 32 bytes give 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
