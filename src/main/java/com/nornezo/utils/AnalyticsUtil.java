/*
 * Runs two fire-and-forget network tasks on new threads: fetching a key string that
 * ToolUtil.saveKey stores, and posting a DES-encrypted play-statistics record. Neither task
 * reports its outcome to the caller.
 */
package com.nornezo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.stat.PlayStatBuilder;
import com.nornezo.authcode.DES;
import com.nornezo.config.Constants;

public class AnalyticsUtil {

    /**
     * 获取安全码
     */
    public void fetchSafeKey(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil httpUtil = new HttpUtil();
                String reslut = httpUtil.httpGet("http://clientapi.vod-sdk.example/Phone/safeKey");
                // A null or empty reply, which httpGet gives on any failure or non-200 status,
                // leaves the stored key and its time untouched.
                if(!TextUtils.isEmpty(reslut)){
                    ToolUtil.saveKey(context, reslut);
                }
            }
        }).start();
    }

    /**
     * 播放统计
     */
    public void reportPlay(Context context, String ccid, String cname, String videoUrl) {
        // Built before the thread starts, so the worker only encrypts and posts this finished
        // string.
        final String stat = PlayStatBuilder.getInstance(context).build(ccid, cname, "播放统计",
                Constants.CHANNEL_NAME, videoUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil httpUtil = new HttpUtil();
                // 加密key
                String sKey = "DES_KEY_PLACEHOLDER";
                String sKeyData = null;
                try {
                    sKeyData = DES.encryptDES(sKey, stat);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Nothing is sent if encryption threw or gave an empty string.
                if (sKeyData != null && sKeyData.length() > 0) {
                    httpUtil.httpPost("http://stats.vod-sdk.example/tcountService",
                            sKeyData);
                }
            }
        }).start();
    }
}
