package com.ixvolio.mallsdk.webview.bridge;

import com.ixvolio.mallsdk.webview.inter.BridgeHandler;
import com.ixvolio.mallsdk.webview.inter.CallBackFunction;

/**
 * Answers calls to handler names nobody registered, so the page's callback still runs.
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            // A fixed reply, whatever the data. A null function means no answer is awaited.
            function.onCallBack("DefaultHandler response data");
        }
    }
}
