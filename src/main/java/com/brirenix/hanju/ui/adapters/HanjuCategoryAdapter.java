/*
 * Joins the filter header and the series list into one vlayout DelegateAdapter. Page loading calls
 * go to the series adapter, while header data, the tab change callback and the current filter
 * values go through the header adapter.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrSeriesCate;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;

import java.util.List;

public class HanjuCategoryAdapter extends DelegateAdapter
        implements IPagePresenter<SeriesView2> {

    private HanjuCateHeaderAdapter mCateHeaderAdapter;
    private RecommendAdapter mSeriesAdapter;

    public HanjuCategoryAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        mCateHeaderAdapter = new HanjuCateHeaderAdapter();
        mSeriesAdapter = new RecommendAdapter("cates", "片库");
        // Added in this order, so the header row comes before the series items.
        addAdapter(mCateHeaderAdapter);
        addAdapter(mSeriesAdapter);
    }

    @Override
    public void appendPageItems(List<SeriesView2> list) {
        mSeriesAdapter.appendPageItems(list);
    }

    public void setCateTabClickedCallback(HanjuCateHeaderAdapter.CateTabClickCallback callback) {
        mCateHeaderAdapter.setCateTabClickCallback(callback);
    }

    public void setHeaderData(SvrSeriesCate data, Integer stype, Integer cid) {
        mCateHeaderAdapter.setData(data, stype, cid);
    }

    public String getSort() {
        return mCateHeaderAdapter.getSort();
    }

    public Integer getCid() {
        return mCateHeaderAdapter.getCid();
    }

    public Integer getStype() {
        return mCateHeaderAdapter.getStype();
    }

    public String getYear() {
        return mCateHeaderAdapter.getYear();
    }

    @Override
    public void setPageItems(List<SeriesView2> list) {
        mSeriesAdapter.setPageItems(list);
    }
}
