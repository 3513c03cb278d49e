/*
 * Runs one episode's download on a background thread and keeps its row in the Room table in step
 * with it. The play address is resolved from the LitePal play item's sources, and the file is
 * fetched with a Range request for the bytes already on disk. Progress is written at most once a
 * second to the row as it is stored at that moment, so a pause or delete made elsewhere is noticed
 * and ends the loop. In every outcome except a stop, the download service is asked to start the
 * next queued row.
 */
package com.brirenix.hanju.cache;

import android.content.Context;
import android.text.TextUtils;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.bean.PlayItemSource;
import com.brirenix.hanju.model.db.bean.PlayItemSourceLevel;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.ralmeza.common.base.json.JsonUtils;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Downloads one queued episode (a downloadcacheview row) on its own thread into
 * LogDirectory.getPath(pid): the play address is resolved from the episode's stored sources at the
 * row's quality level, then fetched over HTTP, going on from what is already on disk. The row
 * holds the progress and the state (1 downloading, 2 done, 3 failed); a row set to another state
 * (paused) or deleted meanwhile stops the download. getState is 1 while running, 0 after; then the
 * download service is asked for the next waiting row.
 */
public class VideoDownloader {

    public interface NotificationListener {
        void onNotify(String title, String content);
    }

    /**
     * Minimum milliseconds between two progress writes to the database.
     */
    private static final long SAVE_INTERVAL = 1000;

    private final Context context;
    private final String title;
    private final DownloadCacheView row;
    /**
     * Volatile because getState is read from other threads while the download thread writes it.
     */
    private volatile int state;
    /**
     * Set from another thread by stop() and by the loop itself, and read by the download thread on
     * every buffer.
     */
    private volatile boolean stopped;
    private NotificationListener notificationListener;

    public VideoDownloader(Context context, String title, DownloadCacheView row) {
        // Holds the application context, so the running thread keeps no page alive.
        this.context = context.getApplicationContext();
        this.title = title;
        this.row = row;
    }

    public String getPid() {
        return row.getPid();
    }

    public String getSid() {
        return row.getSid();
    }

    public int getState() {
        return state;
    }

    public void setNotificationListener(NotificationListener listener) {
        this.notificationListener = listener;
    }

    public void start() {
        state = 1;
        new Thread(this::download).start();
    }

    /** Ends the download where it stands; the row keeps the state others saved. */
    public void stop() {
        stopped = true;
    }

    private void download() {
        CacheVideoDao dao = MyApplication.getAppRoomDB().cacheVideoDao();
        // Decides whether the finally block asks CacheFileUtils.startCache for the next row. It is
        // cleared only when the download was stopped.
        boolean next = true;
        try {
            String url = resolveUrl();
            String path = LogDirectory.getPath(row.getPid());
            if (TextUtils.isEmpty(url) || path == null) {
                // Error code 1 marks a row with no usable address or no storage path.
                fail(dao, 1);
                return;
            }
            row.setFullUrl(url);
            row.setState(1);
            // This saves the state together with the fields resolveUrl filled in (scid, subtitles,
            // level name, m3u8).
            dao.update(row);
            notifyProgress("正在缓存");

            File file = new File(path);
            // Bytes already on disk. For example, 5 MB on disk makes the request ask for
            // bytes=5242880- to go on from there.
            long done = file.isFile() ? file.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            // A 416 reply while the file length equals the stored total means the file is already
            // complete, so it is finished rather than failed.
            if (code == 416 && done > 0 && done == row.getTotalLength()) {
                finish(dao, done);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                // Any other HTTP status is stored as the row's error code.
                fail(dao, code);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 reply ignored the Range header. Resetting done makes the stream below open
                // with append false, which truncates the file and starts over.
                done = 0;
            }
            long length = connection.getContentLengthLong();
            // An unknown length (-1) gives an unknown total. Otherwise the total counts the bytes
            // already on disk: 5 MB on disk plus a 15 MB reply gives 20 MB.
            long total = length < 0 ? -1 : done + length;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[64 * 1024];
                long savedAt = System.currentTimeMillis();
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (System.currentTimeMillis() - savedAt >= SAVE_INTERVAL) {
                        savedAt = System.currentTimeMillis();
                        // A false result (row deleted, or no longer state 1) ends the loop as if
                        // stop() were called.
                        if (!saveProgress(dao, done, total)) {
                            stopped = true;
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (stopped) {
                // Writes the final byte count so a later start resumes from it. The row's state is
                // left as others set it.
                saveProgress(dao, done, total);
                next = false;
                return;
            }
            finish(dao, done);
        } catch (IOException | RuntimeException e) {
            // An exception after a stop is not stored as a failure. Any other exception stores
            // error code -1.
            if (stopped) {
                next = false;
            } else {
                fail(dao, -1);
            }
        } finally {
            // Runs on every path, including the early returns, so getState always drops to 0 when
            // the thread ends.
            state = 0;
            if (next) {
                CacheFileUtils.startCache(context);
            }
        }
    }

    /**
     * The full address of the row's quality level in the source the row was queued from (the
     * first source, the first level when they are not found); else the address saved before.
     */
    private String resolveUrl() {
        PlayItemView item = DataSupport.where("pid = ?", row.getPid()).findFirst(PlayItemView.class);
        String json = item == null ? null : item.getSources();
        List<PlayItemSource> sources = null;
        if (!TextUtils.isEmpty(json)) {
            // The stored sources may be a JSON array or a single object; both become a list.
            sources = json.trim().startsWith("[") ? JsonUtils.parseList(json, PlayItemSource.class)
                    : Collections.singletonList(JsonUtils.fromJson(json, PlayItemSource.class));
        }
        PlayItemSource source = null;
        if (sources != null) {
            for (PlayItemSource s : sources) {
                // Takes the first download-valid source, then replaces it with any later valid
                // source whose src equals the row's. The last match wins, and the first valid
                // source is used when none matches.
                if (s != null && s.isDownloadValid() && (source == null || TextUtils.equals(s.getSrc(), row.getSrc()))) {
                    source = s;
                }
            }
        }
        if (source == null) {
            // With no valid source, the address saved in the row from an earlier run is reused.
            return row.getFullUrl();
        }
        PlayItemSourceLevel level = source.getTargetLevel(row.getLevel());
        if (level == null || level.getFullUrl() == null) {
            // Falls back to the first level when the row's level is missing or has no address.
            level = source.getLevels().get(0);
        }
        row.setScid(source.getScid());
        row.setSubtitles(source.getSubtitles());
        row.setLevelName(level.getName());
        row.setM3u8(level.getIsM3U8());
        return level.getFullUrl();
    }

    /** Saves the progress to the row as it is stored now; false when it is no longer downloading. */
    private boolean saveProgress(CacheVideoDao dao, long done, long total) {
        // Reads the stored row rather than the in-memory one, so changes made elsewhere, such as a
        // pause, are seen and kept.
        DownloadCacheView saved = dao.findByPid(row.getPid());
        if (saved == null) {
            return false;
        }
        // The lengths are written even when the state is no longer 1, so a paused row still
        // records how far it got.
        saved.setCacheLength(done);
        saved.setTotalLength(total);
        dao.update(saved);
        if (saved.getState() != 1) {
            return false;
        }
        // With a known total this shows a percentage: 3 MB of 12 MB gives 25%. Without one it
        // shows whole megabytes via >> 20: 3145728 bytes gives 3M.
        notifyProgress(total > 0 ? "已缓存" + (done * 100 / total) + "%" : "已缓存" + (done >> 20) + "M");
        return true;
    }

    private void finish(CacheVideoDao dao, long length) {
        DownloadCacheView saved = dao.findByPid(row.getPid());
        if (saved == null) {
            return;
        }
        saved.setFullUrl(row.getFullUrl());
        saved.setCacheLength(length);
        // On finish the total is set to the byte count, so a later 416 check can compare the file
        // length against it.
        saved.setTotalLength(length);
        saved.setState(2);
        dao.update(saved);
        notifyProgress("缓存完成");
    }

    private void fail(CacheVideoDao dao, int errorCode) {
        // A row deleted meanwhile is neither updated nor reported.
        DownloadCacheView saved = dao.findByPid(row.getPid());
        if (saved == null) {
            return;
        }
        saved.setErrorCode(errorCode);
        saved.setState(3);
        dao.update(saved);
        notifyProgress("缓存失败");
    }

    private void notifyProgress(String content) {
        if (notificationListener != null) {
            notificationListener.onNotify(title, content);
        }
    }
}
