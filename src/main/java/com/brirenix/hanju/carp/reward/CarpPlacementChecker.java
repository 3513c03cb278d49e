/*
 * isValid is false for a null placement and for a null or empty channel. Any non-empty channel
 * string passes, without being checked against known channels.
 */
package com.brirenix.hanju.carp.reward;

import android.text.TextUtils;

import com.brirenix.hanju.model.bean.carp.CarpPlacement;

/**
 * A reward placement can be shown when the config names the ad channel that serves it.
 */
public class CarpPlacementChecker {
    public static boolean isValid(CarpPlacement placement) {
        return placement != null && !TextUtils.isEmpty(placement.getChannel());
    }
}
