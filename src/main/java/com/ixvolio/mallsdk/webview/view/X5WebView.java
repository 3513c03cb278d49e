/*
 * Messages travel both ways as JSON text. Native to page: callHandler builds a message;
 * queueMessage holds it while startupMessages is a list, and otherwise dispatchMessage posts it to
 * the main thread as a script call. Page to native: JsInterface.send posts the text to the main
 * thread, and handleMessageFromJs picks a handler and wraps the page's callbackId in a reply
 * function. resetBridge must run at page start and injectBridge at page finish.
 */
package com.ixvolio.mallsdk.webview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.ixvolio.mallsdk.webview.base.X5WebChromeClient;
import com.ixvolio.mallsdk.webview.inter.BridgeHandler;
import com.ixvolio.mallsdk.webview.inter.CallBackFunction;
import com.ixvolio.mallsdk.webview.utils.X5LogUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * X5 WebView with a JS bridge: the page calls native handlers through
 * window.WebViewJavascriptBridge.callHandler(name, data, callback) and registers its own with
 * registerHandler(name, handler(data, responseCallback)); native calls those with callHandler.
 * The bridge script is put into each page when it has loaded (JsX5WebViewClient); calls made
 * before that wait and go out then.
 */
public class X5WebView extends WebView {
    private static final String JS_INTERFACE = "MallJsBridge";
    /**
     * The guard at the start leaves an existing bridge untouched, with its handlers and pending
     * callbacks. Callbacks are kept as cb_1, cb_2 and so on; each runs once and is then deleted.
     */
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},cb={},id=0;window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){h[n]=f},"
            + "callHandler:function(n,d,c){var m={handlerName:n,data:d};if(c){var i='cb_'+(++id);cb[i]=c;m.callbackId=i}"
            + JS_INTERFACE + ".send(JSON.stringify(m))},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);if(m.responseId){var f=cb[m.responseId];"
            + "if(f){f(m.responseData);delete cb[m.responseId]}return}"
            + "var r=m.callbackId?function(d){" + JS_INTERFACE + ".send(JSON.stringify({responseId:m.callbackId,responseData:d}))}:function(){};"
            + "var g=h[m.handlerName];if(g)g(m.data,r)}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})()";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler;
    /**
     * Non-null means the page has no bridge yet and calls wait here; null means calls go out at
     * once. It starts as a list, so calls made before the first page finishes wait.
     */
    private List<String> startupMessages = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private X5WebChromeClient x5WebChromeClient;

    public X5WebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        x5WebChromeClient = new X5WebChromeClient(this, findActivity(context));
        setWebChromeClient(x5WebChromeClient);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public X5WebChromeClient getX5WebChromeClient() {
        return x5WebChromeClient;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * A null handler is ignored, so an earlier one for that name stays; a second handler replaces
     * the first.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null);
    }

    /**
     * Null data goes as JSON null. No callbackId is added, so the page's handler gets a reply
     * function that does nothing.
     */
    public void callHandler(String handlerName, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            return;
        }
        queueMessage(message.toString());
    }

    private void queueMessage(String messageJson) {
        if (startupMessages != null) {
            startupMessages.add(messageJson);
        } else {
            dispatchMessage(messageJson);
        }
    }

    private void dispatchMessage(String messageJson) {
        // quote makes the message a JS string literal, e.g. {"a":"b"} becomes "{\"a\":\"b\"}",
        // which the page script passes to JSON.parse.
        String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(messageJson) + ");";
        mainHandler.post(() -> evaluateJavascript(js, null));
    }

    /**
     * Puts the bridge into the page just loaded and sends the calls that waited for it.
     */
    public void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        // Set to null before sending, so calls made during the loop go straight out; waiting calls
        // go in the order they came.
        List<String> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (String message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * A new page has no bridge until it has loaded.
     */
    public void resetBridge() {
        // A list that is already waiting is kept, so its calls go to the next page that finishes.
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    void handleMessageFromJs(String json) {
        X5LogUtils.d("bridge message: " + json);
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            X5LogUtils.e("bad bridge message: " + json);
            return;
        }
        if (message.has("responseId")) {
            // 原生调用 JS 时不等待回复
            return;
        }
        String handlerName = message.optString("handlerName");
        Object rawData = message.opt("data");
        // A string stays as it is; an object or a number becomes its JSON text, e.g. {"a":1}; an
        // absent key or null gives null.
        String data = rawData == null || rawData == JSONObject.NULL ? null : rawData.toString();
        final String callbackId = message.optString("callbackId", null);
        // Without a callbackId the reply is dropped. A reply goes out at once through
        // dispatchMessage, not through the startup queue.
        CallBackFunction function = responseData -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", responseData == null ? JSONObject.NULL : responseData);
            } catch (JSONException e) {
                return;
            }
            dispatchMessage(response.toString());
        };
        // Unknown names go to defaultHandler; if none is set, the call is dropped and the page's
        // callback never runs.
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(data, function);
        }
    }

    private class JsInterface {
        @JavascriptInterface
        public void send(String json) {
            // Interface methods may run off the main thread, so the work moves to the main thread,
            // where the handler map is used.
            mainHandler.post(() -> handleMessageFromJs(json));
        }
    }
}
