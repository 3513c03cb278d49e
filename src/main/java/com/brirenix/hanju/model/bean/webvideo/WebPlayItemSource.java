/*
 * Describes one playback source as three strings (src, srcName and page) plus a list of
 * PlayItemSourceLevel entries from the database model. WebVideoSourceResult holds one of these as
 * its source.
 */
package com.brirenix.hanju.model.bean.webvideo;

import com.brirenix.hanju.model.db.bean.PlayItemSourceLevel;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

@ServerData
public class WebPlayItemSource implements Serializable {
    /**
     * The setter stores whatever list it is given, including null, and the getter hands back that
     * same list rather than a copy.
     */
    private List<PlayItemSourceLevel> levels;
    private String page;
    private String src;
    private String srcName;

    public List<PlayItemSourceLevel> getLevels() {
        return levels;
    }

    public String getPage() {
        return page;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcName() {
        return srcName;
    }

    public void setLevels(List<PlayItemSourceLevel> levels) {
        this.levels = levels;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }
}
