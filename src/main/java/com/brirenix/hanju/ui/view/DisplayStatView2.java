/*
 * Tracks whether at least heightRate of the view's height is visible on screen and calls onVisible
 * or onInvisible when that changes. Scroll, global focus and window visibility events each trigger
 * a re-check. A two-value state makes each callback fire only on a transition, not on every scroll
 * event.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

/**
 * Description: 判断view是否在屏幕可见高度超过视图高度的阈值
 */
public class DisplayStatView2 extends View implements ViewTreeObserver.OnGlobalFocusChangeListener,
        ViewTreeObserver.OnScrollChangedListener {

    /**
     * 0: hidden or too little shown. 1: shown past the threshold. Callbacks fire only when this
     * value flips.
     */
    private int visibleState = 0;                   // view可见性状态 0-隐藏 1-yes
    /**
     * Fraction of the view's own height that must be visible; 1.0 means fully visible.
     */
    private float heightRate = 1.0F;
    private VisibilityListener listener;

    /**
     * 可见与不可见回调
     */
    public interface VisibilityListener{
        void onVisible();
        void onInvisible();
    }

    //region 构造方法

    public DisplayStatView2(Context context) {
        this(context, null);
    }

    public DisplayStatView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayStatView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //endregion

    //region 生命周期回调

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = getViewTreeObserver();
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

    // 更新View的可见性状态
    private void updateVisibility(boolean invisible){
        if(invisible) {
            if (0 != visibleState) {
                // onInvisible is called only when leaving state 1, so repeated hide events report
                // once.
                if(null != listener){
                    listener.onInvisible();
                }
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
        // A screen position of exactly (0,0), no visible global area, or a hidden view or ancestor
        // all count as not visible.
        if((location[0] ==0 && location[1] == 0)
                || !visibleGlobal                               // 可见区域有0 表示view不在可见范围类
                || !isShown()){
            if(0 != visibleState){
                if(null != listener){
                    listener.onInvisible();
                }
                visibleState = 0;
            }
        }else{
            // 是否达到可見高度达到view本身高度的阈值
            float visibleGlobalThreshold = getHeight() * heightRate;
            // With height 200 and heightRate 0.5, 120 visible pixels reach the threshold of 100,
            // while 80 fall to the branch below and report invisible if the view was visible.
            if(visibleHeight >= visibleGlobalThreshold){
                // onVisible fires only on the change from 0, so further scrolling while the view
                // stays visible reports nothing.
                if(0 == visibleState){
                    if(null != listener){
                        listener.onVisible();
                    }
                    visibleState = 1;
                }
            }else if(visibleHeight >= 0){
                if(0 != visibleState){
                    if(null != listener){
                        listener.onInvisible();
                    }
                    visibleState = 0;
                }
            }
        }
    }

    public void setHeightRate(float heightRate){
        this.heightRate = heightRate;
    }

    /**
     * The state changes even with no listener set. A listener set while the view is already
     * visible gets no onVisible until the view has been hidden and shown again.
     */
    public void setListener(VisibilityListener listener){
        this.listener = listener;
    }

    public float getHeightRate() {
        return heightRate;
    }

    public VisibilityListener getListener() {
        return listener;
    }
}
