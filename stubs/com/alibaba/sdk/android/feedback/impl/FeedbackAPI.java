package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Aliyun feedback SDK's FeedbackAPI (no registry serves it): the feedback service
 * is not there, so its fragment only says that feedback is unavailable; it is ready at once.
 */
public final class FeedbackAPI {

    private static Fragment sFragment;
    private static JSONObject sAppExtInfo;

    private FeedbackAPI() {
    }

    /** Nothing to connect to: the service is not there. */
    public static void init(Application application, String appKey, String appSecret) {
    }

    /** Keeps the user's details that feedback would carry. */
    public static void setAppExtInfo(JSONObject extInfo) {
        sAppExtInfo = extInfo;
    }

    public static Fragment getFeedbackFragment() {
        if (sFragment == null) {
            sFragment = new UnavailableFragment();
        }
        return sFragment;
    }

    /** Runs {@code onShow} now, the fragment being ready; {@code onError} if that throws. */
    public static void setFeedbackFragment(Callable<?> onShow, Callable<?> onError) {
        try {
            onShow.call();
        } catch (Exception e) {
            if (onError != null) {
                try {
                    onError.call();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void cleanFeedbackFragment() {
        sFragment = null;
    }

    public static class UnavailableFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("意见反馈暂不可用");
            return text;
        }
    }
}
