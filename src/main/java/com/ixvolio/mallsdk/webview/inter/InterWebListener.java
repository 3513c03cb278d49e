package com.ixvolio.mallsdk.webview.inter;

/**
 * Loading state of the page for the screen that shows it.
 */
public interface InterWebListener {
    /**
     * Called at 100% progress and again when the page finishes.
     */
    void hindProgressBar();

    /**
     * @param type 1001 页面加载失败
     */
    void showErrorView(int type);

    void startProgress(int newProgress);

    void showTitle(String title);
}
