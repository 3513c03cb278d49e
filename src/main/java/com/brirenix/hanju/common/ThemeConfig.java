package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;

import org.litepal.LitePalApplication;

/**
 * Day / night theme. The chosen mode is stored: 0 day, 1 night, 2 follow the system.
 */
public class ThemeConfig {
    /**
     * Companion and INSTANCE are the same object; the methods themselves are static.
     */
    public static final ThemeConfig Companion = new ThemeConfig();
    public static final ThemeConfig INSTANCE = Companion;
    public static final ModeState mode = new ModeState();

    private static final String PREF_NAME = "theme_config";
    private static final String KEY_MODE = "day_night_mode";

    /**
     * Set when the shown theme flips, and stays true until setThemeChanged(false).
     */
    private static boolean sThemeChanged;

    /** The base context of an activity, with the night bit of the chosen mode. */
    public static Context wrap(Context base) {
        // A copy, so the base context's own configuration is left alone.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        int night = Mode.isNightMode() ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        // When the night bit already matches, the base is returned as is and no new context is
        // made.
        if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == night) {
            return base;
        }
        // Only the night bits change and the UI type bits stay: uiMode 0x11 (normal, night no)
        // becomes 0x21 with night on.
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
        return base.createConfigurationContext(config);
    }

    /** Following the system, a change of the system's night mode rebuilds the activity. */
    public static void applyConfiguration(Configuration newConfig, Activity activity) {
        // Day and night modes do not depend on the system, so its changes are ignored there.
        if (Mode.currentMode() != 2) {
            return;
        }
        int night = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int shown = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // A recreate only when the shown theme differs, so an unchanged value does not rebuild the
        // activity.
        if (night != shown) {
            sThemeChanged = true;
            activity.recreate();
        }
    }

    public static boolean isDarkMode() {
        return Mode.isNightMode();
    }

    public static boolean isNightMode() {
        return Mode.isNightMode();
    }

    public static boolean isThemeChanged() {
        return sThemeChanged;
    }

    public static void setThemeChanged(boolean changed) {
        sThemeChanged = changed;
    }

    private static SharedPreferences prefs() {
        return LitePalApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static class Mode {
        public static int currentMode() {
            // Nothing stored yet means 0, the day theme.
            return prefs().getInt(KEY_MODE, 0);
        }

        public static int savedMode() {
            return currentMode();
        }

        /** The mode that following the system gives now. */
        public static int defaultMode() {
            return isSystemDarkMode() ? 1 : 0;
        }

        public static boolean isSystemDarkMode() {
            // Resources.getSystem() is not touched by wrap(), so this gives the system's own night
            // setting.
            return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
        }

        /** Stores the mode without changing what is shown. */
        public static void setSavedMode(int mode) {
            // apply() writes to disk later, but a read right after already sees the new mode.
            prefs().edit().putInt(KEY_MODE, mode).apply();
        }

        /** Stores the mode and applies it to the activities from now on. */
        public static void setMode(int mode) {
            // Read before storing, so a change that leaves the look the same (0 to 2 on a light
            // system) is not marked.
            boolean wasNight = isNightMode();
            setSavedMode(mode);
            // Any mode other than 1 or 2 is applied as day.
            AppCompatDelegate.setDefaultNightMode(mode == 1 ? AppCompatDelegate.MODE_NIGHT_YES
                    : mode == 2 ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_NO);
            if (wasNight != isNightMode()) {
                sThemeChanged = true;
            }
        }

        public static boolean isNightMode() {
            int mode = currentMode();
            // Mode 2 asks the system each time, so the answer follows the system without anything
            // being stored.
            return mode == 1 || (mode == 2 && isSystemDarkMode());
        }

        public static boolean isDarkMode() {
            return isNightMode();
        }

        public static boolean isNight() {
            return isNightMode();
        }

        public static boolean isDark() {
            return isNightMode();
        }

        public static void setDarkMode(boolean dark) {
            setMode(dark ? 1 : 0);
        }

        /** Titles are set in regular weight on the night theme, bold on the day theme. */
        public static boolean isNormalTitleStyle() {
            // Night gives regular titles, day bold ones.
            return isNightMode();
        }
    }

    /** The mode as an object, for callers that hold it. */
    public static class ModeState {
        public boolean isNightMode() {
            return Mode.isNightMode();
        }

        public void setNightMode(boolean night) {
            Mode.setDarkMode(night);
        }

        public boolean isDarkMode() {
            return Mode.isNightMode();
        }
    }
}
