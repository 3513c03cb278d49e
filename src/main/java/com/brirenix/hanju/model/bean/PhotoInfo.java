package com.brirenix.hanju.model.bean;

import java.io.Serializable;

/**
 * A picture or video on the device: its file path, the folder (album) it is in, whether it is
 * left out of the picker, for videos the duration, and when it was added (seconds); sorted, the
 * newest comes first.
 */
public class PhotoInfo implements Serializable, Comparable<PhotoInfo> {

    public String path;
    public String folderName;
    public boolean excluded;
    public long duration;
    public long dateAdded;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int compareTo(PhotoInfo other) {
        // The arguments are swapped to sort in descending order, so 200 comes before 100.
        // Long.compare avoids the overflow that subtracting could cause.
        return Long.compare(other.dateAdded, dateAdded);
    }
}
