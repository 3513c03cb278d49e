package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * Placeholder for the Aliyun feedback SDK stand-in (part MEDIA writes it): declarations only.
 */
public class FeedbackAPI {

    public static void init(Application application, String appKey, String appSecret) {
        throw new UnsupportedOperationException("not yet: MEDIA");
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        throw new UnsupportedOperationException("not yet: MEDIA");
    }

    public static Fragment getFeedbackFragment() {
        throw new UnsupportedOperationException("not yet: MEDIA");
    }

    public static void setFeedbackFragment(Callable onShow, Callable onError) {
        throw new UnsupportedOperationException("not yet: MEDIA");
    }

    public static void cleanFeedbackFragment() {
        throw new UnsupportedOperationException("not yet: MEDIA");
    }
}
