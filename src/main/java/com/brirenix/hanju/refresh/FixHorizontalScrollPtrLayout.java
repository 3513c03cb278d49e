/*
 * Refresh layout that keeps horizontal drags from starting a pull: it zeroes PtrFrameLayout's
 * private paging touch slop through reflection and turns on disableWhenHorizontalMove. The parent
 * constructor has already created headerUi, which setHeadTvStyle relies on.
 */
package com.brirenix.hanju.refresh;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * 能够固定水平滑动的下拉刷新
 *
 */
public class FixHorizontalScrollPtrLayout extends HJRefreshLayout {

    public FixHorizontalScrollPtrLayout(Context context) {
        this(context, null);
    }

    public FixHorizontalScrollPtrLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixHorizontalScrollPtrLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initPtrLayout();
    }

    private void initPtrLayout() {
        try {
            // Any exception from the lookup or the write is swallowed, so if the field is absent
            // or inaccessible, construction continues with the library's default slop.
            Class<?> ptrLayoutClass = Class.forName("in.srain.cube.views.ptr.PtrFrameLayout");
            Field field = ptrLayoutClass.getDeclaredField("mPagingTouchSlop");
            field.setAccessible(true);
            field.set(this, Integer.valueOf(0));
        } catch (Exception e) {
        }
        disableWhenHorizontalMove(true);
    }

    public void setHeadTvStyle(boolean isNight) {
        headerUi.setHeadTvStyle(isNight);
    }
}
