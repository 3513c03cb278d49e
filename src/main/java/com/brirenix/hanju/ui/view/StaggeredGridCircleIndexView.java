package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.brirenix.hanju.mall.ui.view.CircleIndexView;

/**
 * The page indicator of the banner at the top of the star staggered grid: the current page a bar,
 * the others circles, laid out from the right edge.
 */
public class StaggeredGridCircleIndexView extends CircleIndexView {

    /**
     * All drawing comes from CircleIndexView unchanged; this class adds only the constructors.
     */
    public StaggeredGridCircleIndexView(Context context) {
        super(context);
    }

    public StaggeredGridCircleIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
