/*
 * Serialises the topic list with Gson and stores it under one key of a private preferences file,
 * replacing the previous list.
 */
package com.brirenix.hanju.utils;

import android.content.Context;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.google.gson.Gson;

import org.litepal.LitePalApplication;

import java.util.List;

/**
 * Keeps the topic square's latest list (as JSON) for the next start.
 */
public class TopicListCache {
    private static final String PREF_NAME = "topic_list_cache";
    private static final String KEY_TOPICS = "topics";

    public static void save(List<TopicInfo> topics) {
        // apply writes in the background; a null list is stored as the JSON text null.
        LitePalApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_TOPICS, new Gson().toJson(topics)).apply();
    }
}
