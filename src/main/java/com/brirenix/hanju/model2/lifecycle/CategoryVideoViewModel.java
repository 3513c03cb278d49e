/*
 * Fetches one page of category videos from CategoryVideoApi and publishes it to mSvrCateVideo. The
 * top category tree in the same response is used to maintain a second LiveData of tab categories.
 * During transform, the tree gets a recommend tab prepended at position 0. The tree is then posted
 * to mCates only when no tabs have been published yet or the set of tab ids has changed, so
 * further pages with the same tree do not re-post the tabs.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.net.bean.SrvCatesBean;
import com.brirenix.hanju.model.net.bean.TabCategoryBean;
import com.brirenix.hanju.model2.data.bean.CategoryVideoData;
import com.brirenix.hanju.model2.data.parse.SvrCateVideo;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.CategoryVideoApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.util.res.DimenUtils;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.request.NetworkTransformRequest;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Flowable;

public class CategoryVideoViewModel extends ViewModel {

    private UIResourceLiveData<CategoryVideoData> mSvrCateVideo = new UIResourceLiveData<>();

    /**
     * Holds the last published tab tree; only handleCateTree writes it, as a side effect of
     * loadVideo.
     */
    private UIResourceLiveData<SrvCatesBean> mCates = new UIResourceLiveData<>();

    public void loadVideo(final int cateId, final int page) {
        NetworkTransformRequest<CategoryVideoData, SvrCateVideo> transform =
                new NetworkTransformRequest<CategoryVideoData, SvrCateVideo>() {
            @Override
            public Flowable<SvrCateVideo> createCall() {
                return ServiceFactory.create(CategoryVideoApi.class)
                        .loadCateVideo(cateId, page);
            }

            @Override
            public CategoryVideoData transform(SvrCateVideo bean) {
                // The tab tree is handled on every page, not only the first, and before the video
                // data is built.
                handleCateTree(bean.getTopCate());
                CategoryVideoData videoData = new CategoryVideoData();
                videoData.setCateId(cateId);
                videoData.setData(bean);
                videoData.setPage(page);
                // Page 1 is the first page here, so only it is flagged as a refresh.
                videoData.setRefresh(page == 1);
                videoData.setAbGroup(bean.getAbgroup());
                return videoData;
            }
        };
        LiveDataLoader.load(mSvrCateVideo, transform);
    }

    public UIResourceLiveData<CategoryVideoData> getSvrCateVideo() {
        return mSvrCateVideo;
    }

    public UIResourceLiveData<SrvCatesBean> getCates() {
        return mCates;
    }

    private void handleCateTree(SrvCatesBean cateTree) {
        if (cateTree == null) {
            return;
        }
        // The recommend tab is prepended before comparing because the stored tree went through the
        // same step. Both lists then carry the extra tab at index 0 and compare like for like.
        handleCates(cateTree);
        if (mCates.getValue() == null || needCateChange(mCates.getValue().data, cateTree)) {
            // postValue may be called from a background thread, so this works on whatever thread
            // transform runs on.
            mCates.postValue(NetworkResponse.success(cateTree));
        }
    }

    private void handleCates(SrvCatesBean cateTree) {
        List<TabCategoryBean> items;
        // A missing child list becomes a new list holding only the recommend tab. An existing list
        // is changed in place, so the bean's own list grows by one.
        if (cateTree.getChildList() == null) {
            items = new ArrayList<>();
        } else {
            items = cateTree.getChildList();
        }
        TabCategoryBean recommendItem = new TabCategoryBean();
        recommendItem.setName(DimenUtils.getString(R.string.category_recommend));
        recommendItem.setIcon(cateTree.getIcon());
        // The recommend tab copies the parent tree's id, icon and style, so its id equals the
        // parent's.
        recommendItem.setId(cateTree.getId());
        recommendItem.setStyle(cateTree.getStyle());
        items.add(0, recommendItem);
        cateTree.setChildList(items);
    }

    private boolean needCateChange(SrvCatesBean srvCatesBean, SrvCatesBean cateTree) {
        if (srvCatesBean == null) {
            return true;
        }
        List<TabCategoryBean> oldCateList = srvCatesBean.getChildList();
        List<TabCategoryBean> newCateList = cateTree.getChildList();
        // Neither list is null here, because handleCates sets a child list before any tree is
        // stored or compared. Both sizes include the recommend tab.
        if (oldCateList.size() != newCateList.size()) {
            return true;
        }
        // Comparison is by id only and ignores order and names. Old [1,2,3] against new [3,1,2]
        // gives false; new [1,2,4] gives true because 4 is not in the set. With equal sizes, lists
        // with repeated ids can also compare equal, e.g. old [1,1,2] against new [1,2,2].
        Set<Integer> set = new HashSet<>();
        for (TabCategoryBean bean : oldCateList) {
            set.add(bean.getId());
        }
        for (TabCategoryBean newBean : newCateList) {
            if (!set.contains(newBean.getId())) {
                return true;
            }
        }
        return false;
    }
}
