/*
 * Binds one forum topic into a list row: the author's avatar, nickname and badges, a time label, a
 * title with optional sticky and essence icons, counters, either a single sized photo or a
 * three-column photo grid, and an optional video thumbnail. The owning list supplies an
 * AdapterCallback, which must be set before setView, because setView returns early without it and
 * the tap handlers read it. Most tap handlers first call isShowDeleteBtn, so a tap made while the
 * swipe-delete area is visible goes to the delete callback instead. Opening a detail page and the
 * row display statistic both go through reportTopics, which reports each topic id only once per
 * shared set. On boards where the user moderates, a long press opens a menu through
 * TopicLongClickListener, and MenuResultListener passes the choice back to
 * AdapterCallback.onLongClick.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ColorSpanHelper;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.PageRouter;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.media.ThumbnailLoader;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model.net.bean.Board;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model.provider.ReportProvider;
import com.brirenix.hanju.model2.data.bean.helper.KstLabelHelper;
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrTopicVideoInfo;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.activity.SimplePreViewPictureActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.CenterAlignImageSpan;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class BbsTopicViewHolder extends RecyclerView.ViewHolder implements NineGridPhotoAdapter.ShowingChecker {

    /**
     * Carries a row index back to the list through toggleSelection, onLongClick and the delete
     * callback; isShowDeleteBtn and isShowing always send it with index -1.
     */
    public static class Selection {
        public int index = -1;

        public Selection(int selectedIndex) {
            index = selectedIndex;
        }

        public Selection(int position, int selectedIndex) {
            index = selectedIndex;
        }
    }
    /**
     * Receives the bound row's Selection when the delete area itself is clicked, and a Selection
     * with index -1 when a tap lands while that area is visible.
     */
    public interface LeftDeleteCallback {
        void onDeleteClick(Selection selection);
    }

    private RelativeLayout mDelete;
    private RecyclerView mNineGridPhotoRV;
    private NineGridPhotoAdapter mPhotoAdapter;
    private CornerImageView avatarIV;
    private ImageView mHeadWidget;
    private ImageView mLockedIconIV;
    AdapterCallback mAdapterCallback;
    private TextView mNickNameTV;
    private TextView mTimeTV;
    private TextView mTitleTV;
    private TextView mContentTV;
    private TextView mCommentCountTV;
    private TextView mLikeCountTV;
    private TextView mViewCountTV;
    private RelativeLayout mPicRL;
    private ImageView mManagerIV;
    private ImageView mKstIV;
    private ImageView mSelectIV;
    private ImageView mSinglePhotoIV;
    private ImageView mLongPhotoIconIV;
    private View mDeleteSelectV;
    private DisplayStatView mDisplayStatView;
    private ImageView mApproveIV;
    private LinearLayout mCommentLL;
    protected LinearLayout mTopicLikeLL;
    private ImageView mTopicLikeIV;
    private ImageView mVipIV;
    private LeftDeleteCallback mLeftDeleteCallback;

    private RelativeLayout mVideoContainerRL;
    private ImageView mVideoThumbIV;
    private FrameLayout mVideoPlayContainer;
    private ImageView mOfficialIV;
    private ImageView mFansLevelIV;
    boolean mIsTop = false;

    /**
     * Looks up every child view once per holder; setView later rewrites their content on each
     * bind, so recycled holders carry no state forward that setView does not reset.
     */
    public BbsTopicViewHolder(View itemView, String from, int itemWidth) {
        super(itemView);
        avatarIV = itemView.findViewById(R.id.avatar_iv);
        mHeadWidget = itemView.findViewById(R.id.head_widget);
        mNickNameTV = itemView.findViewById(R.id.nick_name_tv);
        mTimeTV = itemView.findViewById(R.id.time_tv);
        mLockedIconIV = itemView.findViewById(R.id.locked_icon_iv);
        mTitleTV = itemView.findViewById(R.id.discuss_title_tv);
        mContentTV = itemView.findViewById(R.id.discuss_content_tv);
        mCommentCountTV = itemView.findViewById(R.id.comment_count_tv);
        mLikeCountTV = itemView.findViewById(R.id.like_count_tv);
        mViewCountTV = itemView.findViewById(R.id.view_count_tv);
        mPicRL = itemView.findViewById(R.id.pics_rl);
        mManagerIV = itemView.findViewById(R.id.bbs_manager_iv);
        mOfficialIV = itemView.findViewById(R.id.official_iv);
        mKstIV = itemView.findViewById(R.id.kst_iv);
        mFansLevelIV = itemView.findViewById(R.id.star_fans_level_iv);
        mSelectIV = itemView.findViewById(R.id.topic_select_iv);
        mSinglePhotoIV = itemView.findViewById(R.id.single_photo_iv);
        mLongPhotoIconIV = itemView.findViewById(R.id.long_photo_icon_iv);
        mNineGridPhotoRV = itemView.findViewById(R.id.nine_grid_photo_rv);
        mDeleteSelectV = itemView.findViewById(R.id.delete_select_v);
        mDisplayStatView = itemView.findViewById(R.id.display_stat_view);
        // Three columns, so for example five photos lay out as a row of three and a row of two.
        mNineGridPhotoRV.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        mPhotoAdapter = new NineGridPhotoAdapter();
        // Registers this holder as the grid adapter's ShowingChecker, answered by isShowing below;
        // the parent width is what the grid adapter is given to size its cells.
        mPhotoAdapter.setShowListener(this);
        mPhotoAdapter.setParentWidth(itemWidth);
        mNineGridPhotoRV.setAdapter(mPhotoAdapter);
        mApproveIV = itemView.findViewById(R.id.approve_icon);
        mCommentLL = itemView.findViewById(R.id.topic_comment_ll);
        mTopicLikeLL = itemView.findViewById(R.id.topic_like_ll);
        mTopicLikeIV = itemView.findViewById(R.id.discuss_like_iv);
        mVipIV = itemView.findViewById(R.id.vip_iv);
        // Takes the inner grid out of nested scrolling so that it does not join in the outer
        // list's scrolling.
        ViewCompat.setNestedScrollingEnabled(mNineGridPhotoRV, false);
        mDelete = itemView.findViewById(R.id.delete_rl);
        mVideoContainerRL = itemView.findViewById(R.id.topic_video_container_rl);
        mVideoThumbIV = itemView.findViewById(R.id.topic_video_thumb_iv);
        mVideoPlayContainer = itemView.findViewById(R.id.topic_video_play_container);
    }

    /**
     * getLocalVisibleRect returns true when any part of the delete area is on screen and not
     * clipped. In that case the delete listener is told with index -1, and true tells the caller
     * to drop its own tap, so opening detail, a profile or a photo never happens while the delete
     * area is showing.
     */
    final boolean isShowDeleteBtn() {
        Rect delRect = new Rect();
        boolean rectVisible = mDelete.getLocalVisibleRect(delRect);
        if (rectVisible) {
            if (null != mLeftDeleteCallback) {
                mLeftDeleteCallback.onDeleteClick(new Selection(-1));
            }
            return true;
        }
        return false;
    }

    /**
     * Reports the topic id (deduplicated) and then builds the detail request. The category and
     * origin come from the callback, the announcement flag is always false, the sticky flag is
     * taken from the latest setView, and the whole TopicInfo is passed along with the comment-jump
     * flag.
     */
    private void jumpToTopicDetail(TopicInfo topicInfo, boolean isCommentReplay) {
        reportTopics(topicInfo.getTid());
        if (null != mAdapterCallback) {
            TopicDetailIntentBean intent = new TopicDetailIntentBean();
            intent.setTid(topicInfo.getTid());
            intent.setCategory(mAdapterCallback.getCategory());
            intent.setFrom(mAdapterCallback.getFrom());
            intent.setAnnouncement(false);
            intent.setTop(mIsTop);
            // True only for taps on the comment area; a tap on the row passes false.
            intent.setJumpToComment(isCommentReplay);
            intent.setTopicInfo(topicInfo);

            mAdapterCallback.openDetail(intent);
            EventTracker.track(itemView.getContext(), "bbs_click_topic", mAdapterCallback.getFrom());
        }
    }

    /**
     * Satisfies NineGridPhotoAdapter.ShowingChecker with the same check and the same side effect
     * as isShowDeleteBtn: when the delete area is visible, the delete listener is called with
     * index -1.
     */
    @Override
    public boolean isShowing() {
        Rect delRect = new Rect();
        boolean rectVisible = mDelete.getLocalVisibleRect(delRect);
        if (rectVisible) {
            if (null != mLeftDeleteCallback) {
                mLeftDeleteCallback.onDeleteClick(new Selection(-1));
            }
            return true;
        }
        return false;
    }

    /**
     * Implemented by the list that owns these holders. getListMode returning 1 hides the selection
     * controls, and any other value shows them. getReportedTopicIds must return a mutable set,
     * because reportTopics adds to it, and only when every row receives the same set does the
     * deduplication cover the whole list.
     */
    public interface AdapterCallback {
        void openDetail(TopicDetailIntentBean intent);
        int getListMode();
        void toggleSelection(Selection selection);
        DialogFragmentCenter getDialogHost();
        TopicVideoPlayUtil getVideoPlayer();
        String getFrom();
        String getCategory();
        Board getBoard();
        void onLongClick(String chosen, TopicInfo topicInfo, Selection selection, int moderator);
        void onTopicLike(TopicInfo topicInfo);
        Set<Integer> getReportedTopicIds();
        String getScene();
    }

    /**
     * Reports an id only when it is missing from the shared set and then records it. For example,
     * if id 42 is first reported by the display statistic, a later tap on that row finds 42 in the
     * set and does not report it again.
     */
    private void reportTopics(int topicId) {
        Set<Integer> reportedTopics = mAdapterCallback.getReportedTopicIds();
        if (!reportedTopics.contains(topicId)) {
            ReportProvider.Holder.getInstance().reportTopic(topicId);
            reportedTopics.add(topicId);
        }
    }

    public void setAdapterCallback(AdapterCallback callback) {
        mAdapterCallback = callback;
    }

    public void setLeftDeleteCallback(LeftDeleteCallback callback) {
        mLeftDeleteCallback = callback;
    }

    /**
     * Must run on every bind. Each view is either overwritten or reset here, because a recycled
     * holder still shows the previous topic's photos, colors and badges. The two view tags are set
     * before the callback check, so they are in place even when no callback is attached.
     */
    public void setView(TopicInfo topicInfo, Selection selection, boolean selected, boolean isTop) {
        mIsTop = isTop;
        itemView.setTag(R.id.topic_video_item_mask_view, mVideoPlayContainer);
        mVideoPlayContainer.setTag(R.id.topic_video_info, topicInfo);
        if (null == mAdapterCallback) {
            return;
        }

        // 更新selection
        if (mAdapterCallback.getListMode() == 1) {
            mSelectIV.setVisibility(View.GONE);
            mDeleteSelectV.setVisibility(View.GONE);
        } else {
            mSelectIV.setVisibility(View.VISIBLE);
            mDeleteSelectV.setVisibility(View.VISIBLE);
            mSelectIV.setImageResource(selected ?
                    R.mipmap.video_cache_select: R.mipmap.video_cache_unselect);
        }
        mNineGridPhotoRV.setFocusableInTouchMode(false);
        mNineGridPhotoRV.requestFocus();
        final List<PictureSource> photoList = topicInfo.getPhotoes();
        avatarIV.setColor(0xFFBABABA);
        avatarIV.setStrokeWidth(1);
        // Opens the author's home page, rebuilding a UserInfo from the topic's author fields with
        // both trailing numbers set to 0.
        avatarIV.setOnClickListener(v -> {
            if (isShowDeleteBtn()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(avatarIV.getContext(), PersonalHomePageActivity.class);
            UserInfo mUserInfo = new UserInfo(topicInfo.getUid(), topicInfo.getUserNick(), topicInfo.getUserAvatar(), topicInfo.getUserGender(), 0, 0);
            intent.putExtra("userInfo", mUserInfo);
            // Translates the list origin into the value the home page receives: bbs becomes board,
            // star becomes star_detail, series becomes series_detail, and any other origin is
            // passed through unchanged.
            if ("bbs".equals(mAdapterCallback.getFrom())) {
                intent.putExtra("from", "board");
            } else if ("star".equals(mAdapterCallback.getFrom())) {
                intent.putExtra("from", "star_detail");
            } else if ("series".equals(mAdapterCallback.getFrom())) {
                intent.putExtra("from", "series_detail");
            } else {
                intent.putExtra("from", mAdapterCallback.getFrom());
            }
            avatarIV.getContext().startActivity(intent);
        });
        Glide.with(avatarIV.getContext()).load(topicInfo.getUserAvatar()).apply(RequestOptions.circleCropTransform()).into(avatarIV);
        mNickNameTV.setText(topicInfo.getUserNick());
        String lastReplyTime = NumberFormatter.formatTime(topicInfo.getLastReplyTime());
        // Both labels show the formatted last reply time. Equality with the post time means nobody
        // has replied yet, so the label reads as posted; otherwise it reads as commented, for
        // example when a reply came an hour after posting.
        if (topicInfo.getLastReplyTime() == topicInfo.getPostTime()) {
            mTimeTV.setText(lastReplyTime + "发布");
        } else {
            mTimeTV.setText(lastReplyTime + "被评论");
        }
        mLockedIconIV.setVisibility(topicInfo.getLocked() == 1 ? View.VISIBLE : View.GONE);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Each badge adds the three characters "[] ", and the image span covers only the two
        // bracket characters, so the space stays as a gap. With both flags the text is "[] []
        // Title": the sticky icon spans 0 to 2 and the essence icon spans 3 to 5. With essence
        // alone, the essence icon takes 0 to 2.
        if (mIsTop) {
            spannable.append("[] ");
            CenterAlignImageSpan imageSpan = ColorSpanHelper.createImageSpan(itemView.getContext(), mTitleTV, R.mipmap.star_dynamic_sticky);
            spannable.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (topicInfo.getPrime() == 1) {
            spannable.append("[] ");
            CenterAlignImageSpan imageSpan = ColorSpanHelper.createImageSpan(itemView.getContext(), mTitleTV, R.mipmap.bbs_essence_icon);
            if (mIsTop) {
                spannable.setSpan(imageSpan, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        spannable.append(topicInfo.getTitle());
        mTitleTV.setText(spannable);
        mContentTV.setText(topicInfo.getContent());
        // The reply and like counts are shown raw, while the view count is formatted by
        // NumberFormatter and shown only from 100 upward; for example 99 hides the label and 100
        // shows it.
        mCommentCountTV.setText(topicInfo.getReplyCount() + "");
        mLikeCountTV.setText(topicInfo.getLikeCount() + "");
        String viewCount = NumberFormatter.formatCount(topicInfo.getViewCount());
        mViewCountTV.setText(String.format(DimenUtils.getString(R.string.topic_view_count), viewCount));
        mViewCountTV.setVisibility(topicInfo.getViewCount() >= 100 ? View.VISIBLE : View.GONE);
        // 更新manager
        SvrUser svrUser = topicInfo.getUser();
        // Every badge needs a non-null user and a flag equal to 1. The moderator badge is also
        // hidden in the topic_square scene, even for moderators.
        mManagerIV.setVisibility(svrUser != null && svrUser.getModerator() == 1 && !StringUtils.isEqual(mAdapterCallback.getScene(), "topic_square") ? View.VISIBLE : View.GONE);
        mOfficialIV.setVisibility(svrUser != null && svrUser.getOfficial() == 1 ? View.VISIBLE : View.GONE);
        mKstIV.setVisibility(svrUser != null && svrUser.getKst() == 1 ? View.VISIBLE : View.GONE);
        mApproveIV.setVisibility(svrUser != null && svrUser.getApprove() == 1 ? View.VISIBLE : View.GONE);
        SvrVUser vUser = topicInfo.getVnjoy();
        // The icon is hidden first and shown only when the user's VIP data has at equal to 1, VIP
        // is on, and the icon is not null.
        mVipIV.setVisibility(View.GONE);
        if (vUser != null) {
            if (vUser.getAt() == 1 && VipUtil.isVipEnabled()) {
                if (vUser.getGrade().getIcon() != null) {
                    Glide.with(itemView.getContext()).load(vUser.getGrade().getIcon()).into(mVipIV);
                    mVipIV.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mVipIV.setVisibility(View.GONE);
        }

        SvrStarFan fan = topicInfo.getFan();
        // Fan data is ignored in the topic_square scene. Otherwise the nickname color follows the
        // level: 13 to 14 uses a color resource, 15 to 17 and above 17 each use their own fixed
        // color, and levels below 13 use the default resource. The head widget appears from level
        // 16, so a level 15 fan gets the 15 to 17 color but no widget.
        if (fan != null && !StringUtils.isEqual(mAdapterCallback.getScene(), "topic_square")) {
            mFansLevelIV.setVisibility(View.VISIBLE);
            Glide.with(mFansLevelIV.getContext()).load(fan.getLevelSimpleIcon()).into(mFansLevelIV);
            if (fan.getLevel() >= 13 && fan.getLevel() < 15) {
                mNickNameTV.setTextColor(
                        ColorUtils2.getColor(R.color.title3_color_f925a6_dark_80_f925a6));
            } else if (fan.getLevel() >= 15 && fan.getLevel() <= 17) {
                mNickNameTV.setTextColor(Color.parseColor("#f12622"));
            } else if (fan.getLevel() > 17) {
                mNickNameTV.setTextColor(Color.parseColor("#a166fc"));
            } else {
                mNickNameTV.setTextColor(
                        ColorUtils2.getColor(R.color.title3_color_707070_dark_aaaaaa));
            }
            if (fan.getLevel() >= 16) {
                mHeadWidget.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the widget's space, so the avatar layout does
                // not shift between rows.
                mHeadWidget.setVisibility(View.INVISIBLE);
            }
        } else {
            mFansLevelIV.setVisibility(View.GONE);
            mHeadWidget.setVisibility(View.INVISIBLE);
            // Resets the nickname to the default color; without this, a recycled holder would keep
            // a previous row's fan-level color.
            mNickNameTV.setTextColor(
                    ColorUtils2.getColor(R.color.title3_color_707070_dark_aaaaaa));
        }


        // Like the other tap targets, these badges ignore the tap while the delete area is
        // visible.
        mFansLevelIV.setOnClickListener(v -> {
            if (isShowDeleteBtn()) {
                return;
            }
            PageRouter.Companion.getInstance().openFansLevel(mFansLevelIV.getContext(), "star_topics");
        });

        mKstIV.setOnClickListener(v -> {
            if (isShowDeleteBtn()) { return; }
            KstLabelHelper.show(mKstIV.getContext(),
                    mAdapterCallback.getDialogHost(),"kst_lable");
        });

        // 更新图片
        mPicRL.setVisibility(View.GONE);
        mSinglePhotoIV.setVisibility(View.GONE);
        mLongPhotoIconIV.setVisibility(View.GONE);
        mNineGridPhotoRV.setVisibility(View.GONE);
        mPhotoAdapter.setPhotoList(null);
        Glide.with(itemView.getContext()).clear(mSinglePhotoIV);
        // The like icon comes from LikeStateProvider's record for this topic id, not from a field
        // in TopicInfo.
        if (LikeStateProvider.isLiked(topicInfo.getTid())) {
            mTopicLikeIV.setImageResource(R.mipmap.topic_list_liked_icon);
        } else {
            mTopicLikeIV.setImageResource(R.mipmap.topic_list_like_icon);
        }
        if (photoList != null && !photoList.isEmpty()) {
            mPicRL.setVisibility(View.VISIBLE);
            // More than one photo uses the grid; exactly one uses the single image view, sized
            // from the photo's own dimensions.
            if (photoList.size() > 1) {
                mNineGridPhotoRV.setVisibility(View.VISIBLE);
                mPhotoAdapter.setPhotoList(photoList);
            } else {
                mSinglePhotoIV.setVisibility(View.VISIBLE);
                // The box starts as a square. A landscape photo gets the wide size and the
                // horizontal placeholder, and a portrait photo gets the tall size and the vertical
                // placeholder. Unknown (zero or negative) or equal dimensions keep the square and
                // the square placeholder.
                ViewGroup.LayoutParams params = mSinglePhotoIV.getLayoutParams();
                params.width = (int) DimenUtils.getDimension(R.dimen.px360_750);
                params.height = (int) DimenUtils.getDimension(R.dimen.px360_750);
                boolean isHorizontalLong = false;
                boolean isVericalLong = false;
                int resId = R.mipmap.topic_square_placeholder_icon;
                PictureSource photo = photoList.get(0);
                if (photo.getWidth() <= 0 || photo.getHeight() <= 0) {
                    // 尺寸未知时使用方形占位
                } else if (photo.getWidth() > photo.getHeight()) {
                    params.width = (int) DimenUtils.getDimension(R.dimen.px466_750);
                    params.height = (int) DimenUtils.getDimension(R.dimen.px350_750);
                    resId = R.mipmap.topic_horizontal_placeholder_icon;
                    // A photo counts as long when one side is at least three times the other. For
                    // example, 900 by 300 gives 900 >= 900, so the long-photo icon is shown, while
                    // 899 by 300 does not qualify.
                    isHorizontalLong = photo.getWidth() >= photo.getHeight() * 3;
                } else if (photo.getHeight() > photo.getWidth()) {
                    params.width = (int) DimenUtils.getDimension(R.dimen.px333_750);
                    params.height = (int) DimenUtils.getDimension(R.dimen.px444_750);
                    resId = R.mipmap.topic_vertical_placeholder_icon;
                    isVericalLong = photo.getHeight() >= photo.getWidth() * 3;
                }

                mSinglePhotoIV.setLayoutParams(params);

                if (isHorizontalLong || isVericalLong) {
                    mLongPhotoIconIV.setVisibility(View.VISIBLE);
                }
                // centerCrop fills the box chosen above, and the placeholder matches the box's
                // orientation while the image loads.
                Glide.with(mSinglePhotoIV.getContext()).load(photo.getImage()).apply(new RequestOptions().centerCrop().placeholder(resId)).into(mSinglePhotoIV);
                mSinglePhotoIV.setOnClickListener((v) -> {
                    if (isShowDeleteBtn()) { return; }
                    Intent intent = new Intent(mSinglePhotoIV.getContext(), SimplePreViewPictureActivity.class);
                    // The cast requires the list returned by getPhotoes to be Serializable at
                    // runtime; otherwise it throws ClassCastException when the photo is tapped.
                    intent.putExtra("photos", (Serializable) photoList);
                    intent.putExtra("start_position", 0);
                    mSinglePhotoIV.getContext().startActivity(intent);
                });
            }
        }

        // 更新点击事件
        itemView.setOnClickListener((v) -> {
            // 增加 1 秒防连续点击
            if (!(ClickThrottle.getInstance().isAllowed("click_item_enter_topic_detail", 1000))) {
                return;
            }
            // The one-second throttle is checked before the delete-area check, so a tap that only
            // reports the visible delete area still uses up the throttle window. A row tap opens
            // detail at the top rather than at the comments.
            if (!isShowDeleteBtn()) {
                jumpToTopicDetail(topicInfo, false);
            }
        });

        final SvrTopicVideoInfo videoInfo = topicInfo.getVideoData();
        // The video area appears only for video data that is present and not deleted. The click
        // listener below is attached regardless, but it can only be reached while the area is
        // visible.
        if (videoInfo != null && !videoInfo.isDeleted()) {
            ThumbnailLoader.loadThumb(videoInfo.getVideo(), mVideoThumbIV);

            mVideoContainerRL.setVisibility(View.VISIBLE);
        } else {
            mVideoContainerRL.setVisibility(View.GONE);
        }
        mVideoContainerRL.setOnClickListener(view -> {
            if (ClickThrottle.getInstance().isAllowed("video_container_click", 1000)) {
                if (null != mAdapterCallback) {
                    // Playback takes place inside this row's play container, the same view that
                    // setView stored as the row's tag.
                    TopicVideoPlayUtil videoPlayUtil = mAdapterCallback.getVideoPlayer();
                    if (null != videoPlayUtil) {
                        videoPlayUtil.startPlayWithClick(mVideoPlayContainer);
                    }
                }
            }
        });
        mTopicLikeLL.setOnClickListener(view -> {
            if (isShowDeleteBtn()) { return; }
            if (null != mAdapterCallback) {
                // The like is handed to the list.
                mAdapterCallback.onTopicLike(topicInfo);
            }
        });
        mCommentLL.setOnClickListener((v)->{
            // This throttle uses its own key, so a row tap and a comment tap do not block each
            // other.
            if (!(ClickThrottle.getInstance().isAllowed("click_comment_enter_topic_detail", 1000))) {
                return;
            }
            if (!isShowDeleteBtn()) {
                jumpToTopicDetail(topicInfo, true);
            }
        });
        // 九宫格图片区域的点击转发给整个条目
        mNineGridPhotoRV.setOnTouchListener((v, event) -> {
            // Acts only on ACTION_UP, so a single tap is forwarded once and goes through the row's
            // throttled click handler. Returning false leaves the touch event unconsumed.
            if(event.getAction()==MotionEvent.ACTION_UP) {
                if (isShowDeleteBtn()) {
                    return false;
                }
                itemView.performClick();
            }
            return false;
        });
        // The long-press menu is attached only when the board reports a moderator value of 1 or
        // more.
        if (null != mAdapterCallback.getBoard()
                && mAdapterCallback.getBoard().getModerator() >= 1) {
            itemView.setOnLongClickListener(new TopicLongClickListener(this, topicInfo, selection));
        }
        mDeleteSelectV.setOnClickListener((v) -> {
            mAdapterCallback.toggleSelection(selection);
        });
        // A height rate of 0.8 and a time threshold of 2000 are set on the display statistic view;
        // when its listener fires, the topic is reported through the same deduplicated set that is
        // used when detail opens.
        mDisplayStatView.setHeightRate(0.8f);
        mDisplayStatView.setTimeThreshold(2000);
        mDisplayStatView.setListener(
                () -> reportTopics(topicInfo.getTid()));
        // A click on the delete area itself passes the row's real Selection, unlike the index -1
        // sent by isShowDeleteBtn.
        mDelete.setOnClickListener(v -> mLeftDeleteCallback.onDeleteClick(selection));
    }
}
