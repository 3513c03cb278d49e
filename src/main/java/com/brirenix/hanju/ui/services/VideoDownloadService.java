/*
 * Foreground service that runs at most one static VideoDownloader for cached episodes, with the
 * action chosen by an int "method" extra. Method 1 stops the current download when the intent's
 * pid or sid matches it, writing state 4 to its row. Method 2 stops it when its row exists. Any
 * other value, when caching is enabled and isPlayerActive holds, picks a row by pid or the first
 * waiting row, checks network type and mobile-data consent, then calls startDownload. Otherwise,
 * only free space is checked. Database work runs on worker threads, and stopping the downloader or
 * showing UI is posted to a main-looper handler.
 */
package com.brirenix.hanju.ui.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.cache.VideoDownloader;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.activity.OfflineCacheActivity;
import com.ralmeza.common.base.network.NetworkUtil;
import com.bsy.hz.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VideoDownloadService extends Service {

    /**
     * Static so the static updateNotification and the downloader callback can reach them. Both are
     * set in onCreate, which must run before any notification update.
     */
    private static NotificationCompat.Builder notificationBuilder;
    private static NotificationManager notificationManager;
    /**
     * The one active download; null or state 0 counts as idle. It is volatile because worker
     * threads read it while the main thread and startDownload replace it.
     */
    public static volatile VideoDownloader downloader;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = createNotificationBuilder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Uses id 199 on every start, the same id updateNotification posts with, so updates
        // replace this foreground notification.
        startForeground(199, notificationBuilder.build());

        if (intent != null) {
            // A missing extra gives 0, which skips both stop branches and goes to the start path
            // below.
            int method = intent.getIntExtra("method", 0);
            if (method == 1) {
                final String sid = intent.getStringExtra("sid");
                final String pid = intent.getStringExtra("pid");
                (new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        // A local snapshot lets the checks and getters below work on one instance
                        // even if the field is cleared meanwhile.
                        final VideoDownloader current = downloader;
                        if (current == null || current.getState() == 0) {
                            stopForeground(true);
                            return;
                        }

                        // && binds tighter than ||, so this matches when a non-empty pid equals
                        // the current pid, or a non-empty sid equals the current sid. For example,
                        // an empty pid with an equal sid still matches.
                        if (!StringUtils.isEmpty(pid) && StringUtils.equals(current.getPid(), pid)
                                || !StringUtils.isEmpty(sid) && StringUtils.equals(sid, current.getSid())) {
                            // The row is looked up by the intent's pid, not by the downloader's
                            // pid.
                            DownloadCacheView r = MyApplication.getAppRoomDB().cacheVideoDao().findByPid(pid);
                            if (r != null) {
                                r.setState(4);
                                MyApplication.getAppRoomDB().cacheVideoDao().update(r);
                            }
                            // The field is checked again on the main thread, because another stop
                            // may have cleared it after this was posted.
                            handler.post(() -> {
                                if (downloader != null) {
                                    downloader.stop();
                                    downloader = null;
                                }
                            });
                        } else {
                            stopForeground(true);
                        }
                    }
                }).start();

                // The stop request returns here and never reaches the cache and start checks
                // below.
                return super.onStartCommand(intent, flags, startId);

            } else if (method == 2) {
                (new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        final VideoDownloader current = downloader;
                        if (current == null || current.getState() == 0
                                || TextUtils.isEmpty(current.getPid())) {
                            stopForeground(true);
                            return;
                        }

                        // Stops only if a row exists for the current pid; unlike method 1, no row
                        // state is written.
                        DownloadCacheView r = MyApplication.getAppRoomDB().cacheVideoDao().findByPid(current.getPid());
                        if (r != null) {
                            handler.post(() -> {
                                if (downloader != null) {
                                    downloader.stop();
                                    downloader = null;
                                }
                            });
                        }
                    }
                }).start();

                return super.onStartCommand(intent, flags, startId);
            }
        }

        // Reached for a null intent or any method other than 1 and 2.
        if (!CacheFileUtils.isCacheEnabled()) {
            stopForeground(true);
            return super.onStartCommand(intent, flags, startId);
        }

        // This checks only whether LogDirectory.get() is non-null.
        if (isPlayerActive()) {
            (new Thread() {
                @Override
                public void run() {
                    super.run();
                    final DownloadCacheView r;
                    // With a null intent or an empty pid, the first waiting row is taken instead
                    // of a specific one.
                    String pid = intent != null ? intent.getStringExtra("pid") : "";
                    if (StringUtils.isEmpty(pid)) {
                        r = MyApplication.getAppRoomDB().cacheVideoDao().findFirstWaiting();
                    } else {
                        r = MyApplication.getAppRoomDB().cacheVideoDao().findByPid(pid);
                    }
                    if (r == null) {
                        stopForeground(true);
                        return;
                    }

                    int connectType = NetworkUtil.getNetworkType();
                    // Network types 0 and 1 end here without starting a download and without
                    // leaving the foreground.
                    if (connectType == 0 || connectType == 1) {
                        return;
                    }

                    // 非 wifi 网络下需确认是否允许移动网络缓存
                    if (connectType != 2) {
                        // If none of prompted, denied or allowed is set, a dialog is posted and
                        // this request ends. Denied or not-allowed also end it, so only an
                        // explicit allow reaches startDownload.
                        if (!CacheFileUtils.isMobileDownloadPrompted()
                                && !CacheFileUtils.isMobileDownloadDenied()
                                && !CacheFileUtils.isMobileDownloadAllowed()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CacheFileUtils.showMobileDownloadDialog(VideoDownloadService.this, "");
                                }
                            });
                            return;
                        } else if (CacheFileUtils.isMobileDownloadDenied()) {
                            return;
                        } else if (!CacheFileUtils.isMobileDownloadAllowed()) {
                            return;
                        }
                    }

                    // startDownload does nothing if a download is already running, so a second
                    // start request for another row is ignored.
                    startDownload(VideoDownloadService.this, r, handler);
                }
            }).start();

            return super.onStartCommand(intent, flags, startId);
        }

        // True only when space is short and at least one unfinished row exists. The query runs on
        // the io scheduler and the result is handled on the main thread.
        Observable.fromCallable(() -> {
            return !CacheFileUtils.hasEnoughSpace() && MyApplication.getAppRoomDB().cacheVideoDao().countUnfinished() > 0;

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(insufficient -> {
            if (insufficient) {
                CacheFileUtils.showNotice(VideoDownloadService.this, "空间不足", "剩余空间不足100M");
                // Pauses every download and leaves the foreground. When space is sufficient, this
                // call does nothing more.
                CacheFileUtils.pauseAllDownloads(VideoDownloadService.this);
                stopForeground(true);
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns null while idle, so callers cannot tell a stopped downloader from a missing one.
     */
    public static String getCurrentSid() {
        if (downloader == null || downloader.getState() == 0) {
            return null;
        }
        return downloader.getSid();
    }

    public static String getCurrentPid() {
        if (downloader == null || downloader.getState() == 0) {
            return null;
        }
        return downloader.getPid();
    }

    /**
     * While idle it returns 0 without a query; otherwise it runs a database count on the caller's
     * thread.
     */
    public static int getPendingCacheCount() {
        if (downloader == null || downloader.getState() == 0) {
            return 0;
        }
        return MyApplication.getAppRoomDB().cacheVideoDao().countUnfinished();
    }

    /**
     * Posts with id 199, so it replaces the foreground notification instead of adding a new one.
     */
    private static void updateNotification(String title, String content) {
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        notificationManager.notify(199, notificationBuilder.build());
    }

    private static boolean isPlayerActive() {
        return LogDirectory.get() != null;
    }

    /**
     * Synchronized on the class, so two worker threads cannot both see an idle downloader and each
     * create one. The title for series "A", episode 3 is "A第3集", while a movie uses the series
     * name alone.
     */
    private static synchronized void startDownload(Context context, DownloadCacheView r, Handler handler) {
        int connectType = NetworkUtil.getNetworkType();
        final VideoDownloader current = downloader;
        if (current == null || current.getState() == 0) {
            String title = r.getSeriesName() + "第" + r.getSerialNo() + "集";
            if (MediaUtils.isMovie(r.getSid())) {
                title = r.getSeriesName();
            }
            downloader = new VideoDownloader(context, title, r);
            downloader.setNotificationListener((t, content) -> updateNotification(t, content));
            downloader.start();

            // The network type is read again here; any type other than 2 shows the non-wifi toast
            // on the main thread.
            if (connectType != 2) {
                handler.post(() -> ToastUtils2.show(R.string.cache_without_wifi));
            }
        }
    }

    private NotificationCompat.Builder createNotificationBuilder() {
        // The channel is created only on API 26 and above, and only if it is absent. It is made
        // silent, with sound, lights and vibration off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notificationManager.getNotificationChannel("download_notify_id") == null) {
            NotificationChannel notificationChannel = new NotificationChannel("download_notify_id", "download_notify_name", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(this, OfflineCacheActivity.class);

        // Tapping the notification opens OfflineCacheActivity, with request code 0 and
        // FLAG_UPDATE_CURRENT.
        return new NotificationCompat.Builder(this, "download_notify_id")
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }
}
