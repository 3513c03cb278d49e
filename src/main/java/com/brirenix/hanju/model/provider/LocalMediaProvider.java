package com.brirenix.hanju.model.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brirenix.hanju.model.bean.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures on the device (MediaStore), oldest first, each with the folder it is in; load()
 * reads them (off the main thread) and getAllPhotos() gives the last read. Pictures whose file is
 * gone are marked excluded.
 */
public class LocalMediaProvider {

    /**
     * Replaced whole under the class lock and never changed in place, so readers always copy a
     * finished list.
     */
    private static List<PhotoInfo> sPhotos = new ArrayList<>();

    private final Context mContext;

    public LocalMediaProvider(Context context) {
        // Keeps the application context, so a provider held for long does not keep an activity
        // alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized List<PhotoInfo> getAllPhotos() {
        // Returns a copy, so callers may change it freely.
        return new ArrayList<>(sPhotos);
    }

    /**
     * Reads the pictures, then runs done on this thread.
     */
    public void load(Runnable done) {
        List<PhotoInfo> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        // query may return null. The loop then ends at once, and an empty list is published.
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                PhotoInfo info = new PhotoInfo();
                // Column indexes follow the order of columns above.
                info.path = cursor.getString(0);
                info.folderName = cursor.getString(1);
                info.dateAdded = cursor.getLong(2);
                // MediaStore can still list a file deleted behind its back, and DATA may be null.
                // Such entries are kept but excluded.
                info.excluded = info.path == null || !new File(info.path).exists();
                photos.add(info);
            }
        }
        synchronized (LocalMediaProvider.class) {
            sPhotos = photos;
        }
        if (done != null) {
            done.run();
        }
    }
}
