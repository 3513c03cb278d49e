/*
 * Wraps VideoView's private callbacks through reflection so that the prepared listener runs only
 * when probing the prepared player with getVideoWidth does not throw IllegalStateException. Each
 * constructor swaps the surface holder callback for a delegating one whose surfaceCreated re-hooks
 * the prepared listener, and resume and the two-argument setVideoURI re-hook it too. When a
 * private field cannot be read, the matching hook is skipped silently and plain VideoView
 * behaviour remains.
 */
package com.ralmeza.common.advertisement.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.util.Map;

public class HackyVideoView extends VideoView {

    public HackyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hookSurfaceCallback();
    }

    private void hookSurfaceCallback() {
        if (!isHackEnabled())
            return;

        final SurfaceHolder.Callback originalCallback =
                getPrivateField("mSHCallback", SurfaceHolder.Callback.class);
        if (originalCallback == null)
            return;

        SurfaceHolder.Callback hackCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
                originalCallback.surfaceChanged(holder, format, width, height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                originalCallback.surfaceCreated(holder);
                hookPreparedListener();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                originalCallback.surfaceDestroyed(holder);
            }
        };

        // Removing the original before adding the wrapper keeps surface events from reaching the
        // original twice, once directly and once through the delegate.
        getHolder().removeCallback(originalCallback);
        getHolder().addCallback(hackCallback);
        Log.e("HackyVideoView", "init2() replaced mSHCallback");
    }

    protected void hookPreparedListener() {
        if (!isHackEnabled())
            return;

        final MediaPlayer mediaPlayer =
                getPrivateField("mMediaPlayer", MediaPlayer.class);
        // The listener is read from VideoView's own field rather than from the player, so repeated
        // hooking wraps that stored listener instead of an earlier wrapper.
        final MediaPlayer.OnPreparedListener originalListener =
                getPrivateField("mPreparedListener", MediaPlayer.OnPreparedListener.class);
        if (mediaPlayer != null && originalListener != null) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer preparedPlayer) {
                    // we just care about exceptions thrown
                    try {
                        // If this probe throws IllegalStateException, the original listener is
                        // skipped and the prepare event is dropped without logging.
                        preparedPlayer.getVideoWidth();
                        originalListener.onPrepared(preparedPlayer);
                    } catch (IllegalStateException e) {
                    }
                }
            });
            Log.e("HackyVideoView", "postOpenVideo() replaced mPreparedListener");
        }
    }

    @Override
    public void resume() {
        super.resume();
        hookPreparedListener();
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        super.setVideoURI(uri, headers);
        hookPreparedListener();
    }

    /**
     * Looks the field up on VideoView, not on this subclass, and returns null if it is missing,
     * inaccessible or not of the requested type; accessibility is switched back off after the
     * read.
     */
    private <T> T getPrivateField(String fieldName, Class<T> type) {
        try {
            Field f = VideoView.class.getDeclaredField(fieldName);
            f.setAccessible(true);
            Object obj = f.get(this);
            f.setAccessible(false);
            return type.cast(obj);
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            return null;
        }
    }

    private boolean isHackEnabled() {
        return true;
    }

    public HackyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hookSurfaceCallback();
    }

    public HackyVideoView(Context context) {
        super(context);
        hookSurfaceCallback();
    }
}
