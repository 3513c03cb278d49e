package com.brirenix.hanju.model2.data.bean.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirenix.hanju.logic.cate.CateDataHelper;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.ui.activity.browser.BrowserActivity;
import com.ralmeza.common.base.json.JsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opening a category entry (its page in the browser) and the parts of an entry the lists show
 * besides its name and icon (CateDataHelper).
 */
public class CateHelper {

    /** The source page sent along when an entry is opened from a category list. */
    public static final String source = "分类";

    public static void openCate(Context context, Cates cate, String source) {
        // With no context, no entry or an empty URL, nothing opens.
        if (context == null || cate == null || TextUtils.isEmpty(cate.getUrl())) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", cate.getUrl());
        intent.putExtra("title", CateDataHelper.getCateName(cate));
        intent.putExtra("src", source);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getImageUrl(Cates cate) {
        return cate == null ? null : cate.getImage();
    }

    public static String getLabelUrl(Cates cate) {
        return cate == null ? null : cate.getLabel();
    }

    /** The entries that have a name, hot ones first, otherwise in the order given. */
    public static List<Cates> sortCates(List<Cates> cates) {
        List<Cates> hot = new ArrayList<>();
        List<Cates> rest = new ArrayList<>();
        // cates must not be null. Entries that fail isValid are dropped. Each group keeps its own
        // order: A, B (hot), C gives B, A, C.
        for (Cates cate : cates) {
            if (CateDataHelper.isValid(cate)) {
                (cate.getHot() == 1 ? hot : rest).add(cate);
            }
        }
        hot.addAll(rest);
        return hot;
    }

    /** The query parameters held in extra, a JSON object; empty when there are none. */
    public static Map<String, String> buildParams(String extra) {
        Map<String, String> params = new HashMap<>();
        // An empty or null extra skips parsing, and the map stays empty.
        JsonObject json = TextUtils.isEmpty(extra) ? null : JsonUtils.fromJson(extra, JsonObject.class);
        if (json != null) {
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                // Only primitive values are kept. Nested objects, arrays and JSON null are
                // skipped.
                if (entry.getValue().isJsonPrimitive()) {
                    params.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        return params;
    }
}
