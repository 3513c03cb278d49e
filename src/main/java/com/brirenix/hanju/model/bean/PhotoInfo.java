package com.brirenix.hanju.model.bean;

import java.io.Serializable;

/**
 * A picture or video on the device: its file path, the folder (album) it is in, whether it is
 * left out of the picker, and for videos the duration.
 */
public class PhotoInfo implements Serializable {

    public String path;
    public String folderName;
    public boolean excluded;
    public long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
