/*
 * Page presenter that discards every page of topics it is given, so a paging agent can run without
 * delivering items.
 */
package com.brirenix.hanju.homepage

import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model2.tools.page.IPagePresenter

internal class NoopPageItemsListener : IPagePresenter<TopicInfo> {
    override fun appendPageItems(items: List<TopicInfo>) = Unit

    override fun setPageItems(items: List<TopicInfo>) = Unit
}
