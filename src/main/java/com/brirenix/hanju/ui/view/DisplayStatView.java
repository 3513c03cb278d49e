/*
 * Reports, through OnDisplayListener, once the view has stayed on screen with at least heightRate
 * of its height showing for timeThreshold ms. Scroll, global focus and window visibility events
 * each re-check the view's visible area. A qualifying check arms a delayed runnable on a Handler,
 * and any check that finds the view hidden or too little shown cancels it. The state field keeps
 * scroll events from re-arming the timer while it waits and stops the listener from being called
 * again until the view has been hidden once more.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

/**
 * Description: 判断view是否在屏幕上展示超过指定的时间阈值
 */
public class DisplayStatView extends View implements ViewTreeObserver.OnGlobalFocusChangeListener,
        ViewTreeObserver.OnScrollChangedListener {

    /**
     * 超过指定时间显示的监听者
     */
    public interface OnDisplayListener{
        void onDisplayed();
    }

    private Handler handler;
    private Runnable visibleRunnable;
    /**
     * 0: hidden or too little shown. 1: shown, waiting for the timer. 3: timer has run. A new
     * timer is posted only from 0.
     */
    private int visibleState = 0;       // view可见性状态 0-隐藏 1-yes &waiting 3-yes
    private OnDisplayListener listener;
    /**
     * Fraction of the view's own height that must be visible; 1.0 means fully visible.
     */
    private float heightRate = 1.0F;
    /**
     * Delay in milliseconds between reaching state 1 and the listener call.
     */
    private long timeThreshold = 0L;    // 时间阈值 默认为0s

    //region 构造方法

    public DisplayStatView(Context context) {
        this(context, null);
    }

    public DisplayStatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayStatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    //endregion

    //region 生命周期回调

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        // The listeners are added on attach and removed on detach, so callbacks only arrive while
        // the view is in a window.
        if(observer.isAlive()){
            observer.addOnGlobalFocusChangeListener(this);
            observer.addOnScrollChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        if(observer.isAlive()){
            observer.removeOnGlobalFocusChangeListener(this);
            observer.removeOnScrollChangedListener(this);
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Focus changes are used as a cue to re-check, since they can follow the view being hidden
        // or revealed.
        updateVisibility(!isShown());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateVisibility(visibility != View.VISIBLE);
    }

    @Override
    public void onScrollChanged() {
        checkVisibility();
    }

    //endregion

    private void initHandler(){
        // Handler() binds to the looper of the thread that constructs the view, so the runnable
        // runs on that thread.
        handler = new Handler();
        visibleRunnable = new Runnable() {
            @Override
            public void run() {
                // The listener is called only if the view is still in state 1. State 3 then blocks
                // any new timer, so there is no second call until a hide resets the state to 0.
                if (visibleState == 1 && listener != null){
                    listener.onDisplayed();
                }
                visibleState = 3;
            }
        };
    }

    // 更新View的可见性状态
    private void updateVisibility(boolean invisible){
        if(invisible) {
            // Leaving any non-zero state cancels a timer that has not run yet, so a short glimpse
            // below timeThreshold never reports.
            if (0 != visibleState) {
                handler.removeCallbacks(visibleRunnable);
                visibleState = 0;
            }
        }else{
            checkVisibility();
        }
    }

    // 检验View是否在屏幕内且最小的可见度阈值
    private void checkVisibility(){
        Rect visibleGlobalRect = new Rect();
        boolean visibleGlobal = this.getGlobalVisibleRect(visibleGlobalRect);
        int location[] = new int[2];
        getLocationOnScreen(location);                          // 在屏幕中的坐标
        int visibleHeight = Math.abs(visibleGlobalRect.top - visibleGlobalRect.bottom);
        // A screen position of exactly (0,0), or no visible global area, counts as not on screen.
        if((location[0] ==0 && location[1] == 0)
                || !visibleGlobal                               // 可见区域有0 表示view不在可见范围类
                || !isShown()){
            if(0 != visibleState){
                handler.removeCallbacks(visibleRunnable);
                visibleState = 0;
            }
        }else{
            // 是否达到可见高度的阈值
            float visibleGlobalThreshold = getHeight() * heightRate;
            // With height 200 and heightRate 0.5, 120 visible pixels reach the threshold of 100
            // and arm the timer, while 80 fall to the reset branch below.
            if(visibleHeight >= visibleGlobalThreshold){
                // Only a transition from 0 posts the timer, so repeated scroll events while shown
                // neither restart nor duplicate it.
                if(0 == visibleState){
                    visibleState = 1;
                    handler.postDelayed(visibleRunnable, timeThreshold);
                }
            }else if(visibleHeight >= 0){
                // Dropping under the threshold cancels any pending timer and returns to 0, so the
                // delay starts again from the next time the threshold is reached.
                if(0 != visibleState){
                    handler.removeCallbacks(visibleRunnable);
                    visibleState = 0;
                }
            }
        }
    }

    public float getHeightRate() {
        return heightRate;
    }

    public void setHeightRate(float heightRate){
        this.heightRate = heightRate;
    }

    public OnDisplayListener getListener() {
        return listener;
    }

    public void setListener(OnDisplayListener listener){
        this.listener = listener;
    }

    public long getTimeThreshold() {
        return timeThreshold;
    }

    /**
     * A new value applies only to timers posted after this call.
     */
    public void setTimeThreshold(long timeThreshold){
        this.timeThreshold = timeThreshold;
    }
}
