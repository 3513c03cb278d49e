package com.ralmeza.common.base.app;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Placeholder (declarations only) until P01 lands the real class.
 */
public class AppContextHolder {

    public static AppContextHolder getInstance() {
        throw new UnsupportedOperationException("not yet: P01");
    }

    public Context getContext() {
        throw new UnsupportedOperationException("not yet: P01");
    }

    public PackageInfo getPackageInfo() {
        throw new UnsupportedOperationException("not yet: P01");
    }
}
