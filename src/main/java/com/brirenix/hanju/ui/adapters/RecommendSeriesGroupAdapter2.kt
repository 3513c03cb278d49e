/*
 * Configures the shared BaseSeriesGroupAdapter as a two-column grid. It supplies a
 * GridLayoutManager with two spans, image type 2, a tile size derived from the spacing dimensions,
 * a value of 4 from getMaxSize, and a SpaceItemDecoration for two columns.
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

class RecommendSeriesGroupAdapter2 : BaseSeriesGroupAdapter() {

    override fun createLayoutManager(context: Context): GridLayoutManager {
        return GridLayoutManager(context, 2)
    }

    override fun getItemImageType(): Int {
        return 2
    }

    override fun adjustItemView(view: View) {
        // Width is one px15 gap plus two px24 dimensions, passed with column count 2.
        var width = (DimenUtils.getDimension(R.dimen.px15_750) + DimenUtils.getDimension(R.dimen.px24_750) * 2).toInt()
        DisplayUtils.adjustImageSize(1.78125f, width, 2, view, view.context)
    }

    override fun getMaxSize():Int{
        return 4
    }

    override fun createDecoration(): SpaceItemDecoration {
        // The arguments are two columns, px15 for the horizontal gap and px40 for the vertical
        // one.
        return SpaceItemDecoration(2,DimenUtils.getDimension(R.dimen.px15_750).toInt(),DimenUtils.getDimension(R.dimen.px40_750).toInt())
    }

}
