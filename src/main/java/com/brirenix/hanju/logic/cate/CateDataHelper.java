package com.brirenix.hanju.logic.cate;

import android.text.TextUtils;

import com.brirenix.hanju.model.db.Cates;

/**
 * What a category entry shows: its name and icon; entries without a name are left out.
 */
public class CateDataHelper {

    public static String getCateName(Cates cate) {
        // A null cate gives an empty name but a null icon.
        return cate == null ? "" : cate.getName();
    }

    public static String getCateIcon(Cates cate) {
        return cate == null ? null : cate.getIcon();
    }

    public static boolean isValid(Cates cate) {
        return cate != null && !TextUtils.isEmpty(cate.getName());
    }

    /**
     * Shown only with both a name and an icon; isValid asks only for the name.
     */
    public static boolean shouldShow(Cates cate) {
        return isValid(cate) && !TextUtils.isEmpty(cate.getIcon());
    }
}
