package com.brirenix.hanju.ui.adapters

// 不做任何处理，只是拦截点击，使其不传到条目视图
val TopNoneStarClickListener = android.view.View.OnClickListener { view ->
    run {

    }
}
