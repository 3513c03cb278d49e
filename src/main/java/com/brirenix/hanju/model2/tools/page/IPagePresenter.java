package com.brirenix.hanju.model2.tools.page;

import java.util.List;

/**
 * Shows the items a PageRequestAgent loads: the first page replaces, later pages append.
 */
public interface IPagePresenter<T> {

    /**
     * Called for page 1 or below. These items replace the whole list.
     */
    void setPageItems(List<T> items);

    void appendPageItems(List<T> items);
}
