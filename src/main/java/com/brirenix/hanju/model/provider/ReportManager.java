package com.brirenix.hanju.model.provider;

import android.content.Context;

import com.android.volley.Response;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.bean.UploadToken;
import com.brirenix.hanju.model.upload.UploadFileManager;
import com.brirenix.hanju.module.net.request.GetTokenRequest;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.json.JsonUtils;

/**
 * Sends the app's log to the server when the user reports a problem (a player error, or from the
 * settings): an upload token is asked for, then UploadFileManager uploads the zipped log with the
 * page, the error code and what was playing. The callback gets the text to show.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(Context context, final UploadFileManager.LogUploadCallback callback, final String page,
                       final String code, final String title, final Integer index) {
        // Example: title "A" with index 3 gives "A_3", and with index null gives "A". Without a
        // title there is no ext.
        final String ext = title == null ? null : title + (index == null ? "" : "_" + index);
        // The token endpoint is relative to the configured base URL.
        String url = AppContextHolder.getInstance().getBaseUrl() + "/api/file/logUpload";
        GetTokenRequest request = new GetTokenRequest(url, (Response.Listener<String>) response -> {
            UploadToken token = JsonUtils.fromJson(response, UploadToken.class);
            // With a missing or invalid token the report ends with the failure text, and no upload
            // is tried.
            if (token == null || !token.isValid()) {
                finish(callback, "上报失败");
                return;
            }
            UploadFileManager.getInstance().reportLog(token.uploadToken, page, code, ext, callback);
        }, volleyError -> finish(callback, "上报失败"));
        // Tagged with the context, so the request can be cancelled with that tag through Volley's
        // queue.
        request.setTag(context);
        MyApplication.getInstance().getReqQ().add(request);
    }

    private static void finish(UploadFileManager.LogUploadCallback callback, String msg) {
        // callback may be null; the report then runs without telling anyone.
        if (callback != null) {
            callback.complete(msg);
        }
    }
}
