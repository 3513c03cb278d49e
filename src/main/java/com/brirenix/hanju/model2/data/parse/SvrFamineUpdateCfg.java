/*
 * Wraps one int, famineUpdate, which SvrHanjuBean exposes through albumCfg; it reads 0 when never
 * set.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrFamineUpdateCfg {

    private int famineUpdate;

    public int getFamineUpdate() {
        return famineUpdate;
    }

    public void setFamineUpdate(int famineUpdate) {
        this.famineUpdate = famineUpdate;
    }
}
