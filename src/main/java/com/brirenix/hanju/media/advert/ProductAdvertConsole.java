package com.brirenix.hanju.media.advert;

import android.view.View;

import com.brirenix.hanju.media.productad.view.ProductAdvertView;

/**
 * The product ad of the player, drawn in the style of the player's mode (0 top, 1 full screen).
 * The ad service has no fill, so the view stays hidden in every style.
 */
public class ProductAdvertConsole {

    private int mRenderStyle;

    public ProductAdvertConsole(ProductAdvertView view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The style is only kept; with the view hidden it changes nothing on screen.
     */
    public void setRenderStyle(int style) {
        mRenderStyle = style;
    }

    public void changeRenderStyle(int style) {
        mRenderStyle = style;
    }
}
