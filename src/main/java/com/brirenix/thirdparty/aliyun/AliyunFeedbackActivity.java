/*
 * Hosts the feedback SDK's fragment: onCreate opens a fragment transaction and registers a
 * callback with FeedbackAPI that places the SDK's fragment over the activity's content view, and
 * onDestroy clears that fragment from the SDK.
 */
package com.brirenix.thirdparty.aliyun;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import java.util.concurrent.Callable;

public class AliyunFeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final Fragment fragment = FeedbackAPI.getFeedbackFragment();
        // The transaction is committed only inside this callback, so nothing is shown until
        // FeedbackAPI invokes it.
        FeedbackAPI.setFeedbackFragment(new Callable() {
            @Override
            public Object call() throws Exception {
                transaction.replace(android.R.id.content, fragment);
                transaction.commit();
                return null;
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeedbackAPI.cleanFeedbackFragment();
    }
}
