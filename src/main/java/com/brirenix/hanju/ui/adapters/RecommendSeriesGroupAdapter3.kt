/*
 * Configures the shared BaseSeriesGroupAdapter as a three-column grid. It supplies a
 * GridLayoutManager with three spans, image type 1, a tile size derived from the spacing
 * dimensions, a value of 6 from getMaxSize, and a SpaceItemDecoration for three columns.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tools.other.SpaceItemDecoration
import com.bsy.hz.R

/**
 * Description: 用顶层View的宽高比例计算,然后按比例绘制种子视图的图层大小;
 * 网格样式显示
 */

class RecommendSeriesGroupAdapter3 : BaseSeriesGroupAdapter() {

    override fun createLayoutManager(context: Context): GridLayoutManager {
        return GridLayoutManager(context, 3)
    }

    override fun getItemImageType(): Int {
        return 1
    }

    override fun adjustItemView(view: View) {
        // Three columns have two gaps between them, so width is two px15 gaps plus two px24
        // dimensions, passed with column count 3.
        var width = (DimenUtils.getDimension(R.dimen.px15_750) * 2 + DimenUtils.getDimension(R.dimen.px24_750) * 2).toInt()
        DisplayUtils.adjustImageSize(0.7516779f, width, 3, view, view.context)
    }

    override fun getMaxSize():Int{
        return 6
    }


    override fun createDecoration(): SpaceItemDecoration {
        // The arguments are three columns, px15 for the horizontal gap and px40 for the vertical
        // one.
        return SpaceItemDecoration(3,DimenUtils.getDimension(R.dimen.px15_750).toInt(),DimenUtils.getDimension(R.dimen.px40_750).toInt())
    }

}
