/*
 * Forwards a list chosen in the tile change control to the wrapped tile adapter, replacing that
 * adapter's tile data.
 */
package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendSeriesTileAdapter
import java.util.ArrayList

internal class TileChangeListener(private val adapter: RecommendSeriesTileAdapter) :ItemClickListener<ArrayList<SeriesView2>>{
    override fun onItemClicked(data: ArrayList<SeriesView2>) {
        adapter.setTileData(data)
    }
}
