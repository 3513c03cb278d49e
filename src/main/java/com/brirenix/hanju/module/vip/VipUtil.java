package com.brirenix.hanju.module.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirenix.hanju.event.ServerConfigSuccessEvent;
import com.brirenix.hanju.model.net.bean.GlobalConfig;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.ConfigApi;
import com.brirenix.hanju.tv_library.AppPref;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.json.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The switches of the server config (globalConfigs), kept in SharedPreferences. Every switch is
 * off until the server's config turns it on.
 * <ul>
 * <li>isVip: hj_tab_block == 1 (the V享 layout: hot tab hidden, community shown);</li>
 * <li>isVipEnabled: vne == 1 (VIP badges and entries);</li>
 * <li>isReviewMode: sver equals this build's version code (the build under store review);</li>
 * <li>isSpeedUpEnabled: pll == 1 (download speed-up for members).</li>
 * </ul>
 */
public class VipUtil {
    private static final String PREF_NAME = "server_config";

    private static final String KEY_CONF_VER = "conf_ver";
    private static final String KEY_CONFIG_CHANGED = "config_changed";
    private static final String KEY_TAB_BLOCK = "hj_tab_block";
    private static final String KEY_VNE = "vne";
    private static final String KEY_SVER = "sver";
    private static final String KEY_PLL = "pll";
    private static final String KEY_DL_TRIAL = "dl_trial";
    private static final String KEY_UPD_BANNER = "upd_banner";

    private static SharedPreferences sPrefs;
    private static final AtomicBoolean sFetching = new AtomicBoolean();
    private static boolean sVipTipShown;

    /**
     * synchronized, so concurrent first calls open the preferences only once.
     */
    private static synchronized SharedPreferences prefs() {
        if (sPrefs == null) {
            sPrefs = AppContextHolder.getInstance().getContext()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    /**
     * The app starts (from the launcher or a link): the saved config is loaded and the server is
     * asked for its config.
     */
    public static void onAppStart(boolean launcherOpen) {
        // Opens the preferences first, so the saved switches can be read before the server
        // answers.
        prefs();
        fetchConfig();
    }

    /**
     * Asks the server for its config and keeps a good answer (saveConfig). The answers that come in
     * meanwhile may each carry the newer version: while one request is out, no other is sent.
     */
    private static void fetchConfig() {
        // Only the caller that turns the flag from false to true sends a request. Every other
        // caller returns at once.
        if (!sFetching.compareAndSet(false, true)) {
            return;
        }
        // doFinally frees the flag however the request ends, so a later fetch can go out.
        ServiceFactory.create(ConfigApi.class).fetch()
                .subscribeOn(Schedulers.io())
                .doFinally(() -> sFetching.set(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A non-zero rescode keeps the config saved before. Request errors are dropped
                    // too, so the switches stay as they were.
                    if (result.getRescode() != 0) {
                        return;
                    }
                    saveConfig(result.getGlobalConfigs());
                }, throwable -> {
                });
    }

    /**
     * Keeps a config answer of the server and tells the pages (ServerConfigSuccessEvent), which
     * work out their tabs again.
     */
    public static void saveConfig(GlobalConfig config) {
        // All keys go into one editor, so the switches are replaced together and the changed flag
        // is cleared. A missing vne or pll stores 0 (off), and a missing sver stores -1, which
        // never matches a build.
        SharedPreferences.Editor editor = prefs().edit()
                .putInt(KEY_CONF_VER, config.getConf_ver())
                .putBoolean(KEY_CONFIG_CHANGED, false)
                .putInt(KEY_TAB_BLOCK, config.getHj_tab_block())
                .putInt(KEY_VNE, config.getVne() == null ? 0 : config.getVne())
                .putInt(KEY_SVER, config.getSver() == null ? -1 : config.getSver())
                .putInt(KEY_PLL, config.getPll() == null ? 0 : config.getPll())
                .putString(KEY_UPD_BANNER, config.getUpd_banner())
                .putString(KEY_DL_TRIAL, config.getDl_trial() == null ? null : JsonUtils.toJson(config.getDl_trial()));
        // apply writes to disk in the background, but reads through prefs() see the new values at
        // once.
        editor.apply();
        if (config.getSdstyle() != null) {
            // The series page style the server fixes (VideoJumpHelper.getJumpType).
            AppPref.putInt("config_sd_style", config.getSdstyle());
        }
        // Posted after the edit, so subscribers read the new switches.
        EventBus.getDefault().post(new ServerConfigSuccessEvent());
    }

    public static int getConfVersion() {
        return prefs().getInt(KEY_CONF_VER, 0);
    }

    /** The server has a newer config than the one kept: it is fetched again. */
    public static void setConfigChanged(boolean changed) {
        prefs().edit().putBoolean(KEY_CONFIG_CHANGED, changed).apply();
        // Only a change to true fetches again. Setting false just records it.
        if (changed) {
            fetchConfig();
        }
    }

    public static boolean isVip() {
        return prefs().getInt(KEY_TAB_BLOCK, 0) == 1;
    }

    public static boolean isVipEnabled() {
        return prefs().getInt(KEY_VNE, 0) == 1;
    }

    public static boolean isReviewMode() {
        // An sver of -1 (unset, or never saved) is never review mode, even though a failed version
        // lookup also gives -1.
        int sver = prefs().getInt(KEY_SVER, -1);
        return sver >= 0 && sver == versionCode();
    }

    /** The build under review shows no personal page links. */
    public static boolean isRestricted() {
        return isReviewMode();
    }

    /** The build under review offers no download. */
    public static boolean isDownloadForbidden() {
        return isReviewMode();
    }

    public static boolean isSpeedUpEnabled() {
        return prefs().getInt(KEY_PLL, 0) == 1;
    }

    public static String getTrialJson() {
        return prefs().getString(KEY_DL_TRIAL, null);
    }

    public static String getUpdateBannerText() {
        return prefs().getString(KEY_UPD_BANNER, null);
    }

    public static void setVipTipShown(boolean shown) {
        sVipTipShown = shown;
    }

    private static long versionCode() {
        Context context = AppContextHolder.getInstance().getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The long version code is compared with the int sver, so a code beyond int range
            // never matches.
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // -1 never equals a stored sver of 0 or more, so review mode stays off.
            return -1;
        }
    }
}
