/*
 * Renders the second-level replies under one post as a vertical vlayout section, showing a single
 * placeholder row when there are none. The host configures it through the chained bind methods
 * (author uid, post id, post type) and setListener, then feeds pages through setPageItems and
 * appendPageItems. Add, delete and like updates all change mList and call notifyDataSetChanged.
 * Each holder's setViews derives badges, nickname color, reply text and like state from the
 * comment plus the post id, and routes taps to the listener, the fans-level page or the user's
 * home page. Like state is read from LikeStateProvider by post id and comment id, while counts
 * live on the comment objects.
 */
package com.brirenix.hanju.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.common.ColorSpanHelper;
import com.brirenix.hanju.common.AddOneAnimator;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.PageRouter;
import com.brirenix.hanju.common.CountViewHelper;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.brirenix.hanju.view.click.ThrottledClickListener;
import com.brirenix.hanju.post.model.data.parse.SvrReply;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SecondaryPostAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_NO_POST is used for the lone placeholder row while mList is empty, and TYPE_POST for
     * every row otherwise.
     */
    private static final int TYPE_NO_POST   = 1;
    private static final int TYPE_POST      = 2;
    //Post reply prefix
    private String replyStr = "回复 ";
    //secondary post assign prefix
    private String assignStr = "@";
    /**
     * setPageItems replaces this reference with the caller's list, after which add, delete and
     * append act on that list.
     */
    private List<SvrSecondaryCommentBrief> mList = new ArrayList<>();
    //post author uid
    private int    mAuthorUid;
    //post id
    private long   mPid;
    //post type
    private int    mPostType;
    //event callback
    private SecondaryPostListener mListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder has no data to bind, so only real comment rows are filled; with
        // an empty list, position 0 never reaches mList.get.
        if (holder instanceof SecondaryPostViewHolder) {
            SvrSecondaryCommentBrief data = mList.get(position);
            ((SecondaryPostViewHolder)holder).setViews(data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NO_POST) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_post, parent, false)) {
            };
        }
        return new SecondaryPostViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.secondary_post_layout, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on the position, which matches
        // getItemCount returning exactly one row when empty.
        if (!mList.isEmpty()) {
            return TYPE_POST;
        }
        return TYPE_NO_POST;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // At least one row is kept so the empty state can show: an empty list gives 1, and a list
        // of 3 gives 3.
        return Math.max(1, mList.size());
    }

    /**
     * Linear search by cid, so a different instance carrying the same cid still matches; if
     * nothing matches the result stays 0 and callers act on the first item.
     */
    private int getSecondaryCommentBriefPos(SvrSecondaryCommentBrief comment, List<SvrSecondaryCommentBrief> list) {
        int index = 0;
        int length = list.size();
        SvrSecondaryCommentBrief temp;
        for (int i = 0; i < length; i++) {
            temp = list.get(i);
            if (comment.getCid() == temp.getCid()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 拼接二级回复内容 e.g:回复 @username : reply content...
     */
    private SpannableStringBuilder jointSecondaryPost(String replyNick, String originalPost) {
        SpannableStringBuilder content;
        // With no reply target the text is the content alone; otherwise it is the reply prefix, a
        // colored "@", the colored nick, then " : " and the content, e.g. nick "abc" and content
        // "ok" give "回复 @abc : ok".
        if (TextUtils.isEmpty(replyNick)) {
            content = new SpannableStringBuilder(originalPost);
        } else {
            content = new SpannableStringBuilder(replyStr);
            // The marker and the nick use the same color resource so the mention reads as one
            // colored run, while the prefix and content keep the TextView's own color.
            ColorSpanHelper.appendColorText(content, assignStr, ColorUtils2.getColor(R.color.auxiliary_color_5b92e1_dark_80_5b92e1));
            ColorSpanHelper.appendColorText(content, replyNick, ColorUtils2.getColor(R.color.auxiliary_color_5b92e1_dark_80_5b92e1));
            content.append(" : ").append(originalPost);
        }
        return content;
    }

    /**
     * 更新点赞状态后刷新UI
     *
     * @param secondaryComment 二级回复
     * @param isLike 是否点赞
     */
    public void updatePostWhenClickLike(SvrSecondaryCommentBrief secondaryComment, boolean isLike) {
        // There is nothing to update without a comment or when only the placeholder row exists.
        if (secondaryComment == null || mList.isEmpty()) {
            return;
        }
        // The stored copy is found by cid and changed in place, so a count of 3 becomes 4 on like
        // and 2 on unlike; the full refresh rebinds the row, which shows the new count and reads
        // the icon state from LikeStateProvider.
        int secondaryCommentIndex = getSecondaryCommentBriefPos(secondaryComment, mList);
        SvrSecondaryCommentBrief secondaryCommentBrief = mList.get(secondaryCommentIndex);
        int currentLikeCount = secondaryCommentBrief.getLikeCount();
        if (isLike) {
            currentLikeCount += 1;
        } else {
            currentLikeCount -= 1;
        }
        secondaryCommentBrief.setLikeCount(currentLikeCount);
        notifyDataSetChanged();
    }

    /**
     * These chained values are only read in setViews, so they take effect on rows bound after they
     * are set; post type 1 enables the second author badge.
     */
    public SecondaryPostAdapter bindPostType(int postType) {
        mPostType = postType;
        return this;
    }

    public void addSecondaryPost(SvrSecondaryCommentBrief data) {
        // Appends at the end and redraws all rows; the first add also replaces the placeholder,
        // because the count stays 1 but the view type changes.
        mList.add(data);
        notifyDataSetChanged();
    }

    public void deleteSecondaryPost(SvrSecondaryCommentBrief data) {
        // Removal relies on the comment's equals; removing the last comment brings back the
        // placeholder row.
        mList.remove(data);
        notifyDataSetChanged();
    }

    public void setPageItems(List<SvrSecondaryCommentBrief> items) {
        mList = items;
        notifyDataSetChanged();
    }

    public void appendPageItems(List<SvrSecondaryCommentBrief> items) {
        // The next page goes after the current items, written into whichever list setPageItems
        // last supplied.
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(SecondaryPostListener listener) {
        mListener = listener;
    }

    public SecondaryPostAdapter bindAuthorUid(int authorUid) {
        mAuthorUid = authorUid;
        return this;
    }

    /**
     * The post id is combined with each comment's cid to look up like state in LikeStateProvider.
     */
    public SecondaryPostAdapter bindPid(long pid) {
        mPid = pid;
        return this;
    }

    /**
     * Every call site checks for a null listener first, so leaving it unset just drops these
     * events.
     */
    public interface SecondaryPostListener {
        void onKstClick();
        void onItemClick(View v, SvrSecondaryCommentBrief post);
        void onDislikeClick(View v, SvrSecondaryCommentBrief brief);
        void onLikeClick(View v, SvrSecondaryCommentBrief brief);
        void onItemLongClick(View v, SvrSecondaryCommentBrief brief);
    }

    /**
     * Holders are reused across comments, so setViews rebinds every view and listener on each
     * bind.
     */
    public class SecondaryPostViewHolder extends RecyclerView.ViewHolder {

        CornerImageView mAvatarIV;
        TextView        mNickTV;
        TextView        mPublishTimeTV;
        TextView        mLikeCountTV;
        TextView        mContentTV;
        ImageView       mLikeIV;
        LinearLayout    mLikeLL;
        ImageView       mFansLevelIV;
        ImageView       mHeaderWidget;
        View            mLordIconView;
        ImageView       mVideoUpIV;
        ImageView       mStickIV;
        ImageView       mAdd1IV;
        ImageView       mManagerIV;
        ImageView       mOfficialIV;
        ImageView       mKstIV;
        ImageView       mApproveIV;
        ImageView       mVipIV;

        public SecondaryPostViewHolder(View itemView) {
            super(itemView);
            mHeaderWidget = itemView.findViewById(R.id.head_widget);
            mAvatarIV = itemView.findViewById(R.id.avatar_iv);
            mNickTV = itemView.findViewById(R.id.nick_name_tv);
            mPublishTimeTV = itemView.findViewById(R.id.publish_time_tv);
            mLikeCountTV = itemView.findViewById(R.id.like_count_tv);
            mContentTV = itemView.findViewById(R.id.content_tv);
            mLikeLL = itemView.findViewById(R.id.like_ll);
            mLikeIV = itemView.findViewById(R.id.like_iv);
            mLordIconView = itemView.findViewById(R.id.lord_icon_v);
            mVideoUpIV = itemView.findViewById(R.id.short_video_up_iv);
            mStickIV = itemView.findViewById(R.id.comment_stick_iv);
            mAdd1IV = itemView.findViewById(R.id.comment_add_1_iv);
            mManagerIV = itemView.findViewById(R.id.bbs_manager_iv);
            mOfficialIV = itemView.findViewById(R.id.official_iv);
            mKstIV = itemView.findViewById(R.id.kst_iv);
            mFansLevelIV = itemView.findViewById(R.id.star_fans_level_iv);
            mApproveIV = itemView.findViewById(R.id.approve_icon);
            mVipIV = itemView.findViewById(R.id.vip_iv);
        }

        /**
         * Optimistic like feedback shown before the host is told: it plays the +1 animation,
         * highlights the icon and count, and shows the displayed count plus one, e.g. a shown 7
         * becomes 8. The count is read back from the TextView, not from data. Setting the tag to
         * true stops a further tap in the same binding from repeating the increment.
         */
        private void likeSuccess() {
            AddOneAnimator.play(mAdd1IV);
            mLikeIV.setImageResource(R.mipmap.like_icon_highlight);
            mLikeCountTV.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
            mLikeCountTV.setVisibility(View.VISIBLE);
            int likeCount = CountViewHelper.INSTANCE.getCount(mLikeCountTV);
            mLikeCountTV.setText(NumberFormatter.formatCount(likeCount + 1));
            mLikeLL.setTag(true);
        }

        private void postDisLike(View v, SvrSecondaryCommentBrief brief) {
            if (mListener != null) {
                mListener.onDislikeClick(v, brief);
            }
        }

        private void postLike(View v, SvrSecondaryCommentBrief secondaryCommentBrief) {
            // setViews stores a Boolean in the tag before this listener can fire, so the unboxing
            // cast has a value to read.
            if (!((boolean) mLikeLL.getTag())) {
                likeSuccess();
            }
            // The host callback runs 500 ms after the tap, once the local animation has started;
            // posting through the view keeps it on the UI thread.
            mLikeLL.postDelayed(() -> {
                if (mListener != null) {
                    mListener.onLikeClick(v, secondaryCommentBrief);
                }
            }, 500);
        }

        /**
         * Binds a secondary comment to the item views.
         * @param data {@link SvrSecondaryCommentBrief}
         */
        private void setViews(SvrSecondaryCommentBrief data) {
            Context context = itemView.getContext();
            // An author match needs a nonzero mAuthorUid, so an author uid left at its default 0
            // marks no one as author.
            boolean isAuthor = (mAuthorUid == data.getUid()) && mAuthorUid != 0;
            mLordIconView.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
            mVideoUpIV.setVisibility(isAuthor && mPostType == 1 ? View.VISIBLE : View.GONE);
            SvrUser user = data.getUser();
            // Each badge needs a non-null user whose flag is exactly 1; a missing user hides all
            // four.
            mManagerIV.setVisibility(user != null && user.getModerator() == 1 ? View.VISIBLE : View.GONE);
            mOfficialIV.setVisibility(user != null && user.getOfficial() == 1 ? View.VISIBLE : View.GONE);
            mKstIV.setVisibility(user != null && user.getKst() == 1 ? View.VISIBLE : View.GONE);
            mApproveIV.setVisibility(user != null && user.getApprove() == 1 ? View.VISIBLE : View.GONE);
            boolean isCanceled = user != null && user.getCanceled() == 1;
            Glide.with(context).load(data.getUserAvatar()).apply(RequestOptions.circleCropTransform()).into(mAvatarIV);
            SvrStarFan starFan = data.getFan();
            if (starFan != null) {
                mFansLevelIV.setVisibility(View.VISIBLE);
                Glide.with(context).load(starFan.getLevelSimpleIcon()).into(mFansLevelIV);
                // The nickname color steps with fan level: levels 13 to 14, 15 to 17 and above 17
                // each get their own color, and lower levels get the default title color; e.g.
                // level 16 takes the second color and also shows the header widget.
                if (starFan.getLevel() >= 13 && starFan.getLevel() < 15) {
                    mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_f925a6_dark_80_f925a6));
                } else if (starFan.getLevel() >= 15 && starFan.getLevel() <= 17) {
                    mNickTV.setTextColor(Color.parseColor("#f12622"));
                } else if (starFan.getLevel() > 17) {
                    mNickTV.setTextColor(Color.parseColor("#a166fc"));
                } else {
                    mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_707070_dark_aaaaaa));
                }
                if (starFan.getLevel() >= 16) {
                    mHeaderWidget.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the widget keeps its space in the layout
                    // below level 16.
                    mHeaderWidget.setVisibility(View.INVISIBLE);
                }
            } else {
                mFansLevelIV.setVisibility(View.GONE);
                mHeaderWidget.setVisibility(View.INVISIBLE);
                mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_707070_dark_aaaaaa));
            }

            final SvrVUser mSvrVUser = data.getVnjoy();
            // The VIP icon is hidden first and shown only when an active vnjoy user with an icon
            // is bound and VIP is enabled.
            mVipIV.setVisibility(View.GONE);
            if (mSvrVUser != null) {
                if (mSvrVUser.getAt() == 1) {
                    if (VipUtil.isVipEnabled()) {
                        if (mSvrVUser.getGrade().getIcon() != null) {
                            Glide.with(itemView.getContext()).load(mSvrVUser.getGrade().getIcon()).into(mVipIV);
                            mVipIV.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                mVipIV.setVisibility(View.GONE);
            }

            // Reset on every bind so the +1 image starts hidden for each comment shown in this
            // holder.
            mAdd1IV.setVisibility(View.GONE);

            mNickTV.setText(data.getUserNick());
            String publishTime = NumberFormatter.formatTime(data.getCommentTime());

            mPublishTimeTV.setText(publishTime);
            SvrReply reply = data.getReply();
            String originalPost  = data.getContent();
            // A missing reply gives an empty nick, which jointSecondaryPost turns into plain
            // content.
            String replyUserNick = reply != null ? reply.getUserNick() : "";
            SpannableStringBuilder content = jointSecondaryPost(replyUserNick, originalPost);
            mContentTV.setText(content);

            mKstIV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onKstClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mFansLevelIV.setOnClickListener(v -> {
                PageRouter.Companion.getInstance().openFansLevel(context, "post_detail");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The tag holds the like state at bind time; postLike checks it to avoid a second
            // optimistic increment.
            mLikeLL.setTag(LikeStateProvider.isLiked(mPid, data.getCid()));
            mLikeLL.setOnClickListener(new ThrottledClickListener("secondary_comment_click", 1000L) {
                @Override
                public void onThrottledClick(View v) {
                    // State is read again from LikeStateProvider at tap time, not from the tag:
                    // liked comments go to the dislike callback with no local UI change, and
                    // others go to postLike.
                    boolean isLike = LikeStateProvider.isLiked(mPid, data.getCid());
                    if (isLike) {
                        postDisLike(v, data);
                    } else {
                        postLike(v, data);
                    }
                }
            });
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(v, data);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            itemView.setOnLongClickListener(v -> {
                if (mListener != null) {
                    // The content TextView is passed instead of the row, and returning true
                    // consumes the long press so the regular click does not also fire.
                    mListener.onItemLongClick(mContentTV, data);
                }
                return true;
            });
            mAvatarIV.setOnClickListener(v -> {
                // Canceled accounts only get a toast; others open the personal home page with a
                // UserInfo built from the comment's own uid, nick, avatar and gender.
                if (isCanceled) {
                    ToastUtils2.show(R.string.user_has_canceled);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, PersonalHomePageActivity.class);
                    intent.putExtra("userInfo", new UserInfo(data.getUid(), data.getUserNick(), data.getUserAvatar(), data.getUserGender(), 0L, 0));
                    intent.putExtra("from", "topic_post");
                    context.startActivity(intent);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The like display is recomputed from LikeStateProvider and the stored count on each
            // bind, replacing any optimistic changes likeSuccess made earlier.
            boolean isLike = LikeStateProvider.isLiked(mPid, data.getCid());
            mLikeIV.setImageResource(isLike ? R.mipmap.like_icon_highlight : R.mipmap.like_icon);
            mLikeCountTV.setTextColor(isLike ?
                    ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593) :
                    ColorUtils2.getColor(R.color.title3_color_a0a0a0_dark_666666));
            int countValue = data.getLikeCount();
            mLikeCountTV.setText(String.valueOf(countValue));
            // A count of 0 or below makes the text INVISIBLE while keeping its space; e.g. 0 hides
            // it and 5 shows "5".
            mLikeCountTV.setVisibility(countValue <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
