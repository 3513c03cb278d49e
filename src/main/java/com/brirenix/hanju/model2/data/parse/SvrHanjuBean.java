/*
 * Extends SvrBaseBean with one page of SeriesView2 entries, paging data (more, offset) and extra
 * values: album, an albumCfg holding an SvrFamineUpdateCfg, and a discovery Cates.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.SeriesView2;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrHanjuBean extends SvrBaseBean {

    private int album;
    /**
     * albumCfg is a nested object that reads null when never set, so albumCfg.getFamineUpdate()
     * needs a null check first.
     */
    private SvrFamineUpdateCfg albumCfg;
    // 发现分类
    private Cates discovery;
    // 是否有更多
    private int more;
    // 翻页: 当前获取的偏移量
    private int offset;
    /**
     * seriesList starts null; offset and more are ints that read 0 when never set, so a fresh
     * instance reports offset 0.
     */
    private List<SeriesView2> seriesList;

    public int getAlbum() {
        return album;
    }

    public SvrFamineUpdateCfg getAlbumCfg() {
        return albumCfg;
    }

    public Cates getDiscovery() {
        return discovery;
    }

    public int getMore() {
        return more;
    }

    public int getOffset() {
        return offset;
    }

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setAlbum(int album) {
        this.album = album;
    }

    public void setAlbumCfg(SvrFamineUpdateCfg albumCfg) {
        this.albumCfg = albumCfg;
    }

    public void setDiscovery(Cates discovery) {
        this.discovery = discovery;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }
}
