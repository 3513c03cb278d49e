package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.bean.SeriesCateResult;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.SeriesCateApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;

/**
 * The category screen's series list for the filters chosen; a refresh first drops the shown
 * answer, so a new filter's first page replaces the list.
 */
public class SeriesCateViewModel extends ViewModel {

    private final UIResourceLiveData<SeriesCateResult> mCateSeries = new UIResourceLiveData<>();

    public UIResourceLiveData<SeriesCateResult> getCateSeries() {
        return mCateSeries;
    }

    public void loadCateSeries(Integer stype, String sort, String year, Integer cid, Integer page, boolean isRefresh) {
        if (isRefresh) {
            LiveDataLoader.reset(mCateSeries);
        }
        // A null page is recorded as page 1, so the result still counts as the first page. For
        // example, a null page gives SeriesCateResult(data, 1).
        LiveDataLoader.load(mCateSeries, () -> ServiceFactory.create(SeriesCateApi.class)
                .loadCateSeries(stype, sort, year, cid, page)
                .map(data -> new SeriesCateResult(data, page == null ? 1 : page)));
    }
}
