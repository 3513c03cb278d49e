package com.brirenix.hanju.tv_library.js;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.brirenix.hanju.tv_library.common.DebugLog;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.ralmeza.common.base.app.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Calls a function of the server's parsing scripts (JsScriptProvider's general and extension
 * scripts) with string arguments and answers its result as text. The scripts run in a WebView of
 * its own on the main thread, and the caller waits for the answer, so a call made on the main
 * thread itself cannot be answered. Without scripts, on the main thread, or when the call fails
 * or takes too long, the answer is null.
 */
public class JsCallBuilder {

    private static final String TAG = "JsCallBuilder";
    private static final long TIMEOUT_MS = 3000;

    /**
     * All WebView work runs on the main looper, the thread that creates the WebView.
     */
    private static final Handler sJsHandler = new Handler(Looper.getMainLooper());
    /**
     * sWebView and sLoadedScripts are touched only inside runnables posted to the main thread, so
     * they need no lock.
     */
    private static WebView sWebView;
    private static String sLoadedScripts;

    public static String call(String function, String[] args) {
        // With both scripts empty this is just "\n", which isBlank treats as no scripts.
        final String scripts = JsScriptProvider.getGeneralJs() + "\n" + JsScriptProvider.getExtJs();
        if (StringUtils.isBlank(scripts)) {
            return null;
        }
        final String expression = build(function, args);
        final Handler handler = sJsHandler;
        // The method returns before posting anything, so a main-thread caller never blocks for
        // TIMEOUT_MS.
        if (Looper.myLooper() == handler.getLooper()) {
            // The answer comes on this very thread, so it cannot be waited for here.
            return null;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> result = new AtomicReference<>();
        handler.post(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                try {
                    if (sWebView == null) {
                        // The WebView is created once and kept for the process, with the app
                        // context from AppContextHolder.
                        sWebView = new WebView(AppContextHolder.getInstance().getContext());
                        sWebView.getSettings().setJavaScriptEnabled(true);
                    }
                    // Scripts are evaluated again only when their text changes, and always before
                    // the call expression is queued.
                    if (!scripts.equals(sLoadedScripts)) {
                        sWebView.evaluateJavascript(scripts, null);
                        sLoadedScripts = scripts;
                    }
                    sWebView.evaluateJavascript(expression, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // The result is set before countDown, so the waiting thread reads it
                            // after await returns.
                            result.set(decode(value));
                            done.countDown();
                        }
                    });
                } catch (Exception e) {
                    DebugLog.log(TAG, "call " + expression + ": " + e.getMessage());
                    // Counting down on failure keeps the caller from waiting the full timeout.
                    done.countDown();
                }
            }
        });
        try {
            // After a timeout the answer is null. A late value is still stored, but nothing reads
            // it.
            if (!done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                DebugLog.log(TAG, "timeout " + expression);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the answer is whatever has arrived, usually
            // null.
            Thread.currentThread().interrupt();
        }
        return result.get();
    }

    /** function('a', 'b') with each argument as a JS string literal (null as null). */
    static String build(String function, String[] args) {
        StringBuilder sb = new StringBuilder(function).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                // JSONObject.quote gives an escaped double-quoted literal, so build("f", {"a'b",
                // null}) gives f("a'b",null).
                sb.append(args[i] == null ? "null" : JSONObject.quote(args[i]));
            }
        }
        return sb.append(')').toString();
    }

    /** evaluateJavascript answers JSON: a quoted string is unquoted, null stays null. */
    private static String decode(String value) {
        // "undefined" is what a function with no return value gives.
        if (value == null || "null".equals(value) || "undefined".equals(value)) {
            return null;
        }
        if (value.startsWith("\"")) {
            try {
                // Wrapping the value in an array lets JSONArray parse a bare JSON string and undo
                // its escapes.
                return new JSONArray("[" + value + "]").getString(0);
            } catch (JSONException e) {
                return value;
            }
        }
        // Numbers, booleans and objects come back as their JSON text.
        return value;
    }
}
