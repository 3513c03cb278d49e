package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.Cates;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * Where an outside series is found (the search answer for a series name and source): its play
 * mode (3 and above: not playable here), danmu/lmd/wmode flags, a notice and the discovery
 * category.
 */
@ServerData
public class SvrSourceRef {

    /**
     * Test playability as mode < 3; for example, 2 plays here and 3 or 4 do not.
     */
    private int mode;
    private int danmu;
    private int lmd;
    private int wmode;
    private String notice;
    /**
     * No setter; null until filled from the reply.
     */
    private Cates discovery;

    public int getMode() {
        return mode;
    }

    public int getDanmu() {
        return danmu;
    }

    public int getLmd() {
        return lmd;
    }

    public int getWmode() {
        return wmode;
    }

    public String getNotice() {
        return notice;
    }

    public Cates getDiscovery() {
        return discovery;
    }
}
