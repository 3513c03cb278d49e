package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What the "more" entry of a home block opens; type 0 = nothing.
 */
public class SvrAction implements Serializable {

    /**
     * An unset type reads 0, so a missing action opens nothing.
     */
    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
