/*
 * A process-wide singleton that owns at most one floating mini-player and moves it between
 * activities' content frames. add registers for events and builds the view once for a stream id.
 * attach puts the view into a container and remembers that container as mContainer; if attach
 * comes before add, the view is placed when it is created. remove runs on the main thread, takes
 * the view out and clears it, then unregisters. The close button and LivePlayFinishEvent both
 * trigger remove.
 */
package com.ixvolio.mallsdk.live.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ixvolio.mallsdk.common.MallContext;
import com.ixvolio.mallsdk.common.event.LivePlayFinishEvent;
import com.ixvolio.mallsdk.common.log.FloatingMagnetView;
import com.ixvolio.mallsdk.common.log.MagnetViewListener;
import com.ixvolio.mallsdk.live.LivePlayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FloatingLiveRoomView implements IFloatingLiveRoomView {

    private EnFloatingLiveRoomView mEnFloatingLiveRoomView;
    private ViewGroup mContainer;

    /**
     * Marked volatile so the double-checked locking in get() never hands out a partly built
     * instance.
     */
    private volatile static FloatingLiveRoomView mInstance;

    public static FloatingLiveRoomView get() {
        if (null == mInstance) {
            synchronized (FloatingLiveRoomView.class) {
                if (null == mInstance) {
                    mInstance = new FloatingLiveRoomView();
                }
            }
        }
        return mInstance;
    }

    @Override
    public FloatingLiveRoomView layoutParams(ViewGroup.LayoutParams params) {
        if (mEnFloatingLiveRoomView != null) {
            mEnFloatingLiveRoomView.setLayoutParams(params);
        }
        return this;
    }

    private void ensureMiniPlayer(Context context, String streamId) {
        // Locks on the instance so two concurrent add calls build one view. A later add with
        // another stream id keeps the existing view and its original stream id.
        synchronized (this) {
            if (mEnFloatingLiveRoomView != null) {
                return;
            }

            // Uses the application context, so the view keeps no reference to the activity it is
            // first created in.
            mEnFloatingLiveRoomView = new EnFloatingLiveRoomView(context.getApplicationContext());
            mEnFloatingLiveRoomView.setLayoutParams(getParams(context));
            mEnFloatingLiveRoomView.setCloseClickListener(view -> {
                remove();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            mEnFloatingLiveRoomView.setStreamId(streamId);
            addViewToWindow(mEnFloatingLiveRoomView);
        }
    }

    private FrameLayout.LayoutParams getParams(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        // Left, top and right margins are 15, 15 and 30 raw pixels, while the bottom is 60 dp
        // converted to pixels (180 px at density 3.0). Together with bottom|end gravity this puts
        // the view in the lower-right corner.
        params.setMargins(15, 15, 30, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics()));
        return params;
    }

    /**
     * 移动到容器中
     */
    private void addViewToWindow(EnFloatingLiveRoomView view) {
        // If no container is attached yet, the view stays out of the hierarchy until
        // attach(ViewGroup) adds it.
        if (mContainer == null) {
            return;
        }
        mContainer.addView(view);
    }

    @Override
    public FloatingLiveRoomView add(String streamId) {
        // Registers before building the view so a LivePlayFinishEvent can remove it; the
        // isRegistered check makes repeated add calls harmless.
        registerEventBus();

        Context context = MallContext.INSTANCE.getContext();

        ensureMiniPlayer(context, streamId);
        return this;
    }

    @Override
    public FloatingLiveRoomView attach(Activity activity) {
        attach(getActivityRoot(activity));
        // The listener is set only if the view already exists. A click reopens LivePlayActivity
        // from the captured activity, and CLEAR_TOP clears any activities above an existing
        // instance in the task.
        if (mEnFloatingLiveRoomView != null) {
            mEnFloatingLiveRoomView.setMagnetViewListener(new MagnetViewListener() {
                @Override
                public void onRemove(FloatingMagnetView magnetView) {
                }

                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    Intent intent = new Intent(activity, LivePlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            });
        }
        return this;
    }

    @Override
    public FloatingLiveRoomView detach(Activity activity) {
        detach(getActivityRoot(activity));
        return this;
    }

    /**
     * @param activity 获得Activity的根布局
     * @return 根布局的ViewGroup
     */
    private FrameLayout getActivityRoot(Activity activity) {
        // Returns null for a null activity or on any failure; attach(ViewGroup) then just sets
        // mContainer to null.
        if (activity == null) return null;
        try {
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public FloatingLiveRoomView remove() {
        // Posting to the main looper lets remove be called from any thread. Because the work runs
        // later, getView can still return the view right after remove returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (mEnFloatingLiveRoomView == null) {
                return;
            }
            if (ViewCompat.isAttachedToWindow(mEnFloatingLiveRoomView)) {
                if (mContainer != null) {
                    mContainer.removeView(mEnFloatingLiveRoomView);
                }
            }
            mEnFloatingLiveRoomView = null;

            unregisterEventBus();
        });

        return this;
    }

    @Override
    public FloatingLiveRoomView attach(ViewGroup container) {
        if (container != null && mEnFloatingLiveRoomView != null) {
            // Already in this container, so nothing is reparented and updatePlayView is not called
            // again.
            if (mEnFloatingLiveRoomView.getParent() == container) return this;
            // A view can have only one parent, so it is taken out of the old container first;
            // otherwise addView throws IllegalStateException.
            if (mEnFloatingLiveRoomView != null && mEnFloatingLiveRoomView.getParent() != null) {
                ((ViewGroup) mEnFloatingLiveRoomView.getParent()).removeView(mEnFloatingLiveRoomView);
            }
            mContainer = container;
            mContainer.addView(mEnFloatingLiveRoomView);
            // Rebinds the stream to the preview surface after every move to a new container.
            mEnFloatingLiveRoomView.updatePlayView();
        } else {
            // With no view yet, the container is still remembered so a later add can place the
            // view in it.
            mContainer = container;
        }
        return this;
    }

    @Override
    public FloatingLiveRoomView detach(ViewGroup container) {
        if (mEnFloatingLiveRoomView != null && container != null && ViewCompat.isAttachedToWindow(mEnFloatingLiveRoomView)) {
            container.removeView(mEnFloatingLiveRoomView);
        }
        // Clears mContainer only if it is the container being detached, so detaching an older
        // activity after a newer one attached keeps the newer container.
        if (mContainer == container) {
            mContainer = null;
        }
        return this;
    }

    @Override
    public EnFloatingLiveRoomView getView() {
        return mEnFloatingLiveRoomView;
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The handler runs on the thread that posted the event; remove moves the work onto the main
     * thread.
     */
    @Subscribe
    public void onLivePlayFinishEvent(LivePlayFinishEvent event) {
        remove();
    }
}
