package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model.db.PictureSource;

import java.io.File;
import java.io.Serializable;

/**
 * A picture of the large-image viewers: a picture on the device (photoInfo) or one from the
 * server (source).
 */
public class ImageViewItemBean implements Serializable {

    private PhotoInfo photoInfo;
    private PictureSource source;

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public PictureSource getSource() {
        return source;
    }

    public void setSource(PictureSource source) {
        this.source = source;
    }

    /**
     * The image to load: the local File of a device picture, else the url of the server picture
     * (null when neither is set).
     */
    public Object getImage() {
        // A device picture wins when both are set. A photoInfo with a null path falls through to
        // source.
        if (photoInfo != null && photoInfo.getPath() != null) {
            return new File(photoInfo.getPath());
        }
        return source != null ? source.getImage() : null;
    }
}
