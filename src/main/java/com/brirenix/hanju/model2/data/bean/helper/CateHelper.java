package com.brirenix.hanju.model2.data.bean.helper;

import android.content.Context;

import com.brirenix.hanju.model.db.Cates;

/** Placeholder until MODEL's CateHelper is merged: only the member SlideCateAdapter calls. */
public class CateHelper {

    public static void openCate(Context context, Cates cate, String source) {
        throw new UnsupportedOperationException("not yet: MODEL");
    }
}
