package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

/**
 * The delegate adapter of a paged message list: the item adapters added in order, the next page
 * asked for by the page agent bound to the list.
 */
open class BaseLoadMoreDelegateAdapter(layoutManager: VirtualLayoutManager?) : DelegateAdapter(layoutManager)
