/*
 * A reply carrying one SvrPreference; with only a getter, nothing in this class sets it.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model2.data.bean.SvrPreference;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * The user's posting preference.
 */
@ServerData
public class SvrPreferenceResult extends SvrBaseBean {
    private SvrPreference preference;

    public SvrPreference getPreference() {
        return preference;
    }
}
