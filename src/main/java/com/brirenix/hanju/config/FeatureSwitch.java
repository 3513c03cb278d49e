package com.brirenix.hanju.config;

import com.brirenix.hanju.tv_library.AppPref;

/**
 * Features that can be switched on per install; each is off until its setting
 * ("feature_" + name) is set.
 */
public enum FeatureSwitch {
    aliBenefit;

    public boolean isEnabled() {
        // The key is "feature_" plus the constant's name, e.g. feature_aliBenefit; unset means
        // off.
        return AppPref.getBoolean("feature_" + name(), false);
    }
}
