package com.ixvolio.mallsdk.webview.inter;

/**
 * A native handler that the page calls by name; function (when the page waits for an answer)
 * takes the reply.
 */
public interface BridgeHandler {
    /**
     * function may be null; check it before replying, as DefaultHandler does.
     */
    void handler(String data, CallBackFunction function);
}
