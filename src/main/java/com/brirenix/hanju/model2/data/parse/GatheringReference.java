/*
 * Serializable holder of a gathering's title, image and intro, three strings set and read through
 * plain accessors with no checks, so any of them can be null.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

public class GatheringReference implements Serializable {

    private String title;
    private String image;
    private String intro;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
