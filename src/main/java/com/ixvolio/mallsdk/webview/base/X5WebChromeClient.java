/*
 * Forwards loading progress and page titles to an InterWebListener, if one is set. It also answers
 * the page's file inputs by opening a system content picker. The activity must pass the picker's
 * result to uploadMessageForAndroid5, which hands the chosen URIs back to the page and drops the
 * callback.
 */
package com.ixvolio.mallsdk.webview.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixvolio.mallsdk.webview.inter.InterWebListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Progress and title for the screen, and the page's file input: the picker's result comes back
 * through the activity's onActivityResult to uploadMessageForAndroid5.
 */
public class X5WebChromeClient extends WebChromeClient {
    /**
     * Request code the activity checks in onActivityResult before calling
     * uploadMessageForAndroid5.
     */
    public static final int FILE_CHOOSER_RESULT_CODE_5 = 5174;

    private final Activity activity;
    private InterWebListener webListener;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public X5WebChromeClient(WebView webView, Activity activity) {
        this.activity = activity;
    }

    public void setWebListener(InterWebListener listener) {
        webListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webListener != null) {
            webListener.startProgress(newProgress);
            // At 100 the load is done and the bar is hidden after its last update.
            if (newProgress >= 100) {
                webListener.hindProgressBar();
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webListener != null) {
            webListener.showTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // With no activity nothing can be picked, so the chooser is reported as not shown.
        if (activity == null) {
            return false;
        }
        if (uploadMessageAboveL != null) {
            // A request still waiting is answered with null first, so the earlier input gets its
            // answer before this one replaces it.
            uploadMessageAboveL.onReceiveValue(null);
        }
        uploadMessageAboveL = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is allowed, but only openable content.
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_RESULT_CODE_5);
        return true;
    }

    public void uploadMessageForAndroid5(Intent intent, int resultCode) {
        if (uploadMessageAboveL == null) {
            return;
        }
        Uri[] result = null;
        // A cancelled pick or a missing intent leaves result null, which tells the page nothing
        // was chosen.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // ClipData carries a multiple selection. With none, the single data URI is used. With
            // neither, the result stays null.
            if (intent.getClipData() != null) {
                result = new Uri[intent.getClipData().getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = intent.getClipData().getItemAt(i).getUri();
                }
            } else if (intent.getData() != null) {
                result = new Uri[]{intent.getData()};
            }
        }
        uploadMessageAboveL.onReceiveValue(result);
        // Cleared so a later stray result returns early instead of answering the page twice.
        uploadMessageAboveL = null;
    }
}
