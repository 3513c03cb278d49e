package com.brirenix.hanju.tv_library.media.source;

import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.tv_library.webview.VideoSourceLoader;

import java.lang.ref.WeakReference;

/**
 * Resolves an episode's page into playable addresses with the server's parsing scripts, run in
 * the WebView it is given. Player data hold one and ask it for each episode.
 */
public class WebPlayerSource {

    private final RalmezaWebView webView;

    public WebPlayerSource(RalmezaWebView webView) {
        this.webView = webView;
    }

    /**
     * Starts resolving; the callback gets the addresses (or pieces), or the error code.
     *
     * @param level quality level asked for
     * @param videoSrc the source's name
     */
    public void load(String pageUrl, String pid, String gvid, int level, String videoSrc, String extra,
            String sourceJo, String rewardToken, VideoSourceLoader.LoaderCallback callback) {
        // A new loader is made for each call, so no loader state carries over between episodes.
        VideoSourceLoader loader = new VideoSourceLoader(false, false);
        // The WebView is passed by weak reference, so a pending load does not by itself keep it
        // alive.
        loader.loadVideoSource(new WeakReference<>(webView), pageUrl, pid, gvid, level, videoSrc, extra,
                sourceJo, false, rewardToken, callback);
    }

    /** The page stops its scripts while the player's screen is away. */
    public void pause() {
        // Pair this with resume. Neither may be called after release.
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void release() {
        // After destroy, this source cannot load again.
        webView.destroy();
    }
}
