package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.model2.data.parse.SvrFavorRelated
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendSeriesTileAdapter

/**
 * The "you may like" tiles of the recommend page (SvrFavorRelated), laid out as the block tiles.
 */
class AttractionAdapter : RecommendSeriesTileAdapter() {

    init {
        bindBlockScene(2)
    }

    fun setData(favorRelated: SvrFavorRelated?) {
        // A null result passes null on to the tile adapter.
        setTileData(favorRelated?.seriesList)
    }
}
