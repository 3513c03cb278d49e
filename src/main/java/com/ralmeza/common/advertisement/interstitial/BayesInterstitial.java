/*
 * Shows one interstitial ad loaded through BayesAdController, either as a single bitmap or as a
 * list of videos played one after another, inside views set up by the base class. bindListeners
 * builds the view, records touch-down points for click reports and starts the load. The controller
 * answers through onMaterialLoaded or onLoadFailed, and reads request identifiers back through the
 * SplashAdInfo getters. In video mode, progressTicker sends quartile and completion reports once
 * per second, while pause, resume, release and onPlayEnded stop playback and remove the ticker.
 * setVideoMode must come before the material arrives, and every listener call passes the type code
 * 4.
 */
package com.ralmeza.common.advertisement.interstitial;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ralmeza.common.advertisement.AdInfo;
import com.ralmeza.common.advertisement.listener.AdListener;
import com.ralmeza.common.advertisement.view.HackyVideoView;
import com.bayescom.sdk.AdMaterial;
import com.bayescom.sdk.BayesAdController;
import com.bayescom.sdk.SplashAdInfo;
import com.gallatro.RichMediaAd;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class BayesInterstitial extends BaseInterstitial implements SplashAdInfo {


    private ImageView imageView;
    private VideoView videoView;

    private AdInfo adInfo;
    private String mediaKey;
    private Integer startPosition;
    private BayesAdController bayesAgent;
    private WeakReference<Context> contextRef;

    /**
     * The controller is built from context.get() here, so the context must still be alive when
     * this object is created; initialPosition is only stored for now and is copied to the base
     * field when a video list starts.
     */
    public BayesInterstitial(WeakReference<Context> context, AdListener listener, ViewGroup containerView, AdInfo adInfo, String mediaKey,
                             int dialogWidth, boolean isFullScreen, boolean nonGifMode, Integer initialPosition) {
        super(listener, 4, containerView, dialogWidth, isFullScreen, nonGifMode);
        this.contextRef = context;
        this.adInfo = adInfo;
        this.mediaKey = mediaKey;
        this.startPosition = initialPosition;
        bayesAgent = new BayesAdController(context.get(), this);
    }

    /**
     * Keeps the image show report, onAdShown and onDisplayed to one per load; reload clears it so
     * a new ad is reported again.
     */
    private boolean imageShown;

    /**
     * adView becomes visible on every call, including calls from resume, but the reporting below
     * runs only on the first call since the last reload.
     */
    private void showImage() {
        adView.setVisibility(View.VISIBLE);
        if (imageShown) {
            return;
        }
        imageShown = true;
        bayesAgent.reportImageShow(imageView);
        if (listener != null) {
            listener.onAdShown(4);
        }
        onDisplayed();
    }

    /**
     * These getters return null when no AdInfo was supplied, so the controller's request then
     * carries no such value.
     */
    @Override
    public String getAdspotId() {
        return adInfo != null ? adInfo.adspotId : null;
    }

    @Override
    public String getAppVer() {
        return adInfo != null ? adInfo.appVer : null;
    }

    @Override
    public String getMediaId() {
        return adInfo != null ? adInfo.mediaId : null;
    }

    @Override
    public String getMediaKey() {
        return mediaKey;
    }

    @Override
    public String getSeriesSid() {
        return adInfo != null ? adInfo.seriesSid : null;
    }

    @Override
    public void reload() {
        // reload treats the ad as in the foreground and clears the load and shown flags, so that
        // bindListeners can build the view again and request a new ad, whose show is reported.
        paused = false;// 加个认为在前台
        loadRequested = false; // 为了要尝试继续再加载
        imageShown = false;
        bindListeners();
    }

    /**
     * In video mode with items left, this advances to the next item and returns. For three videos,
     * ends at index 0 and 1 advance, and only the end at index 2 closes the ad and destroys the
     * controller.
     */
    @Override
    protected void onPlayEnded() {
        handler.removeCallbacks(progressTicker);
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (videoMode && playIndex < videoList.size() - 1) {
            playIndex++;
            playVideo(videoList.get(playIndex));
            return;
        }
        if (listener != null) {
            listener.onAdClosed(4);
        }
        bayesAgent.destroy();

    }

    /**
     * Restored from savedPosition / 1000 when a video is prepared, so a resumed video keeps
     * counting from where it stopped rather than from zero.
     */
    private int playedSeconds = 0;
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Counts up one step per tick: playedSeconds is time played, secondsLeft is time
            // left. For duration 20, first quartile fires at played 5, midpoint at left 10, third
            // quartile at left 5, and completion when left reaches 0.
            int secondsLeft = duration - playedSeconds;
            if (playedSeconds == duration / 4) {
                bayesAgent.reportVideoFirstQuartile(playIndex);
            }
            if (secondsLeft == duration / 2) {
                bayesAgent.reportVideoMidpoint(playIndex);
            }
            if (secondsLeft == duration / 4) {
                bayesAgent.reportVideoThirdQuartile(playIndex);
            }
            // The ticker reschedules itself only while time remains. The checks use equality, so
            // each report fires on one tick; with duration 0, all four reports fire on the first
            // tick.
            if (secondsLeft > 0) {
                handler.postDelayed(progressTicker, 1000);
                playedSeconds++;
            } else {
                bayesAgent.reportVideoComplete(playIndex);
            }
        }
    };

    /**
     * The position is read before stopPlayback so that the next onPrepared can seek back to it,
     * and the ticker is removed so no quartile reports go out while paused.
     */
    @Override
    public void pause() {
        super.pause();
        if (videoView != null && videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
            handler.removeCallbacks(progressTicker);
        }
    }

    /**
     * Nothing happens until material has loaded. A video is restarted from its path; onPrepared
     * then seeks to savedPosition and skips the show and start reports because playedFlags already
     * marks that item.
     */
    @Override
    public void resume() {
        super.resume();
        paused = false;
        if (ready) {
            adView.setVisibility(View.VISIBLE);
            if (!videoMode) {
                showImage();
            } else {
                playVideo(videoList.get(playIndex));
            }
        }
    }

    @Override
    public void onShow() {
        if (listener != null) {
            listener.onAdExposed(4);
        }
    }

    /**
     * Also reached from the video error listener, so a playback error tears down the ticker and
     * the controller as well.
     */
    @Override
    public void release() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        handler.removeCallbacks(progressTicker);
        bayesAgent.destroy();
        super.release();
    }

    /**
     * Click reports send these values if no touch-down has been recorded yet.
     */
    private int touchX = -999, touchY = -999;

    @Override
    public void bindListeners() {
        initView(contextRef.get());
        // Returns false so the touch still reaches the click listener; only the touch-down point
        // is kept, and onClick sends it together with the view size.
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videoMode) {
                    bayesAgent.reportClick(adView.getContext(), touchX, touchY, adView.getWidth(), adView.getHeight());
                } else {
                    bayesAgent.reportVideoClick(adView.getContext(), playIndex, touchX, touchY, adView.getWidth(), adView.getHeight());
                }
                if (listener != null) {
                    listener.onAdClicked(4);
                }
            }
        });
        // The load is started only after both listeners are attached; its result arrives in
        // onMaterialLoaded or onLoadFailed.
        bayesAgent.loadAd();
    }

    /**
     * The branch depends only on videoMode, not on which lists came back, so a video ad needs
     * setVideoMode first.
     */
    @Override
    public void onMaterialLoaded(Map<Integer, String> adCodes, List<Bitmap> bitmapList,
                                 List<String> gifs, List<AdMaterial> videos, RichMediaAd richMediaAd, boolean isCached, boolean shortTimeOut) {
        containerView.setVisibility(View.VISIBLE);
        if (videoMode) {
            // Removing the ticker on detach stops the progress reports from being posted once the
            // video view has left the window.
            videoView = new HackyVideoView(contextRef.get()) {
                @Override
                protected void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                    if (handler != null) {
                        handler.removeCallbacks(progressTicker);
                    }
                    Log.d("zxf", "vv onDetachedFromWindow");
                }
            };
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(videoView, params);
            // playVideoList reads index 0, so the video list must hold at least one item.
            playVideoList(videos);
            ready = true;
        } else {
            Bitmap bitmap = null;
            if (bitmapList != null && !bitmapList.isEmpty()) {
                bitmap = bitmapList.get(0);
            }
            // A missing bitmap closes the ad through onAdClosed rather than reporting a failure.
            if (bitmap == null) {
                // 要么显示图片，要么跳过
                if (listener != null) {
                    listener.onAdClosed(4);
                }
                return;
            }
            imageView = new ImageView(contextRef.get());
            adContainer.addView(imageView);
            if (fullScreen) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                // Height is two thirds of the parent height, and width keeps the bitmap's aspect
                // ratio, rounded: parent 900 gives 600, and a 400x300 bitmap gives 0.5 +
                // 400*600/300 = 800.5, so 800.
                final int initHeight = ((ViewGroup) containerView.getParent()).getHeight() * 2 / 3; // 窗口高度2/3 作为图片高度
                final int imageWidth = (int) (0.5 + 1.0 * bitmap.getWidth() * initHeight / bitmap.getHeight());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, initHeight);
                imageView.setLayoutParams(params);
            }
            ready = true;
            if (listener != null) {
                listener.onDurationReady(duration);
            }
            imageView.setImageBitmap(bitmap);
            // When paused, the image stays hidden until resume calls showImage.
            if (!paused) {
                showImage();
            }
        }
    }

    @Override
    public void onLoadFailed(String exception) {
        if (listener != null) {
            listener.onAdFailed(4);
        }
    }

    private int savedPosition;

    /**
     * mediaPlayer is set only when a video is prepared, so before that only the base class state
     * changes.
     */
    @Override
    protected void setSoundEnabled(boolean enabled) {
        super.setSoundEnabled(enabled);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(enabled ? 1 : 0, enabled ? 1 : 0);
            }
        } catch (Exception e) {
            Log.e("zxf", "mp setVolume exception", e);
        }
    }


    private boolean videoMode;
    private int playIndex = 0;
    private List<AdMaterial> videoList;

    /**
     * Nothing resets this flag, so once set, the object stays in video mode.
     */
    @Override
    public void setVideoMode() {
        videoMode = true;
    }

    /**
     * The saved start position is handed to the base class, and playback always begins from the
     * first item.
     */
    private void playVideoList(List<AdMaterial> videos) {
        initialPosition = startPosition;
        videoList = videos;
        playIndex = 0;
        playVideo(videos.get(playIndex));
    }

    /**
     * Duration is passed to the listener even when paused; in that case the video is not started
     * and resume calls this again later.
     */
    private void playVideo(AdMaterial adMaterial) {
        String videoUrl = adMaterial.getVideoUrl();
        Log.d("zxf", "videoUrl:" + videoUrl);
        duration = adMaterial.getDuration();
        if (listener != null) {
            listener.onDurationReady(duration);
        }
        if (paused) {
            return;
        }
        videoView.setVideoPath(videoUrl);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                // onAdShown is sent only for the first item and only on its first prepare.
                if (playIndex == 0 && listener != null && !playedFlags.get(playIndex)) {
                    listener.onAdShown(4);
                }
                adView.setVisibility(View.VISIBLE);
                if (!playedFlags.get(playIndex)) {
                    bayesAgent.reportVideoShow(playIndex, videoView);
                    bayesAgent.reportVideoStart(playIndex);
                    savedPosition = 0;
                }
                // The first prepare of an item resets savedPosition to 0; after a pause at 7300
                // ms, the ticker resumes from 7.
                playedSeconds = savedPosition / 1000;
                handler.post(progressTicker);
                if (!playedFlags.get(playIndex)) {
                    onDisplayed();
                }
                playedFlags.put(playIndex, true);
                videoView.start();
                videoView.seekTo(savedPosition);
                // When not full screen, the video is sized to two thirds of the parent height with
                // the same aspect ratio: parent 900 and a 1280x720 video give 600 by 1066. It then
                // loops muted with the countdown shown.
                if (!fullScreen) {
                    try {
                        if (mediaPlayer.getVideoHeight() > 0 && mediaPlayer.getVideoWidth() > 0) {
                            final int containerWindowHeight = ((ViewGroup) containerView.getParent()).getHeight();
                            ViewGroup.LayoutParams params = videoView.getLayoutParams();
                            params.height = containerWindowHeight * 2 / 3;
                            params.width = params.height * mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
                            videoView.setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        Log.e("zxf", "mp getVideoWidth exception", e);
                    }
                    try {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                        mediaPlayer.setVolume(0, 0);
                        countdownView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.e("zxf", "mp start exception", e);
                    }
                }
            }
        });
        // Any playback error releases the whole ad; returning true marks the error as handled by
        // this listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                return true;
            }
        });
    }

    /**
     * Indexed by play position and set after an item's first prepare, this keeps the show and
     * start reports and onDisplayed to once per item across resumes.
     */
    private SparseBooleanArray playedFlags = new SparseBooleanArray();

    private MediaPlayer mediaPlayer;

    /**
     * The update is posted to the container's queue and applied to whichever of the image and
     * video views exists.
     */
    @Override
    public void onFocusChanged(boolean inFocus) {
        super.onFocusChanged(inFocus);
        containerView.post(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    applyFocus(imageView, inFocus);
                }
                if (videoView != null) {
                    applyFocus(videoView, inFocus);
                }
            }
        });
    }
}
