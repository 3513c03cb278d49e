/*
 * Composes a video page from an intro section followed by one video-list section. The constructor
 * chooses the list's style once: a HotVideoAdapter when the type is DOUBLE, otherwise a
 * RelatedVideoAdapter. As an IPagePresenter, it routes set and append of paged items to whichever
 * list section exists, and the coroutine and dialog-center setters are forwarded the same way.
 * Only one of the two list fields is ever non-null, and isDoubleStyle picks it, which works
 * because mVideoType is set only in the constructor.
 */
package com.brirenix.hanju.ui.adapters;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.ui.adapters.shortVideo.RelatedVideoAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

import java.util.List;

public class SeriesFlashAdapter extends DelegateAdapter implements IPagePresenter<SrvFeedVideoItem> {

    private static final int SINGLE = 1;
    private static final int DOUBLE = 2;

    private RelatedVideoAdapter mSingleAdapter;
    private HotVideoAdapter mDoubleAdapter;
    private SeriesIntroAdapter mIntroAdapter;

    /**
     * Defaults to the single-column list when the caller passes null. Any value other than 2 also
     * gives the single style.
     */
    private int mVideoType = SINGLE;

    public SeriesFlashAdapter(VirtualLayoutManager layoutManager, Integer videoType, String sid, String intro) {
        super(layoutManager);
        if(videoType != null){
            mVideoType = videoType;
        }
        mIntroAdapter = new SeriesIntroAdapter();
        mIntroAdapter.setData(sid, intro);
        // The intro is added before the video list, so it sits above it.
        addAdapter(mIntroAdapter);
        if (isDoubleStyle()) {
            mDoubleAdapter = new HotVideoAdapter();
            // Both list styles receive setPosition(2); the meaning of that value is decided inside
            // those adapters.
            mDoubleAdapter.setPosition(2);
            addAdapter(mDoubleAdapter);
        } else {
            mSingleAdapter = new RelatedVideoAdapter().bindSource("经典剧集详情");
            mSingleAdapter.setPosition(2);
            addAdapter(mSingleAdapter);
        }

    }

    private boolean isDoubleStyle() {
        return mVideoType == DOUBLE;
    }

    /**
     * Adds a further page of items to the existing list, while setPageItems replaces the list.
     */
    @Override
    public void appendPageItems(@NonNull List<SrvFeedVideoItem> items) {
        if (isDoubleStyle()) {
            mDoubleAdapter.addVideoList(items);
        } else {
            mSingleAdapter.addVideoList(items);
        }
    }

    public void setCoroutine(LoginScopeCoroutines coroutine) {
        if (isDoubleStyle()) {
            mDoubleAdapter.setCoroutine(coroutine);
        } else {
            mSingleAdapter.setCoroutine(coroutine);
        }
    }

    public void setDialogCenter(DialogFragmentCenter dialogCenter) {
        if (isDoubleStyle()) {
            mDoubleAdapter.setDialogFragmentCenter(dialogCenter);
        } else {
            mSingleAdapter.setDialogFragmentCenter(dialogCenter);
        }
        // The intro section receives the dialog center whichever list style is in use.
        mIntroAdapter.setCenter(dialogCenter);
    }

    public void setInfoRelatedRl(RelativeLayout relativeLayout) {
        mIntroAdapter.setInfoRelatedRl(relativeLayout);
    }

    @Override
    public void setPageItems(@NonNull List<SrvFeedVideoItem> items) {
        if (isDoubleStyle()) {
            mDoubleAdapter.setVideoList(items);
        } else {
            mSingleAdapter.setVideoList(items);
        }
    }

}
