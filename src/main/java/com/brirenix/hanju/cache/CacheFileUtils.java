package com.brirenix.hanju.cache;

import android.content.Context;
import android.content.Intent;
import android.os.StatFs;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.CacheDirUtil;
import com.brirenix.hanju.ui.services.VideoDownloadService;
import com.ralmeza.common.base.network.NetworkUtil;

import java.io.File;
import java.util.List;

/**
 * The offline cache: its switches, the queue of episodes to download (Room downloadcacheview; row
 * state 0 waiting, 1 downloading, 2 done, 4 paused), their files, and the download service that
 * works the queue ("method" 1 stops the download of a sid/pid, 2 stops the current one; no method
 * starts the next waiting row, or the row of "pid").
 */
public class CacheFileUtils {

    private static final String KEY_CACHE_ENABLED = "cache_enabled";
    /** 0 never asked, 1 asked, 2 allowed, 3 denied. */
    private static final String KEY_MOBILE_DOWNLOAD = "cache_mobile_download";
    private static final String KEY_WIFI_TIP_SHOWN = "cache_wifi_tip_shown";
    /**
     * 104,857,600 bytes; hasEnoughSpace needs strictly more than this.
     */
    private static final long MIN_FREE_SPACE = 100L * 1024 * 1024;

    public static boolean isCacheEnabled() {
        // The cache is on until it is switched off.
        return AppPref.getBoolean(KEY_CACHE_ENABLED, true);
    }

    public static void setCacheEnabled(boolean enabled) {
        AppPref.putBoolean(KEY_CACHE_ENABLED, enabled);
    }

    /**
     * Value 1 is neither allowed nor denied, so on a mobile network the queue is still stopped.
     */
    public static boolean isMobileDownloadPrompted() {
        return AppPref.getInt(KEY_MOBILE_DOWNLOAD, 0) == 1;
    }

    public static boolean isMobileDownloadAllowed() {
        return AppPref.getInt(KEY_MOBILE_DOWNLOAD, 0) == 2;
    }

    public static boolean isMobileDownloadDenied() {
        return AppPref.getInt(KEY_MOBILE_DOWNLOAD, 0) == 3;
    }

    /**
     * Tells that downloads wait for Wi-Fi (message, or the default text); asked once, the downloads
     * then stay for Wi-Fi.
     */
    public static void showMobileDownloadDialog(Context context, String message) {
        AppPref.putInt(KEY_MOBILE_DOWNLOAD, 1);
        ToastUtils2.show(message == null || message.isEmpty() ? "当前为移动网络，缓存将在连接Wi-Fi后继续" : message);
    }

    /** More than 100 MB free where the downloads are kept. */
    public static boolean hasEnoughSpace() {
        File dir = LogDirectory.get();
        // Without a download folder there is never enough space.
        return dir != null && new StatFs(dir.getAbsolutePath()).getAvailableBytes() > MIN_FREE_SPACE;
    }

    public static void showNotice(Context context, String title, String content) {
        ToastUtils2.show(title + "：" + content);
    }

    /** Queues the episode at the quality level; false when it is queued already. */
    public static boolean addCacheTask(PlayItemView item, int quality) {
        // Rows are keyed by pid, so an item without one cannot be queued.
        if (item == null || item.getPid() == null) {
            return false;
        }
        CacheVideoDao dao = MyApplication.getAppRoomDB().cacheVideoDao();
        // One row per episode, whatever the quality; a second request for the same pid is refused.
        if (dao.findByPid(item.getPid()) != null) {
            return false;
        }
        DownloadCacheView row = new DownloadCacheView();
        row.setSid(item.getSid());
        row.setPid(item.getPid());
        row.setSerialNo(item.getSerialNo());
        row.setSrc(item.getSrcUrl());
        row.setLevel(quality);
        // New rows wait; the service picks them up once started.
        row.setState(0);
        row.setAddTime(System.currentTimeMillis());
        SeriesView2 series = SeriesDao.getSeriesView(item.getSid());
        // Without series data the row keeps no name or image.
        if (series != null) {
            row.setSeriesName(series.getName());
            row.setImage(series.getImage());
        }
        // An insert Room reports as -1 counts as not queued.
        return dao.insert(row) != -1;
    }

    /** Lets the download service work the queue. */
    public static void startCache(Context context) {
        context.startService(new Intent(context, VideoDownloadService.class));
    }

    public static void stopDownload(String sid, String pid) {
        // The application context lets this run without an Activity.
        Context context = MyApplication.getInstance();
        Intent intent = new Intent(context, VideoDownloadService.class);
        intent.putExtra("method", 1);
        intent.putExtra("sid", sid);
        intent.putExtra("pid", pid);
        context.startService(intent);
    }

    /** Pauses every unfinished download and stops the current one. */
    public static void pauseAllDownloads(Context context) {
        // Rows are set to paused before the stop is sent; this runs queries on the calling thread.
        setState(MyApplication.getAppRoomDB().cacheVideoDao().getUnFinishVideos(), 4);
        Intent intent = new Intent(context, VideoDownloadService.class);
        intent.putExtra("method", 2);
        context.startService(intent);
    }

    /** Pauses the queue when the cache is switched off; the current download (pid) stops. */
    public static void pauseDownloads(Context context, String pid, Object item) {
        new Thread(() -> pauseAllDownloads(context)).start();
    }

    /** Puts the paused downloads back in the queue and starts it, from pid when given. */
    public static void resumeDownloads(Context context, String pid) {
        new Thread(() -> {
            CacheVideoDao dao = MyApplication.getAppRoomDB().cacheVideoDao();
            for (DownloadCacheView row : dao.getUnFinishVideos()) {
                // Only paused rows go back to waiting; a row still marked downloading is left as
                // it is.
                if (row.getState() == 4) {
                    row.setState(0);
                    dao.update(row);
                }
            }
            Intent intent = new Intent(context, VideoDownloadService.class);
            // A null pid lets the service start the next waiting row.
            intent.putExtra("pid", pid);
            context.startService(intent);
        }).start();
    }

    /** At the start: the queue goes on when it has unfinished episodes and the cache is on. */
    public static void checkCache(Context context) {
        new Thread(() -> {
            // Runs on its own thread because it queries Room.
            if (isCacheEnabled() && MyApplication.getAppRoomDB().cacheVideoDao().countUnfinished() > 0) {
                startCache(context);
            }
        }).start();
    }

    /** On Wi-Fi the queue goes on; on a mobile network it stops unless mobile downloads are allowed. */
    public static void onNetworkChanged(Context context) {
        int type = NetworkUtil.getNetworkType(context);
        if (type == NetworkUtil.TYPE_WIFI) {
            checkCache(context);
        } else if (type == NetworkUtil.TYPE_MOBILE && !isMobileDownloadAllowed()) {
            Intent intent = new Intent(context, VideoDownloadService.class);
            intent.putExtra("method", 2);
            context.startService(intent);
        }
    }

    public static boolean hasShownWifiTip() {
        return AppPref.getBoolean(KEY_WIFI_TIP_SHOWN, false);
    }

    /** Once, off Wi-Fi: tells that caching uses mobile data. */
    public static void showNetworkTip(Context context, boolean hasShown) {
        // On Wi-Fi nothing is stored, so the tip can still show later off Wi-Fi.
        if (hasShown || NetworkUtil.getNetworkType(context) == NetworkUtil.TYPE_WIFI) {
            return;
        }
        ToastUtils2.show("当前为非Wi-Fi网络，缓存将消耗流量");
        // Marked only after the toast, so the tip shows once.
        AppPref.putBoolean(KEY_WIFI_TIP_SHOWN, true);
    }

    /** Deletes the downloaded video files of the episodes. */
    public static void deleteFiles(List<String> pids) {
        for (String pid : pids) {
            String path = LogDirectory.getPath(pid);
            if (path != null) {
                // A file that is missing or cannot be deleted is passed over without an error.
                new File(path).delete();
            }
        }
    }

    /** Deletes the folders of downloaded pieces (segmented videos) of the episodes. */
    public static void deleteDirs(List<String> pids) {
        for (String pid : pids) {
            String path = LogDirectory.getPath(pid);
            if (path != null) {
                // The folder is the file path without its extension: ".../abc.mp4" gives
                // ".../abc".
                deleteTree(new File(path.substring(0, path.lastIndexOf('.'))));
            }
        }
    }

    /** Removes the episodes from the queue. */
    public static void clearCacheRecords(List<String> pids) {
        // An empty list sends no query.
        if (!pids.isEmpty()) {
            MyApplication.getAppRoomDB().cacheVideoDao().deleteByPids(pids);
        }
    }

    /** Empties the temporary files folder. */
    public static void clearCache(Context context) {
        File dir = CacheDirUtil.getCacheDir();
        // Only the folder's contents go; the folder itself stays.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteTree(file);
            }
        }
    }

    /**
     * One update per row, on the calling thread.
     */
    private static void setState(List<DownloadCacheView> rows, int state) {
        CacheVideoDao dao = MyApplication.getAppRoomDB().cacheVideoDao();
        for (DownloadCacheView row : rows) {
            row.setState(state);
            dao.update(row);
        }
    }

    private static void deleteTree(File file) {
        // Children are deleted first because a directory that is not empty cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
