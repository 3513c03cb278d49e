package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.model2.data.parse.SvrStaggeredGridBean

/**
 * The two-column grid of series and short videos at the end of the recommend page.
 */
class RecommendIndexStaggeredGridAdapter : BaseStaggeredGridAdapter<SvrStaggeredGridBean>(1)
