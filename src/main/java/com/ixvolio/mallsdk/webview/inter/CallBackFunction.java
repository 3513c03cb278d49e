package com.ixvolio.mallsdk.webview.inter;

/**
 * The answer to one bridge call.
 */
public interface CallBackFunction {
    /**
     * data is the reply handed to the page's callback.
     */
    void onCallBack(String data);
}
