package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem

/**
 * The staggered grid of a series' recommended vertical videos in the series page's "more" panel;
 * the page is none of the grid's named sources, so its clicks carry no source or refer.
 */
open class SeriesVerticalVideoStaggeredGridAdapter : BaseStaggeredGridAdapter<SvrRecommendHotVideoItem>(0)
