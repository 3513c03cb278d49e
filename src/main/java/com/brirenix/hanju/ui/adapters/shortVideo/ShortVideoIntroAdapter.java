package com.brirenix.hanju.ui.adapters.shortVideo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.CountViewHelper;
import com.brirenix.hanju.common.FollowButtonHelper;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.common.ThemeConfig;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.network.repository.CollectActionProvider;
import com.brirenix.hanju.model2.repository.VideoAuthorRepository;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.resource.text.StringResHelper;
import com.brirenix.hanju.search.helper.SearchIntentFactory;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.brirenix.hanju.ui.activity.TabCategoryActivity;
import com.brirenix.hanju.ui.adapters.VideoIntroParagraphAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.DrawableCenterTextView;
import com.ralmeza.common.base.stats.StatsReporter;
import com.bsy.hz.R;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The adapter and its inner holder share state: the holder reads mVideo, mAuthor, mTags and
 * mParagraphs, and writes the collect and fold-device views back into the adapter fields below.
 */
public class ShortVideoIntroAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private DialogFragmentCenter mCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private ShortVideoClickListener mClickListener;
    private HotVideoItem mVideo;
    private List<VideoTag> mTags = new ArrayList<>();
    private List<VideoParagraph> mParagraphs;
    private AuthorInfo mAuthor;
    /**
     * Package-private and filled in by the holder constructor, so that setCollected can update the
     * collect button from outside a bind; they stay null until a holder has been created.
     */
    ImageView collectIV;
    TextView collectTV;
    /**
     * Set by the holder constructor, like collectIV, so that setRLForFoldDevice can reach the
     * fold-device container.
     */
    RelativeLayout mRLForFoldDevice;
    private String mSourcePage;
    /**
     * Stays null until initViewModel runs for a fragment that is attached to an activity.
     */
    private FollowUserViewModel mFollowUserViewModel;
    /**
     * Passed to the paragraph strip's adapter as its current index on each bind.
     */
    private int mCurParagraphIndex = 0;

    /**
     * Stores the page name that the follow-click tracker reports; it returns this so calls can be
     * chained.
     */
    public ShortVideoIntroAdapter bindSourcePage(String sourcePage) {
        this.mSourcePage = sourcePage;
        return this;
    }

    /**
     * The ViewModel is taken from the activity's ViewModelProvider, so every fragment in the same
     * activity shares one instance and its LiveData, while this observer lives only as long as the
     * fragment's lifecycle. If the fragment has no activity, nothing is created or observed.
     */
    public void initViewModel(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        mFollowUserViewModel = new ViewModelProvider(activity).get(FollowUserViewModel.class);
        mFollowUserViewModel.getMFollowUserLiveData().observe(fragment, new Observer<FollowUserResult>() {
            @Override
            public void onChanged(FollowUserResult followUserResult) {
                // Follow is true only when both the result and its relation are present and the
                // relation is not 1. For example, relation 2 gives true, relation 1 gives false,
                // and a null result gives false.
                boolean follow = followUserResult.getResult() != null
                        && followUserResult.getResult().getRelation() != null
                        && followUserResult.getResult().getRelation() != 1;
                setFollow(follow);
            }
        });

    }

    /**
     * Stores the index and rebinds the whole item; setView passes the index to the strip only when
     * there is more than one paragraph.
     */
    public void notifyParagraphChange(int curParagraphIndex) {
        mCurParagraphIndex = curParagraphIndex;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ShortVideoInfoViewHolder.
        ShortVideoInfoViewHolder viewHolder = (ShortVideoInfoViewHolder)holder;
        viewHolder.setView();

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ShortVideoInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_video_info, parent, false));
    }

    public void setClickListener(ShortVideoClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Changes the count shown in the text view by one instead of reading the model, using the
     * number CountViewHelper reads from collectTV. For example, "12" becomes 13 when collecting
     * and 11 when uncollecting; uncollecting from 1 gives 0, which is not above 0, so the
     * collection label is shown instead.
     */
    public void setCollected(boolean collected) {
        if (collectIV == null || collectTV == null) {
            return;
        }
        int favCount = CountViewHelper.Companion.getCount(collectTV);
        if (collected) {
            // The image and background are both cleared first, so the old static icon does not
            // stay drawn over the animation.
            collectIV.setImageDrawable(null);
            collectIV.setBackground(null);
            // The animation is set as the background, not the image, because the next line casts
            // getBackground() to AnimationDrawable to start it.
            collectIV.setBackgroundResource(R.drawable.short_video_favor_animation);
            ((AnimationDrawable)collectIV.getBackground()).start();
            collectTV.setText(String.valueOf(favCount + 1));
        } else {
            collectIV.setImageDrawable(null);
            collectIV.setBackground(null);
            // Puts back the static icon and its theme tint, the same way setView draws the state
            // when the video is not collected.
            collectIV.setImageResource(R.mipmap.short_detail_collect_icon);
            collectIV.setColorFilter(ColorUtils2.getColor(R.color.icon_color_000000_dark_aaaaaa));
            collectTV.setText(favCount - 1 > 0 ? String.valueOf(favCount - 1) : StringResHelper.getString(R.string.collection));
        }
    }

    /**
     * mContext is what the login call and the screen-state check in setView use; the holder
     * otherwise uses its own itemView context.
     */
    public ShortVideoIntroAdapter setContext(Context context) {
        mContext = context;
        return this;
    }

    public ShortVideoIntroAdapter setCoroutine(LoginScopeCoroutines coroutines) {
        mLoginScopeCoroutines = coroutines;
        return this;
    }

    /**
     * Null tags become an empty list because setLabel calls mTags.isEmpty(); paragraphs may stay
     * null since setView checks for that. A null video makes setView return early, so the views
     * keep whatever they showed before.
     */
    public void setData(@Nullable HotVideoItem videoInfo, @Nullable AuthorInfo authorInfo, @Nullable List<VideoTag> tags, @Nullable List<VideoParagraph> paragraphs) {
        mVideo = videoInfo;
        mAuthor = authorInfo;
        mTags = tags == null ? new ArrayList<>() : tags;
        mParagraphs = paragraphs;
        notifyDataSetChanged();
    }

    public ShortVideoIntroAdapter setDialogCenter(DialogFragmentCenter center) {
        mCenter = center;
        return this;
    }

    /**
     * Writes 1 or 0 into the author and rebinds, so that setView passes the new state to
     * FollowButtonHelper; with no author it does nothing.
     */
    public void setFollow(boolean follow) {
        if (mAuthor != null) {
            mAuthor.setFollowed(follow ? 1 : 0);
            notifyDataSetChanged();
        }
    }

    /**
     * setView only ever calls this with true, so once the container is shown it stays visible
     * until a caller passes false.
     */
    public void setRLForFoldDevice(boolean foldDevice){
        if (mRLForFoldDevice == null ) {
            return;
        }
        if (foldDevice) {
            mRLForFoldDevice.setVisibility(View.VISIBLE);
        } else {
            mRLForFoldDevice.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the repository's cached relation for this author's uid into mAuthor and rebinds, but
     * only when the repository has an entry for that uid; isFollowed turns the raw relation into a
     * yes or no.
     */
    public void syncFollow() {
        Map<Integer, Integer> followRelations = VideoAuthorRepository.getInstance().getRelations();
        if (mAuthor != null && followRelations.containsKey(mAuthor.getUid())) {
            int followed = VideoAuthorRepository.getInstance().isFollowed(followRelations.get(mAuthor.getUid())) ? 1 : 0;
            mAuthor.setFollowed(followed);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The adapter always has exactly one item: the intro block.
        return 1;
    }

    /**
     * These are the host callbacks. Only the like button also updates its own view right after the
     * call; the collect button waits for the host to call setCollected.
     */
    public interface ShortVideoClickListener {
        void onDanmuClick();

        void onDislikeClick();

        void onLikeClick();

        void onShareClick(View view);

        void onSwitchPost();

        void onCollectClick();

        void onAuthorClick(AuthorInfo authorInfo);

        void onParagraphCountClick();

        void onParagraphClick(int index);
    }

    /**
     * An inner, non-static class, so it can read the adapter's data fields and write collectIV,
     * collectTV and mRLForFoldDevice back into the adapter.
     */
    public class ShortVideoInfoViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV;
        TextView infoTV;
        TextView sendDanmuTV;
        LinearLayout postLL;
        TextView postCountTV;
        LinearLayout likeLL;
        ImageView likeIV;
        TextView likeCountTV;
        LinearLayout collectLL;
        LinearLayout shareLL;
        FlowLayout mLabelLayout;
        RelativeLayout authorRL;
        TextView authorNameTV;
        TextView publishTimeTV;
        DrawableCenterTextView subscribeCenterTV;
        ImageView authorAvatarIV;
        ImageView introArrow;
        RelativeLayout introArrowRl;
        TextView introTv;
        RelativeLayout copyRightRl;
        ImageView copyRightIv;
        TextView copyRightTv;
        ImageView labelArrow;
        RelativeLayout labelArrowRl;
        LinearLayout paragraphLL;
        LinearLayout paragraphCountLL;
        TextView paragraphCountTV;
        RecyclerView paragraphsRV;
        VideoIntroParagraphAdapter paragraphAdapter;
        ImageView approveIV;
        ImageView approveAuthorIV;
        View[] tailIcons;

        public ShortVideoInfoViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.short_video_title_tv);
            infoTV = itemView.findViewById(R.id.short_video_info_tv);
            sendDanmuTV = itemView.findViewById(R.id.short_video_send_danmu_tv);
            postLL = itemView.findViewById(R.id.short_detail_post_ll);
            postCountTV = itemView.findViewById(R.id.short_detail_post_count_tv);
            likeLL = itemView.findViewById(R.id.short_detail_like_ll);
            likeIV = itemView.findViewById(R.id.short_detail_like_iv);
            likeCountTV = itemView.findViewById(R.id.short_detail_like_tv);
            collectLL = itemView.findViewById(R.id.short_detail_collect_ll);
            // These two assignments replace the adapter's fields, so if a later holder is created,
            // the references point to the newest one.
            collectIV = itemView.findViewById(R.id.short_detail_collect_iv);
            collectTV = itemView.findViewById(R.id.short_detail_collect_tv);
            shareLL = itemView.findViewById(R.id.short_detail_share_ll);
            mLabelLayout = itemView.findViewById(R.id.short_video_label_flowlayout);
            authorRL = itemView.findViewById(R.id.author_info_rl);
            authorNameTV = itemView.findViewById(R.id.author_info_name_tv);
            publishTimeTV = itemView.findViewById(R.id.author_info_publish_time_tv);
            subscribeCenterTV = itemView.findViewById(R.id.author_info_subscribe_center_tv);
            authorAvatarIV = itemView.findViewById(R.id.author_info_avatar_iv);
            introArrow = itemView.findViewById(R.id.intro_arrow_iv);
            introArrowRl = itemView.findViewById(R.id.arrow_rl);
            introTv = itemView.findViewById(R.id.short_video_intro_tv);
            copyRightRl = itemView.findViewById(R.id.copy_right_rl);
            copyRightIv = itemView.findViewById(R.id.copy_right_iv);
            copyRightTv = itemView.findViewById(R.id.copy_right_tv);
            labelArrow = itemView.findViewById(R.id.label_arrow);
            labelArrowRl = itemView.findViewById(R.id.label_arrow_rl);
            paragraphLL = itemView.findViewById(R.id.paragraph_ll);
            paragraphCountLL = itemView.findViewById(R.id.paragraph_count_ll);
            paragraphCountTV = itemView.findViewById(R.id.paragraph_count_tv);
            paragraphsRV = itemView.findViewById(R.id.video_paragraphs_rv);
            mRLForFoldDevice = itemView.findViewById(R.id.rl_for_fold_device);
            //分集
            paragraphAdapter = new VideoIntroParagraphAdapter();
            // mClickListener is read when the click happens, so a listener set after the holder
            // was created still gets paragraph clicks.
            paragraphAdapter.setClickListener(index -> {
                if (mClickListener != null) {
                    mClickListener.onParagraphClick(index);
                }
            });
            // A horizontal, non-reversed strip of paragraphs.
            paragraphsRV.setLayoutManager(new LinearLayoutManager(paragraphsRV.getContext(), RecyclerView.HORIZONTAL, false));
            paragraphsRV.setAdapter(paragraphAdapter);

            //认证图标
            approveIV = itemView.findViewById(R.id.approve_icon);
            approveAuthorIV = itemView.findViewById(R.id.approved_author_icon);
            // setView chooses an icon by its position in this array: 0 for approveIV, 1 for
            // approveAuthorIV, and -1 when neither flag applies.
            tailIcons = new View[]{approveIV, approveAuthorIV};

        }

        /**
         * Lowers the shown like count by one before any server result arrives. For example, a
         * count of 5 shows as 4; a count of 1 falls back to the like label, matching how setView
         * shows zero likes.
         */
        private void disLikeSuccess() {
            likeIV.setImageDrawable(null);
            likeIV.setBackground(null);
            likeIV.setImageResource(R.mipmap.short_detail_like_icon);
            likeIV.setColorFilter(ColorUtils2.getColor(R.color.icon_color_000000_dark_aaaaaa));
            int likeCount = CountViewHelper.Companion.getCount(likeCountTV);
            likeCountTV.setText(likeCount > 1 ? NumberFormatter.formatCount(likeCount - 1) : StringResHelper.getString(R.string.short_detail_like));
        }

        /**
         * Starts the like animation as the background, cleared first like the collect button, and
         * raises the shown count by one; for example, 9 becomes 10.
         */
        private void likeSuccess() {
            likeIV.setImageDrawable(null);
            likeIV.setBackground(null);
            likeIV.setBackgroundResource(R.drawable.short_video_like_animation);
            ((AnimationDrawable)likeIV.getBackground()).start();
            int likeCount = CountViewHelper.Companion.getCount(likeCountTV);
            likeCountTV.setText(NumberFormatter.formatCount(likeCount + 1));
        }

        /**
         * Rebuilds the tag chips from scratch on each bind; removeAllViews keeps a rebind from
         * adding the chips a second time.
         */
        private void setLabel(){
            mLabelLayout.setVisibility(View.VISIBLE);
            mLabelLayout.removeAllViews();
            Context context = itemView.getContext();
            if (mTags.isEmpty()) {
                return;
            }
            // Only the first 10 tags are kept. mTags itself is replaced by the subList view, so
            // the limit stays in place and the like tracker also gets the shortened list.
            if(mTags.size() > 10){
                mTags = mTags.subList(0,10);
            }
            for (final VideoTag tag : mTags) {
                // Only star, series and category tags get a chip, and a category tag without a cid
                // is skipped as well; every other tag is passed over silently.
                if (tag.getType() != VideoTag.TAG_TYPE_STAR && tag.getType() != VideoTag.TAG_TYPE_SERIES && tag.getType() != VideoTag.TAG_TYPE_CATE) {

                }else if (tag.getType() == VideoTag.TAG_TYPE_CATE && tag.getCid() == null) {  //无效标签

                }else {
                    TextView tv = new TextView(context);
                    tv.setText(tag.getName());
                    // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX
                    // to avoid scaling it twice; the horizontal padding is twice the vertical
                    // padding.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px26t_750));
                    tv.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
                    int padding = (int) context.getResources().getDimension(R.dimen.px10_750);
                    tv.setPadding(padding * 2, padding, padding * 2, padding);
                    tv.setBackgroundResource(R.drawable.short_video_label_bg);
                    //设置Margin
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    margin.leftMargin = (int) context.getResources().getDimension(R.dimen.px20_750);
                    margin.bottomMargin =(int) context.getResources().getDimension(R.dimen.px14_750);
                    tv.setLayoutParams(margin);

                    // Click routing: a series tag with a sid opens the player, a star tag with a
                    // non-zero starId opens the star page, and a category tag opens its category.
                    // A series tag without a sid or a star tag with starId 0 falls through to the
                    // final branch and starts a search for the tag name.
                    tv.setOnClickListener(v -> {
                        if (tag.getType() == VideoTag.TAG_TYPE_SERIES && !StringUtils.isEmpty(tag.getSid())) {
                            Intent playIntent = VideoJumpHelper.createIntent(context);
                            playIntent.putExtra("seriesId", tag.getSid());
                            playIntent.putExtra("refer", "video_tag");
                            playIntent.putExtra("source", "短视频顶部播放");
                            VideoJumpHelper.start(context, playIntent);
                        } else if(tag.getType() == VideoTag.TAG_TYPE_STAR && tag.getStarId() !=0){
                            Intent intent = new Intent(context, StarDetailActivity.class);
                            intent.putExtra("starId",tag.getStarId());
                            intent.putExtra("click_type", "short_video");
                            intent.putExtra("source", "短视频顶部播放");
                            context.startActivity(intent);
                        }else if(tag.getType() == VideoTag.TAG_TYPE_CATE) {
                            if (tag.getCid() != null) {
                                Intent intent = new Intent();
                                intent.putExtra("cid", tag.getCid());
                                intent.setClass(v.getContext(), TabCategoryActivity.class);
                                context.startActivity(intent);
                            }
                        }
                        else {
                            Intent intent = SearchIntentFactory.Companion.createIntent(context);
                            intent.putExtra("search_word", tag.getName());
                            intent.putExtra("search_refer", "video_tag");
                            context.startActivity(intent);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });

                    // Setting one-line mode on each pass collapses the layout on every bind.
                    // Overflow is checked after each chip is added, so the arrow's visibility
                    // matches the state after the last chip.
                    mLabelLayout.setShowOneLine(true);
                    mLabelLayout.addView(tv);
                    if(mLabelLayout.getOverflow()){
                        labelArrowRl.setVisibility(View.VISIBLE);
                    } else {
                        labelArrowRl.setVisibility(View.GONE);
                    }
                    labelArrow.setImageResource(R.mipmap.short_video_show_arrow);
                    // This listener is set again for each chip; the last one set is the one that
                    // stays. Each click switches between one-line and full mode and swaps the
                    // arrow icon.
                    labelArrowRl.setOnClickListener(v -> {
                        if(mLabelLayout.getShowOneLine()){
                            mLabelLayout.setShowOneLine(false);
                            labelArrow.setImageResource(R.mipmap.short_video_hidden_arrow);
                        } else {
                            mLabelLayout.setShowOneLine(true);
                            labelArrow.setImageResource(R.mipmap.short_video_show_arrow);
                        }
                        mLabelLayout.requestLayout();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }

            }

        }

        /**
         * Redraws the whole block from the adapter fields each time it runs, and returns at once
         * when there is no video.
         */
        public void setView() {
            if (mVideo == null) {
                return;
            }
            Context context = itemView.getContext();
            titleTV.setText(mVideo.getTitle());
            // The title is bold in light mode and normal weight in dark mode.
            if (ThemeConfig.Mode.isDarkMode()) {
                titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            // Each count falls back to 0 when the video has no count object.
            int playCount = mVideo.getCount() != null ? mVideo.getCount().getPlay() : 0;
            int danmuCount = mVideo.getCount() != null ? mVideo.getCount().getDanmu() : 0;
            String videoInfo;
            // When the author has a name, the publish time goes in the author row; otherwise the
            // author row is hidden and the time is added to the end of the info line.
            if (mAuthor != null && !StringUtils.isEmpty(mAuthor.getName())) {
                videoInfo = NumberFormatter.formatCount(playCount) + "次播放 • " +
                        NumberFormatter.formatCount(danmuCount) + "弹幕";
                authorRL.setVisibility(View.VISIBLE);
                authorNameTV.setText(mAuthor.getName());
                AuthorAttr authorAttr = mAuthor.getAuthorAttr();
                // For an author whose canceled flag is 1, the follow button is hidden and tapping
                // the author row shows a toast instead of calling onAuthorClick.
                boolean hasCancel = authorAttr != null && authorAttr.getCanceled() == 1;
                com.bumptech.glide.Glide.with(context).load(mAuthor.getAvatar())
                        .apply(RequestOptions.circleCropTransform())
                        .into(authorAvatarIV);
                subscribeCenterTV.setVisibility(hasCancel ? View.GONE : View.VISIBLE);

                //认证图标
                if (authorAttr != null) {
                    // The approve flag wins over the approved-author flag when both are 1.
                    if (authorAttr.getApprove() == 1) {
                        TailIconHelper.TailIconSetter.setTailIcon(tailIcons, 0);
                    } else if (authorAttr.getApprovedAuthor() == 1) {
                        TailIconHelper.TailIconSetter.setTailIcon(tailIcons, 1);
                    } else {
                        TailIconHelper.TailIconSetter.setTailIcon(tailIcons, -1);
                    }
                } else {
                    TailIconHelper.TailIconSetter.setTailIcon(tailIcons, -1);
                }
                publishTimeTV.setText(NumberFormatter.formatTime(mVideo.getPublishTime()));

                // The button reflects getFollowed() == 1, the value that setFollow and syncFollow
                // update before they rebind.
                FollowButtonHelper.setFollowed(subscribeCenterTV, mAuthor.getFollowed() == 1);
                authorRL.setOnClickListener(v -> {
                    if (hasCancel) {
                        ToastUtils2.show(R.string.user_has_canceled);
                    } else {
                        if (mClickListener != null) {
                            mClickListener.onAuthorClick(mAuthor);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                // mAuthor is read at click time and kept in a local, so the uid and direction used
                // after login come from the author that was actually tapped. A followed value
                // other than 1 sends a follow request, and 1 sends an unfollow. The tap is tracked
                // before login, and the outcome comes back through the observer set up in
                // initViewModel.
                subscribeCenterTV.setOnClickListener(v -> {
                    AuthorInfo authorInfo = mAuthor;
                    if(authorInfo == null){
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    EventTracker.ClickTracker.trackFollowClick(authorInfo.getUid(), authorInfo.getFollowed() != 1, mSourcePage);

                    mLoginScopeCoroutines.loginWithAli(mContext, PageSourceHelper.getLoginSource("短视频顶部播放", "关注UP主"), mCenter,true, isSuccess -> {
                        if (!isSuccess) {

                        } else {
                            mFollowUserViewModel.followOrUnfollowUser(authorInfo.getUid(), authorInfo.getFollowed() != 1);
                            if (authorInfo.getFollowed() != 1) {
                                // This stats event is sent only for a follow, never for an
                                // unfollow.
                                StatsReporter.onEvent(MyApplication.getInstance().getApplicationContext(), "short_video_author_follow_count", "short_video_top");

                            }
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                videoInfo = NumberFormatter.formatCount(playCount) + "次播放 • " +
                        NumberFormatter.formatCount(danmuCount) + "弹幕 • " + NumberFormatter.formatTime(mVideo.getPublishTime());
                authorRL.setVisibility(View.GONE);
            }
            infoTV.setText(videoInfo);

            int postCount = mVideo.getCount() != null ? mVideo.getCount().getPost() : 0;
            // A positive post count is put into the count format string; zero shows the plain tab
            // label.
            postCountTV.setText(postCount > 0 ? String.format(StringResHelper.getString(R.string.short_detail_post_count), postCount) : StringResHelper.getString(R.string.short_detail_post_tab));
            int likeCount = mVideo.getCount() != null ? mVideo.getCount().getLike() : 0;
            // Zero likes shows the like label instead of a number, the same fallback that
            // disLikeSuccess uses.
            likeCountTV.setText(likeCount > 0 ? NumberFormatter.formatCount(likeCount) : StringResHelper.getString(R.string.short_detail_like));

            // The tag chips must be built before the like listener below, because that listener
            // passes mTags, by then cut to at most 10, to the tracker.
            setLabel();
            //点赞view
            if (LikeStateProvider.isLiked(mVideo.getGvid())) {
                // The like state is read from LikeStateProvider by gvid on each bind; the liked
                // icon has no tint, and the unliked icon uses the theme tint.
                likeIV.setImageDrawable(null);
                likeIV.setBackground(null);
                likeIV.setImageResource(R.mipmap.short_detail_liked_icon);
                likeIV.setColorFilter(null);
            } else {
                likeIV.setImageDrawable(null);
                likeIV.setBackground(null);
                likeIV.setImageResource(R.mipmap.short_detail_like_icon);
                likeIV.setColorFilter(ColorUtils2.getColor(R.color.icon_color_000000_dark_aaaaaa));
            }
            //收藏view
            if (CollectActionProvider.isCollected(mVideo.getGvid())) {
                // The collect icon follows CollectActionProvider's state for the gvid, with the
                // same tint rule as the like icon.
                collectIV.setImageDrawable(null);
                collectIV.setBackground(null);
                collectIV.setImageResource(R.mipmap.short_detail_collected_icon);
                collectIV.setColorFilter(null);
            }else {
                collectIV.setImageDrawable(null);
                collectIV.setBackground(null);
                collectIV.setImageResource(R.mipmap.short_detail_collect_icon);
                collectIV.setColorFilter(ColorUtils2.getColor(R.color.icon_color_000000_dark_aaaaaa));
            }
            int collectCount = mVideo.getCount() != null ? mVideo.getCount().getFav() : 0;
            // Zero collects shows the collection label, matching the fallback in setCollected.
            collectTV.setText(collectCount > 0 ? String.valueOf(collectCount) : StringResHelper.getString(R.string.collection));

            postLL.setOnClickListener(v -> {
                mClickListener.onSwitchPost();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The like or unlike choice depends on the provider's state when the click happens.
            // The icon and count change right after the host callback, and nothing happens when no
            // listener is set.
            likeLL.setOnClickListener(v -> {
                if (LikeStateProvider.isLiked(mVideo.getGvid())) {
                    if (mClickListener != null) {
                        mClickListener.onDislikeClick();
                        disLikeSuccess();
                        EventTracker.ClickTracker.trackVideoAction(mVideo,mTags,"取消点赞");
                    }
                } else {
                    if (mClickListener != null) {
                        mClickListener.onLikeClick();
                        likeSuccess();
                        EventTracker.ClickTracker.trackVideoAction(mVideo,mTags,"点赞");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            collectLL.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onCollectClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            shareLL.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onShareClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            sendDanmuTV.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onDanmuClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            //播放介绍
            introTv.setText(mVideo.getIntro());
            introTv.setVisibility(View.GONE);
            copyRightRl.setVisibility(View.GONE);
            if(mVideo.getCopyright() == 1){
                copyRightIv.setImageResource(R.mipmap.short_video_by_self);
                copyRightTv.setText("原创");
            } else if (mVideo.getCopyright() == 2){
                copyRightIv.setImageResource(R.mipmap.short_video_by_other);
                copyRightTv.setText("转载");
            }

            introArrow.setImageResource(R.mipmap.short_video_show_arrow);
            introArrowRl.setOnClickListener(v -> {
                // The current visibility of introTv decides the toggle direction, so the arrow and
                // both views always change together.
                if(introTv.getVisibility() == View.GONE){
                    introArrow.setImageResource(R.mipmap.short_video_hidden_arrow);
                    introTv.setVisibility(View.VISIBLE);
                    copyRightRl.setVisibility(View.VISIBLE);
                } else {
                    introArrow.setImageResource(R.mipmap.short_video_show_arrow);
                    introTv.setVisibility(View.GONE);
                    copyRightRl.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            paragraphLL.setVisibility(View.GONE);
            // The strip only appears for more than one paragraph. The count label uses the video's
            // paragraph count (pc), not the size of the list, and it assumes getParagraph() is set
            // whenever paragraphs are passed in.
            if (mParagraphs != null && mParagraphs.size() > 1) {
                paragraphLL.setVisibility(View.VISIBLE);
                paragraphCountTV.setText(String.format(Locale.getDefault(), "全%d分集", mVideo.getParagraph().getPc()));
                paragraphAdapter.setParagraphs(mParagraphs);
                paragraphAdapter.setCurIndex(mCurParagraphIndex);
            }
            paragraphCountLL.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onParagraphCountClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // The foldable check uses the item view's context, while the orientation check uses
            // mContext. This only ever turns the container on; it never hides it.
            if (ActivityStateHelper.DeviceCheck.isFoldable(context)
                    && ActivityStateHelper.DeviceCheck.getScreenState(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                setRLForFoldDevice(true);
            }
        }
    }
}
