package com.brirenix.hanju.model2.data.bean.helper;

import android.text.TextUtils;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.bean.FollowResult;

/**
 * Tells the user how following a star went: the server's tip when it worked, its message when not.
 */
public class FollowResultHandler {

    public static void handle(FollowResult result) {
        if (result == null) {
            return;
        }
        // Success shows the tip and failure shows the message. An empty text shows no toast at
        // all.
        String text = result.getSuccess() ? result.getTip() : result.getMessage();
        if (!TextUtils.isEmpty(text)) {
            ToastUtils2.show(text);
        }
    }
}
