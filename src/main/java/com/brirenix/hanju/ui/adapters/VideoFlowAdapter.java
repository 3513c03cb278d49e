/*
 * Binds recommended short videos into a vertical list of view holders and drives highlighting and
 * delayed preview playback from visibility callbacks. Each bound row stores its adapter position
 * as a view tag, and the VideoFlowItem callbacks read that tag to look up the item and react.
 * setActive moves the single highlight and restarts a five-second timer that shades every row.
 * setActiveOnNotFling schedules one shared runnable that asks the click callback to start tiny
 * play on the row's cover image. Follow, like and impression state live on the items and in shared
 * sets, and changes are redrawn through notifyDataSetChanged.
 */
package com.brirenix.hanju.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.common.CountViewHelper;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.repository.VideoAuthorRepository;
import com.brirenix.hanju.data.like.LikeActionProvider;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.provider.ImpressionReporter;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.data.parse.json.AuthorInfoJsonConverter;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.tools.listVisibility.ListVisibilityItem;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventCounter;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Adapter for the video flow.
 */
public class VideoFlowAdapter extends DelegateAdapter.Adapter<VideoFlowAdapter.VideoFlowViewHolder> {

    /**
     * Wait after a non-fling activation before tiny play starts, so a quickly replaced target is
     * cancelled before it plays.
     */
    private static final int PLAY_DELAY_TIME_MILLIS = 100;
    /**
     * Once this much time passes without a new highlight, mFadeRunnable shades every row, the
     * highlighted one included.
     */
    private static final int FADE_ITEM_FOCUS_MILLIS = 5 * 1000;

    /**
     * Backing list whose indices are the adapter positions stored in each row's position tag and
     * used by setActiveOnNotFling to find the item.
     */
    private List<VideoFlowItem> mVideoFlowItems = new ArrayList<>();
    private VideoFlowClickCallback mVideoFlowClickCallback;
    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;

    /**
     * Replaced wholesale by setVideoFlowItems and appendVideoFlowItems and only read here for the
     * size printed by checkTag.
     */
    private List<ListVisibilityItem> mList;

    /**
     * Position of the one row drawn without shade, unless mIsAllFade is set.
     */
    private int mHighlightPos;
    private boolean mIsAllFade = false;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that runs the
     * constructor; every runnable below runs there.
     */
    private Handler mHandler;
    /**
     * Fires FADE_ITEM_FOCUS_MILLIS after the last setHighlightPos and redraws so updateData shows
     * the shade on all rows.
     */
    private Runnable mFadeRunnable = () -> {
        mIsAllFade = true;
        notifyDataSetChanged();
    };

    /**
     * Kept as one instance so setHighlightPos can remove a queued redraw before posting another,
     * collapsing repeated calls into one refresh.
     */
    private Runnable mUpdateRecyclerViewRunnable = this::notifyDataSetChanged;

    /**
     * The only play runnable, so at most one tiny-play request is pending; each new target
     * overwrites the previous one.
     */
    private TriggerPlayRunnable mTriggerPlayRunnable = new TriggerPlayRunnable();

    /**
     * Gvids already counted as shown; it persists across setVideoFlowItems, so each gvid is
     * reported at most once per adapter.
     */
    private Set<String> mImpressionGvids = new HashSet<>();

    public VideoFlowAdapter(LoginScopeCoroutines loginScopeCoroutines) {
        mLoginScopeCoroutines = loginScopeCoroutines;
        mHandler = new Handler();
    }

    /**
     * Holds the cover view, video and position of the row last scheduled for tiny play.
     */
    private class TriggerPlayRunnable implements Runnable {
        private View view;
        private HotVideoItem video;
        private int position;

        void setPlayTarget(View view, HotVideoItem video, int position) {
            this.view = view;
            this.video = video;
            this.position = position;
        }

        @Override
        public void run() {
            // The callback may be unset, and view and video stay null until setPlayTarget has been
            // called.
            if (mVideoFlowClickCallback != null && view != null && video != null) {
                mVideoFlowClickCallback.onVideoStartTinyPlay(view, video);
            }
        }

        /**
         * Drops the pending play when another row becomes active; with target 3, setActive on 4
         * removes it, while setActive on 3 leaves it queued.
         */
        void cancelIfPositionChanged(int newPosition) {
            if (position != newPosition) {
                mHandler.removeCallbacks(mTriggerPlayRunnable);
            }
        }
    }

    /**
     * Receives the row actions the adapter does not handle itself; every call site checks for a
     * null callback first.
     */
    public interface VideoFlowClickCallback {
        /**
         * Called when follow button clicked.
         */
        void onVideoAuthorFollowClicked(int uid, boolean follow);

        /**
         * Called when video danmaku clicked.
         */
        void onVideoSendDanmakuClicked();

        /**
         * Called when video share clicked.
         */
        void onVideoShareClicked();

        /**
         * Called when video detail view clicked.
         * @param view The clicked view
         * @param item The video item to show detail info.
         * @param source Where the action happens.
         */
        void onVideoDetailClicked(View view, HotVideoItem item, String source);

        /**
         * Called when the item's position need to be adjusted.
         */
        void onVideoFlowAdjustPosition(int position, int state);

        /**
         * Called when video flow view holder layout want to start tiny play.
         * @param view The cover view of the item.
         * @param item The video item to play.
         */
        void onVideoStartTinyPlay(View view, HotVideoItem item);
    }

    // Weight based visibility item of the video item.
    public class VideoFlowItem implements ListVisibilityItem {
        /**
         * Server item shown in the row; bind, play and follow updates all read it directly.
         */
        private SvrRecommendHotVideoItem item;
        /**
         * Reused buffer that getVisibilityPercent overwrites on every call, so only its latest
         * value is meaningful.
         */
        private final Rect localRect = new Rect();

        public VideoFlowItem(SvrRecommendHotVideoItem item) {
            this.item = item;
        }

        @Override
        public int getVisibilityWeight(View view) {
            // Items closer to the top of the list get a higher weight.
            checkTag(view, "getVisibilityWeight");
            // One less per position: position 0 weighs 1000 and position 5 weighs 995.
            return 1000 - ((Integer) view.getTag(R.id.video_flow_item_position)).intValue();
        }

        public String getGvid() {
            return item.getGvid();
        }

        @Override
        public int getVisibilityPercent(View view) {
            // Fills localRect with the visible part of the row in the row's own coordinates.
            view.getLocalVisibleRect(localRect);
            int averageHeight = view.getHeight();
            int percent = 100;
            if (isTopCutOff()) {
                // A top edge cut off by 100 px on a 400 px row gives (400 - 100) * 100 / 400 = 75.
                percent = (averageHeight - localRect.top) * 100 / averageHeight;
            } else if (isBottomPartiallyVisible(averageHeight)) {
                // Only the top 100 px of a 400 px row showing gives 100 * 100 / 400 = 25; a fully
                // visible row keeps 100.
                percent = localRect.bottom * 100 / averageHeight;
            }
            return percent;
        }

        @Override
        public void setActiveOnNotFling(View view, int roomVisibleHeight) {
            // Only logs; the tag is still read and unboxed below.
            checkTag(view, "setActiveOnNotFling");

            int position = (Integer) view.getTag(R.id.video_flow_item_position);
            // Removing before re-posting restarts the delay, so only the latest activation leads
            // to a play.
            mHandler.removeCallbacks(mTriggerPlayRunnable);
            // The cover image is passed as the play view, matching the view handed to
            // onVideoDetailClicked.
            mTriggerPlayRunnable.setPlayTarget(
                    view.findViewById(R.id.video_flow_view_holder_mask_iv),
                    mVideoFlowItems.get(position).item,
                    position);
            mHandler.postDelayed(mTriggerPlayRunnable, PLAY_DELAY_TIME_MILLIS);
        }

        @Override
        public void setActive(View view, int roomVisibleHeight) {
            checkTag(view, "setActive");

            int position = (Integer) view.getTag(R.id.video_flow_item_position);
            // Highlights this row at once; the play itself waits for setActiveOnNotFling.
            setHighlightPos(position);
            mTriggerPlayRunnable.cancelIfPositionChanged(position);
        }

        private boolean isTopCutOff() {
            return localRect.top > 0;
        }

        private boolean isBottomPartiallyVisible(int averageHeight) {
            return localRect.bottom > 0 && localRect.bottom < averageHeight;
        }

        /**
         * Logs the list sizes when a row reaches a visibility callback without the position tag
         * written by updateData.
         */
        private void checkTag(View view, String method) {
            if (view.getTag(R.id.video_flow_item_position) == null) {
                Log.e("VideoFlowAdapter", "tag is null, method = " + method + ", view = " + view +
                        ", mVideoFlowItems.size() = " + mVideoFlowItems.size() + ", mList.size() = " +
                        mList.size());
            }
        }
    }

    /**
     * Moves the highlight, clears the all-fade state, schedules a single redraw and restarts the
     * fade timer from zero.
     */
    public void setHighlightPos(int pos) {
        mHighlightPos = pos;
        mIsAllFade = false;
        mHandler.removeCallbacks(mUpdateRecyclerViewRunnable);
        mHandler.post(mUpdateRecyclerViewRunnable);
        mHandler.removeCallbacks(mFadeRunnable);
        mHandler.postDelayed(mFadeRunnable, FADE_ITEM_FOCUS_MILLIS);
    }

    /**
     * Adds items after the current ones while the visibility list is replaced by the given one,
     * not merged.
     */
    public void appendVideoFlowItems(List<VideoFlowItem> items,
                                     List<ListVisibilityItem> lists) {
        mVideoFlowItems.addAll(items);
        this.mList = lists;
        notifyDataSetChanged();
    }

    /**
     * Replaces all items; mHighlightPos and mImpressionGvids are left as they were.
     */
    public void setVideoFlowItems(List<VideoFlowItem> items,
                                  List<ListVisibilityItem> lists) {
        mVideoFlowItems.clear();
        mVideoFlowItems.addAll(items);
        this.mList = lists;
        notifyDataSetChanged();
    }

    public int getHighlightPos() {
        return mHighlightPos;
    }

    /**
     * VideoFlowItem is an inner class and needs an adapter instance, so callers create items
     * through this method.
     */
    public VideoFlowItem getVideoFlowItem(SvrRecommendHotVideoItem item) {
        return new VideoFlowItem(item);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Lays the rows out in a single vertical column inside the delegate layout.
        return new LinearLayoutHelper();
    }

    public void setVideoFlowClickCallback(VideoFlowClickCallback callback) {
        this.mVideoFlowClickCallback = callback;
    }

    /**
     * Returns an empty string when the list is empty.
     */
    public String getLastVideoGvid() {
        if(mVideoFlowItems.size() > 0){
           return mVideoFlowItems.get(mVideoFlowItems.size()-1).getGvid();
        }
        return "";
    }

    /**
     * Joins gvids with commas, e.g. items a and b build "a,b," and the trailing comma is cut to
     * "a,b"; an empty list gives "".
     */
    public String getAllGvids() {
        StringBuilder builder = new StringBuilder();

        for (VideoFlowItem item : mVideoFlowItems) {
            builder.append(item.getGvid()).append(",");
        }
        return builder.toString().length()<1? "" :builder.toString().substring(0, builder.length() - 1);
    }

    /**
     * Updates the follow state of every item's author from the cached follow states.
     */
    public void syncFollowState() {
        // Maps author uid to a relation value, which isFollowed turns into followed or not; uids
        // missing from the map keep their current state.
        Map<Integer, Integer> followRxMap = VideoAuthorRepository.getInstance().getRelations();
        // Only updates the data; no redraw is requested here, so bound rows change on their next
        // bind.
        for (VideoFlowItem item : mVideoFlowItems) {
            if (item.item != null && item.item.getAuthor() != null) {
                AuthorInfo info = item.item.getAuthor();
                if (followRxMap.containsKey(info.getUid())) {
                    info.setFollowed(VideoAuthorRepository.getInstance().isFollowed(
                            followRxMap.get(info.getUid())) ?
                            1 : 0);
                }
            }
        }
    }

    /**
     * Sets followed on every item by the same author, so several rows of one author change
     * together, then redraws.
     */
    public void updateFollowState(FollowUserResult result) {
        for (VideoFlowItem videoFlowItem : mVideoFlowItems) {
            SvrRecommendHotVideoItem item = videoFlowItem.item;
            if (item.getAuthor() != null && result.getUid() != null && item.getAuthor().getUid() ==
                    result.getUid().intValue()) {
                item.getAuthor().setFollowed(result.isFollowed() ? 1 : 0);
            }
        }

        notifyDataSetChanged();
    }

    public void setDialogFragmentCenter(DialogFragmentCenter dialogFragmentCenter) {
        mDialogFragmentCenter = dialogFragmentCenter;
    }

    @Override
    public int getItemCount() {
        return mVideoFlowItems.size();
    }

    @Override
    public void onBindViewHolder(VideoFlowViewHolder holder, int position) {
        // Passes the position so the row can tag itself and compare it with mHighlightPos.
        holder.updateData(mVideoFlowItems.get(position).item, position);
    }

    @Override
    public VideoFlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View container = View.inflate(parent.getContext(), R.layout.video_flow_view_holder_layout, null);
        return new VideoFlowViewHolder(container);
    }

    public class VideoFlowViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mAuthorLL;
        private ImageView mAvatarIV;
        private ImageView mApproveIV;
        private TextView mAuthorTV;
        private RelativeLayout mFollowRL;
        private ImageView mMaskIV;
        private LinearLayout mOptionLL;
        private TextView mDanmakuTV;
        private LinearLayout mNiceLL;
        private ImageView mNiceIV;
        private TextView mNiceTV;
        private LinearLayout mCommentLL;
        private TextView mCommentTV;
        private LinearLayout mShareLL;
        private TextView mContentTV;
        private View mShadeView;
        private DisplayStatView mDisplayStatView;

        public VideoFlowViewHolder(View container) {
            super(container);

            mAuthorLL = (RelativeLayout) container.findViewById(R.id.video_flow_view_holder_top_ll);
            mAvatarIV = (ImageView) container.findViewById(R.id.video_flow_view_holder_avatar_iv);
            mApproveIV = (ImageView) container.findViewById(R.id.approve_icon);
            mAuthorTV = (TextView) container.findViewById(R.id.video_flow_view_holder_author_tv);
            mFollowRL = (RelativeLayout) container.findViewById(R.id.video_flow_view_holder_follow_rl);
            mMaskIV = (ImageView) container.findViewById(R.id.video_flow_view_holder_mask_iv);
            mOptionLL = (LinearLayout) container.findViewById(R.id.video_flow_view_holder_option_ll);
            mDanmakuTV = (TextView) container.findViewById(R.id.video_flow_view_holder_danmaku_tv);
            mNiceLL = (LinearLayout) container.findViewById(R.id.video_flow_view_holder_nice_ll);
            mNiceIV = (ImageView) container.findViewById(R.id.video_flow_view_holder_nice_iv);
            mNiceTV = (TextView) container.findViewById(R.id.video_flow_view_holder_nice_tv);
            mCommentLL = (LinearLayout) container.findViewById(R.id.video_flow_view_holder_comment_ll);
            mCommentTV = (TextView) container.findViewById(R.id.video_flow_view_holder_comment_tv);
            mShareLL = (LinearLayout) container.findViewById(R.id.video_flow_view_holder_share_ll);
            mContentTV = (TextView) container.findViewById(R.id.video_flow_view_holder_content_tv);
            mShadeView = container.findViewById(R.id.video_flow_view_holder_shade_view);
            mDisplayStatView = (DisplayStatView) container.findViewById(R.id.video_flow_view_holder_display_stat_view);
        }

        public void updateData(SvrRecommendHotVideoItem item, int position) {
            itemView.setTag(R.id.video_flow_item_position, position);
            // The shade is hidden only on the highlighted row and only while the fade timer has
            // not run out.
            boolean isItemHighlighted = !mIsAllFade && mHighlightPos == position;
            mShadeView.setVisibility(isItemHighlighted ? View.GONE : View.VISIBLE);
            // The shade is visible here, so a tap on the highlighted row means it has faded and
            // re-highlights it; any other row asks the callback to move it, with state 100.
            mShadeView.setOnClickListener((v) -> {
                if (mHighlightPos == position) {
                    setHighlightPos(position);
                } else if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoFlowAdjustPosition(position, 100);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            AuthorInfo author = item.getAuthor();
            if (author != null) {
                mAuthorLL.setVisibility(View.VISIBLE);
                Glide.with(mAvatarIV.getContext()).load(author.getAvatar()).apply(RequestOptions.circleCropTransform()).
                        into(mAvatarIV);
                if (author.getAuthorAttr() != null && author.getAuthorAttr().getApprove() == 1) {
                    mApproveIV.setVisibility(View.VISIBLE);
                } else {
                    mApproveIV.setVisibility(View.GONE);
                }
                AuthorAttr authorAttr = author.getAuthorAttr();
                // A cancelled author gets no follow button, and a tap on the author area shows a
                // toast instead of opening the home page.
                boolean isCanceledUser = authorAttr != null && authorAttr.getCanceled() == 1;
                mAuthorTV.setText(author.getName());
                // Hidden once followed, so the button is only visible for authors not yet
                // followed.
                mFollowRL.setVisibility((author.getFollowed() == 1 || isCanceledUser) ?
                        View.GONE : View.VISIBLE);
                mFollowRL.setOnClickListener((v) -> {
                    if (mVideoFlowClickCallback != null) {
                        // Follow state is read at tap time, so the request asks to follow when the
                        // author is not followed.
                        mVideoFlowClickCallback.onVideoAuthorFollowClicked(author.getUid(), author.getFollowed() != 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mAuthorLL.setOnClickListener((v) -> {
                    if (isCanceledUser) {
                        ToastUtils2.show(R.string.user_has_canceled);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(itemView.getContext(), PersonalHomePageActivity.class);
                    intent.putExtra("userInfo", AuthorInfoJsonConverter.convert(author));
                    // Relation extra is 2 for a followed author and 1 otherwise.
                    intent.putExtra("relation", author.getFollowed() == 1 ? 2 : 1);
                    itemView.getContext().startActivity(intent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                mAuthorLL.setVisibility(View.INVISIBLE);
            }

            // Sizes the cover before loading so the image is cropped to the adjusted bounds.
            DisplayUtils.adjustCoverSize(mMaskIV, mMaskIV.getContext());
            Glide.with(mMaskIV.getContext()).load(item.getThumb()).
                    apply(RequestOptions.centerCropTransform()).into(mMaskIV);

            mOptionLL.setOnClickListener((v) -> {
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoDetailClicked(mMaskIV, item, "option");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mDanmakuTV.setOnClickListener((v) -> {
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoSendDanmakuClicked();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // When the video is liked locally, the icon shows liked and one is added to the server
            // count, e.g. 10 shows as 11.
            boolean needIncrement = LikeStateProvider.isLiked(item.getGvid());
            mNiceIV.setImageResource(needIncrement?
                    R.mipmap.cate_video_nice:R.mipmap.cate_video_not_nice);
            int number = item.getCount() != null ? item.getCount().getLike() : 0;
            mNiceTV.setText(String.valueOf(number + (needIncrement ? 1 : 0)));

            // Without a dialog center the tap is only tracked; otherwise the like toggles only
            // after login reports success.
            mNiceLL.setOnClickListener(v -> {
                if (mDialogFragmentCenter == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mLoginScopeCoroutines.loginWithAli(itemView.getContext(),
                        PageSourceHelper.getLoginSource("短视频流式播放", "点赞短视频"), mDialogFragmentCenter,
                        true, result -> {
                    if (!result) {
                        return;
                    }
                    // The like state is read again inside the login callback, so the toggle
                    // follows the state at that moment, not at bind time.
                    if (LikeStateProvider.isLiked(item.getGvid())) {
                        LikeActionProvider.unlike(item.getGvid());
                        disLikeSuccess();
                        EventTracker.ClickTracker.trackVideoAction(item, item.getTags(), "取消点赞");
                    } else {
                        LikeActionProvider.like(item.getGvid(), item.getVideoType());
                        likeSuccess();
                        EventCounter.countEvent(v.getContext(), "short_video_flow_like_count");
                        EventTracker.ClickTracker.trackVideoAction(item, item.getTags(), "点赞");
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            mCommentLL.setOnClickListener((v) -> {
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoDetailClicked(mMaskIV, item, "comment");
                    EventTracker.ClickTracker.trackVideoAction(item, item.getTags(), "点击评论按钮");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Same null guard as the like count: missing counts show 0.
            number = item.getCount() != null ? item.getCount().getPost() : 0;
            mCommentTV.setText(String.valueOf(number));
            mCommentTV.setOnClickListener((v) -> {
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoDetailClicked(mMaskIV, item, "comment");
                    EventTracker.ClickTracker.trackVideoAction(item, item.getTags(), "点击评论按钮");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            mShareLL.setOnClickListener(v -> {
                // The view's context is cast to Activity; while in multi-window mode share only
                // shows a toast.
                if (MultiWindowUtil.isInMultiWindow((Activity) v.getContext())) {
                    ToastUtils2.show(R.string.forbid_click_in_multi_window);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoShareClicked();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            mContentTV.setText(item.getTitle());
            mContentTV.setOnClickListener((v) -> {
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoDetailClicked(mMaskIV, item, "content");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Configures the impression view with a 0.9 rate and a 1000 ms threshold before
            // setting its listener.
            mDisplayStatView.setHeightRate(0.9f);
            mDisplayStatView.setTimeThreshold(1000L);
            mDisplayStatView.setListener(() -> {
                // The set check keeps rebinding or scrolling back from reporting the same gvid
                // twice.
                if (!mImpressionGvids.contains(item.getGvid())) {
                    EventCounter.countEvent(AppContextHolder.getInstance().getContext(), "short_video_flow_show_count");
                    ImpressionReporter.getInstance().report(item, "短视频流式播放");
                    mImpressionGvids.add(item.getGvid());
                }
            });
        }

        /**
         * Parses the shown count back from the text, lowers it by one without going below 0 and
         * formats it again.
         */
        private void disLikeSuccess() {
            mNiceIV.setImageResource(R.mipmap.cate_video_not_nice);
            int likeNumber = CountViewHelper.Companion.getCount(mNiceTV);
            mNiceTV.setText(NumberFormatter.formatCount(likeNumber > 0 ? likeNumber - 1 : 0));
        }

        /**
         * The animated icon plays once; if the drawable fails to load the icon stays as it was,
         * yet the count still rises by one.
         */
        private void likeSuccess() {
            try {
                GifDrawable gifDrawable = new GifDrawable(
                        mNiceIV.getContext().getResources(), R.mipmap.cate_video_nice);
                gifDrawable.setLoopCount(1);
                mNiceIV.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int likeNumber = CountViewHelper.Companion.getCount(mNiceTV);
            mNiceTV.setText(NumberFormatter.formatCount(likeNumber + 1));
        }
    }
}
