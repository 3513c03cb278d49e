package com.brirenix.hanju.media.productad;

import com.brirenix.hanju.media.advert.ProductAdvertConsole;
import com.brirenix.hanju.media.productad.view.ProductAdvertView;

/**
 * The product ad of the single-video players: the same as the series player's.
 */
public class ProductAdvertPresenter extends ProductAdvertConsole {

    /**
     * Adds nothing to ProductAdvertConsole.
     */
    public ProductAdvertPresenter(ProductAdvertView view) {
        super(view);
    }
}
