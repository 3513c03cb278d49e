/*
 * Builds the intro tab as one list: a ShortVideoAdapter on a VirtualLayoutManager, whose intro
 * part shows the current video and whose related part lists other videos. The video from the
 * arguments is drawn first. After that, the activity-scoped ShortVideoViewModel replaces it
 * through its detail data and moves the paragraph mark through its paragraph data.
 * IntroClickListener routes taps to the player listener, the host callback or the like and collect
 * providers, all reading the shared mItem. onCreateView must have created the list before
 * onActivityCreated wires it. The two listeners may be set at any time because each use checks
 * them for null.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.share.ShareContentBuilder;
import com.brirenix.hanju.media.share.ShareManager;
import com.brirenix.hanju.media.fragment.ShortVideoControlListener;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.model2.data.parse.json.AuthorInfoJsonConverter;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.tools.data.DataObserver2;
import com.brirenix.hanju.network.repository.CollectActionProvider;
import com.brirenix.hanju.data.like.LikeActionProvider;
import com.brirenix.hanju.ui.adapters.shortVideo.ShortVideoAdapter;
import com.brirenix.hanju.ui.adapters.shortVideo.ShortVideoIntroAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.ChangeTopSizeLayout;
import com.brirenix.hanju.ui.widgets.share.SeriesShareListener;
import com.brirenix.hanju.ui.widgets.share.SharePopup;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;

/**
 * Intro tab of the short-video detail panel: the video's intro row (author, tags, paragraphs,
 * like / collect / post / danmaku buttons) above its related videos, fed by the activity's
 * ShortVideoViewModel.
 */
public class ShortVideoDetailIntroFragment extends Fragment implements ChangeTopSizeLayout.ChangeTopSizeListener {

    /**
     * The detail panel that hosts this tab: it switches to the post tab and shows the paragraph
     * dialog.
     */
    public interface ShortDetailIntroCallback {
        void onSwitchPost();

        void popupParagraphDialog(int curIndex);
    }

    /**
     * Set in onCreateView and null before it, a case canChildScrollVerticallyDown allows for.
     */
    private RecyclerView mRecyclerView;
    private ShortVideoAdapter mAdapter;
    /**
     * May be null, and then every call through it is skipped; the same holds for
     * mDetailIntroCallback.
     */
    private ShortVideoControlListener mPlayListener;
    private ShortDetailIntroCallback mDetailIntroCallback;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    /**
     * The video on show: it comes from the arguments first, then each detail load that carries a
     * video replaces it. Every click handler reads it.
     */
    private HotVideoItem mItem;
    /**
     * Kept as is when the arguments are missing or lack the source-page key.
     */
    private String mSourcePage = "短视频顶部播放";
    /**
     * The last paragraph index reported by the view model, 0 until one arrives; it is handed to
     * the paragraph dialog.
     */
    private int mCurParagraph = 0;

    @Override
    public boolean canChildScrollVerticallyDown() {
        // True while the list can still scroll towards its top, so false once it rests at its
        // first row and also before the view exists.
        return mRecyclerView != null && mRecyclerView.canScrollVertically(-1);
    }

    public boolean hasClickedRelated() {
        // False until onActivityCreated has built the adapter.
        return mAdapter != null && mAdapter.getRelatedVideoAdapter().hasClickedRelated();
    }

    public void setPlayListener(ShortVideoControlListener listener) {
        mPlayListener = listener;
    }

    public void setDetailIntroCallback(ShortDetailIntroCallback callback) {
        mDetailIntroCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here so one instance serves both the intro and the related adapters.
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives null, and the intro then waits for the view model to deliver a
            // video.
            mItem = (HotVideoItem) bundle.getSerializable("shortVideo");
            mSourcePage = bundle.getString(ShortVideoDetailFragment.DETAIL_SHOW_SOURCE_PAGE, mSourcePage);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_short_video_detail_intro, container, false);
        mRecyclerView = root.findViewById(R.id.short_video_detail_intro_recycler_view);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(requireContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ShortVideoAdapter(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // One center on this fragment's child fragment manager, shared by the intro and related
        // adapters, so a dialog class opened from either shows at most once at a time.
        DialogFragmentCenter center = new DialogFragmentCenter(this);
        ShortVideoIntroAdapter introAdapter = mAdapter.getIntroAdapter()
                .setContext(requireContext())
                .setCoroutine(mLoginScopeCoroutines)
                .setDialogCenter(center)
                .bindSourcePage(mSourcePage);
        introAdapter.initViewModel(this);
        introAdapter.setClickListener(new IntroClickListener());
        mAdapter.getRelatedVideoAdapter().setDialogFragmentCenter(center);
        mAdapter.getRelatedVideoAdapter().setCoroutine(mLoginScopeCoroutines);
        // Tapping a related video asks the player to switch to it.
        mAdapter.getRelatedVideoAdapter().setListener(video -> {
            if (mPlayListener != null) {
                mPlayListener.changeVideo(video);
            }
        });
        if (mItem != null) {
            // Draws at once from the argument alone, with no author, tags or paragraphs.
            introAdapter.setData(mItem, null, null, null);
        }

        // Scoped to the activity, so this tab gets the same instance as other parts of that
        // activity.
        ShortVideoViewModel viewModel = new ViewModelProvider(requireActivity()).get(ShortVideoViewModel.class);
        viewModel.getVideoDetail().observe(this, new DataObserver2<SvrShortVideo>() {
            @Override
            public void onSuccess(@NonNull SvrShortVideo data) {
                // Only a rescode of 0 updates the intro; any other value leaves what is already
                // shown.
                if (data.getRescode() == 0) {
                    // A reply without a video keeps the current item but still takes the reply's
                    // author, tags and paragraphs.
                    if (data.getVideo() != null) {
                        mItem = data.getVideo();
                    }
                    introAdapter.setData(mItem, data.getAuthor(), data.getTags(), data.getParagraphs());
                }
            }

            @Override
            public void onFailure(@Nullable SvrShortVideo data) {
            }

            @Override
            public void onLoading(@Nullable SvrShortVideo data) {
                // A loading state that already carries the new video redraws the intro without
                // paragraphs and jumps back to the top, so a switched video starts at its intro.
                if (data != null && data.getVideo() != null) {
                    mItem = data.getVideo();
                    introAdapter.setData(mItem, data.getAuthor(), data.getTags(), null);
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });
        viewModel.getParagraphPlayData().observe(this, new DataObserver<Integer>() {
            @Override
            public void onDataChanged(@NonNull Integer data) {
                // Stored so that onParagraphCountClick opens the dialog at the paragraph now
                // playing.
                mCurParagraph = data;
                introAdapter.notifyParagraphChange(data);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The end-of-video countdown shows only while the list sits at its top.
                if (mPlayListener != null) {
                    mPlayListener.setVideoCompleteStyle(!recyclerView.canScrollVertically(-1));
                }
            }
        });
    }

    private class IntroClickListener implements ShortVideoIntroAdapter.ShortVideoClickListener {
        @Override
        public void onDanmuClick() {
            if (mPlayListener != null) {
                mPlayListener.startSendDanmaku();
            }
        }

        @Override
        public void onDislikeClick() {
            if (mItem != null) {
                // Unliking needs only the gvid; liking also passes the video type.
                LikeActionProvider.unlike(mItem.getGvid());
            }
        }

        @Override
        public void onLikeClick() {
            if (mItem != null) {
                LikeActionProvider.like(mItem.getGvid(), mItem.getVideoType());
            }
        }

        @Override
        public void onShareClick(View view) {
            if (mItem == null) {
                return;
            }
            // Captured now so that a detail load replacing mItem before a platform is picked does
            // not change what is shared.
            HotVideoItem video = mItem;
            SharePopup sharePopup = new SharePopup(requireContext());
            sharePopup.setShareListener(new SeriesShareListener() {
                @Override
                public void onShareClick(int platform) {
                    ShareManager.getInstance().share(ShareHelper.create(requireActivity()), video.getGvid(),
                            video.getVideoType(), ShareContentBuilder.build(video), platform);
                }

                @Override
                public void onClose() {
                }
            });
            sharePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }

        @Override
        public void onSwitchPost() {
            if (mDetailIntroCallback != null) {
                mDetailIntroCallback.onSwitchPost();
            }
        }

        @Override
        public void onCollectClick() {
            if (mItem == null) {
                return;
            }
            // Toggles from the current state. For example, a collected video is uncollected and
            // the button shows it as not collected. The button is set straight away, not after the
            // provider reports back.
            boolean collected = CollectActionProvider.isCollected(mItem.getGvid());
            if (collected) {
                CollectActionProvider.uncollect(mItem);
            } else {
                CollectActionProvider.collect(mItem, "short_video_detail");
            }
            mAdapter.getIntroAdapter().setCollected(!collected);
        }

        @Override
        public void onAuthorClick(AuthorInfo authorInfo) {
            Intent intent = new Intent(requireContext(), PersonalHomePageActivity.class);
            intent.putExtra("userInfo", AuthorInfoJsonConverter.convert(authorInfo));
            // Opens the author's home page with the converted author under the "userInfo" extra.
            startActivity(intent);
        }

        @Override
        public void onParagraphCountClick() {
            if (mDetailIntroCallback != null) {
                // Shows the host's paragraph dialog at the last index the view model reported, or
                // 0 if none has arrived yet.
                mDetailIntroCallback.popupParagraphDialog(mCurParagraph);
            }
        }

        @Override
        public void onParagraphClick(int index) {
            if (mPlayListener != null) {
                mPlayListener.changeParagraph(index);
            }
        }
    }
}
