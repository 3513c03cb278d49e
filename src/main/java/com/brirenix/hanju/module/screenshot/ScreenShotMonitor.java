/*
 * Watches the external images table while started and reports a screenshot of the page at most
 * once per image. Each store change makes checkLatest read the newest image. onImageAdded then
 * accepts it only if its name contains "screenshot", it is at most MAX_AGE_SECONDS old, and it
 * differs from the last accepted name. The listener then builds the page's data, which is sent
 * unless that data is disabled. start and stop can be paired again and again; release drops the
 * context and listener, after which start does nothing.
 */
package com.brirenix.hanju.module.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store while the page is in front: a new image named like a screenshot,
 * added in the last seconds, is taken as a screenshot of the page, whose data
 * (ScreenShotListener.createScreenShotData) is then reported.
 */
public class ScreenShotMonitor {
    /**
     * Compared with DATE_ADDED in seconds; an older image is taken as an earlier file, not a fresh
     * screenshot.
     */
    private static final long MAX_AGE_SECONDS = 10;
    /**
     * checkLatest reads the name from column 0 and the time added from column 1, matching this
     * order.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};

    public interface ScreenShotListener {
        ScreenShotData createScreenShotData();
    }

    private Context mContext;
    private ScreenShotListener mListener;
    private ContentObserver mObserver;
    private String mLastName;

    public ScreenShotMonitor(Context context, ScreenShotListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void start() {
        // Already registered, or released: starting twice would register a second observer.
        if (mObserver != null || mContext == null) {
            return;
        }
        // Changes are delivered on the main looper, so the query and the reporting run there.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest();
            }
        };
        try {
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
        } catch (SecurityException e) {
            // Without permission to watch the store the monitor stays unstarted, so stop has
            // nothing to unregister.
            mObserver = null;
        }
    }

    public void stop() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    public void release() {
        stop();
        mContext = null;
        mListener = null;
    }

    void checkLatest() {
        if (mContext == null || mListener == null) {
            return;
        }
        ContentResolver resolver = mContext.getContentResolver();
        // Sorting by DATE_ADDED descending puts the newest image first; only that row is read.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String name = cursor.getString(0);
            long added = cursor.getLong(1);
            onImageAdded(name, added);
        } catch (SecurityException e) {
            // No read permission for the media store: screenshots can't be seen.
        }
    }

    void onImageAdded(String name, long addedSeconds) {
        // DATE_ADDED is in seconds, so now is too; an image added at 1000 when now is 1012 is 12
        // seconds old and ignored.
        long now = System.currentTimeMillis() / 1000;
        if (name == null || !name.toLowerCase(Locale.ROOT).contains("screenshot")
                || now - addedSeconds > MAX_AGE_SECONDS || name.equals(mLastName)) {
            return;
        }
        // The media store tells of one image several times; it is reported once.
        mLastName = name;
        ScreenShotData data = mListener.createScreenShotData();
        if (data != null && data.isEnabled()) {
            ScreenshotReporter.send(mContext, data);
        }
    }
}
