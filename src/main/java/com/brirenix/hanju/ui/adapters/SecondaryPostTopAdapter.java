/*
 * Shows the header of one post as a single-row section of a vlayout DelegateAdapter: avatar,
 * nickname, badges, floor and time, content, reply total and a like control. Callers configure the
 * adapter with the chained bind methods and setters, then call setData with the post and reply
 * total; onBindViewHolder fills the row only after a post is set. A throttled tap on the like area
 * asks LikeStateProvider whether the post is liked. For an unliked post it plays a local +1 and,
 * after a delay, calls PostActionListener.onLike; otherwise it calls onDislike.
 * updatePostWhenClickLike changes the stored count and redraws. The examine link opens the
 * short-video player or the topic detail page, depending on mPostType.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.common.AddOneAnimator;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.CountViewHelper;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model.provider.ReportProvider;
import com.brirenix.hanju.model2.data.bean.helper.KstLabelHelper;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.brirenix.hanju.view.click.ThrottledClickListener;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.activity.TopicDetailActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SecondaryPostTopAdapter extends DelegateAdapter.Adapter<SecondaryPostTopAdapter.SecondaryTopPostViewHolder> {

    private SvrPost mSvrPost;
    private PostActionListener mListener;
    private String mFrom;
    /**
     * Uid of the thread author. It stays 0 until bindAuthorUid is called, and 0 never marks a
     * commenter as lord because setViews requires a nonzero match.
     */
    private int mAuthorUid;

    public SecondaryPostTopAdapter bindAuthorUid(int authorUid) {
        mAuthorUid = authorUid;
        return this;
    }

    public SecondaryPostTopAdapter bindFrom(@Nullable String from) {
        mFrom = from;
        return this;
    }

    private int mPostType;  // 0帖子  1 点播
    /**
     * Reply total shown in the header text that setViews builds; it is set together with the post
     * in setData.
     */
    private int mPostTotal;
    private String mTypeId;     // 帖子id或点播id

    public SecondaryPostTopAdapter bindPostType(int postType) {
        mPostType = postType;
        return this;
    }

    public SecondaryPostTopAdapter bindTypeId(String typeId) {
        mTypeId = typeId;
        return this;
    }

    /**
     * Topic ids already sent to ReportProvider from the examine link, so each tid is reported at
     * most once for this adapter instance; the fallback -1 from a failed parse is recorded too.
     */
    private Set<Integer> mReportTopics = new HashSet<>();

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A single layout helper matches getItemCount returning 1, so this section is always
        // exactly one row.
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        return singleLayoutHelper;
    }

    private DialogFragmentCenter mCenter;

    public void setCenter(DialogFragmentCenter center) {
        this.mCenter = center;
    }

    public void setData(SvrPost svrPost, int postTotal) {
        this.mSvrPost = svrPost;
        mPostTotal = postTotal;
        notifyDataSetChanged();
    }

    public void setListener(PostActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Changes the cached count by one, then rebinds so setViews reads the new value; for example,
     * 10 becomes 11 when isLiked is true and 9 when it is false. setData must have supplied a post
     * first.
     */
    public void updatePostWhenClickLike(boolean isLiked) {
        int likeCount = mSvrPost.getLikeCount();
        mSvrPost.setLikeCount(isLiked ? ++likeCount : --likeCount);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SecondaryTopPostViewHolder holder, int position) {
        // Before setData, the created row is left unbound and shows the layout's defaults.
        if(mSvrPost != null) {
            holder.setViews();
        }
    }

    @Override
    public SecondaryTopPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the root's layout params
        // and leaves attaching the view to RecyclerView.
        return new SecondaryTopPostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.secondary_post_top_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class SecondaryTopPostViewHolder extends RecyclerView.ViewHolder {

        ImageView mHeaderWidget;
        CornerImageView mAvatarIV;
        TextView mNickTV;
        TextView mPublishTimeTV;
        TextView mLikeCountTV;
        TextView mContentTV;
        LinearLayout mLikeLL;
        ImageView mLikeIV;
        View mLordIconView;
        ImageView mVideoUpIV;
        ImageView mAdd1IV;
        ImageView mManagerIV;
        ImageView mOfficialIV;
        ImageView mKstIV;
        TextView mPostNumTV;
        TextView mExamineTV;
        ImageView mFansLevelIV;
        ImageView mApproveIV;
        ImageView mVipIV;

        public SecondaryTopPostViewHolder(View itemView) {
            super(itemView);
            mHeaderWidget = (ImageView) itemView.findViewById(R.id.head_widget);
            mAvatarIV = (CornerImageView) itemView.findViewById(R.id.avatar_iv);
            mNickTV = (TextView) itemView.findViewById(R.id.nick_name_tv);
            mPublishTimeTV = (TextView) itemView.findViewById(R.id.publish_time_tv);
            mLikeCountTV = (TextView) itemView.findViewById(R.id.like_count_tv);
            mContentTV = (TextView) itemView.findViewById(R.id.content_tv);
            mLikeLL = (LinearLayout) itemView.findViewById(R.id.like_ll);
            mLikeIV = (ImageView) itemView.findViewById(R.id.like_iv);
            mLordIconView = itemView.findViewById(R.id.lord_icon_v);
            mVideoUpIV = (ImageView) itemView.findViewById(R.id.short_video_up_iv);
            mAdd1IV = (ImageView) itemView.findViewById(R.id.comment_add_1_iv);
            mManagerIV = (ImageView) itemView.findViewById(R.id.bbs_manager_iv);
            mOfficialIV = (ImageView) itemView.findViewById(R.id.official_iv);
            mKstIV = (ImageView) itemView.findViewById(R.id.kst_iv);
            mPostNumTV = (TextView) itemView.findViewById(R.id.post_num_tv);
            mExamineTV = (TextView) itemView.findViewById(R.id.examine_video_topic_tv);
            mFansLevelIV = (ImageView) itemView.findViewById(R.id.star_fans_level_iv);
            mApproveIV = itemView.findViewById(R.id.approve_icon);
            mVipIV = itemView.findViewById(R.id.vip_iv);
        }

        private void setViews() {
            Context context = itemView.getContext();
            // Fills the template with mPostTotal under the default locale; a total of 12 puts 12
            // into the text.
            mPostNumTV.setText(String.format(Locale.getDefault(), "全部%d条回复", mPostTotal));
            // 头像
            Glide.with(context).load(mSvrPost.getUserAvatar()).apply(RequestOptions.circleCropTransform()).into(mAvatarIV);
            // 是否是楼主评论
            int userUid = mSvrPost.getUid();
            // Lord means the commenter is the thread author; the nonzero check stops an unset
            // mAuthorUid from matching a post whose uid is 0.
            boolean isLord = mAuthorUid == userUid && mAuthorUid != 0;
            View lordIconView = mLordIconView;
            lordIconView.setVisibility(isLord ? View.VISIBLE : View.GONE);

            // 短视频icon
            boolean isShortVideoTopic = mPostType == 1;
            // The video-up icon needs both lord status and a short-video context, that is,
            // mPostType equal to 1.
            mVideoUpIV.setVisibility(isLord && isShortVideoTopic ? View.VISIBLE : View.GONE);

            // 是否是贴吧吧主
            SvrUser svrUser = mSvrPost.getUser();
            // Each badge is shown only when the user object exists and its flag equals exactly 1;
            // a null user or any other flag value hides it.
            mManagerIV.setVisibility(svrUser != null && svrUser.getModerator() == 1 ? View.VISIBLE : View.GONE);

            mOfficialIV.setVisibility(svrUser != null && svrUser.getOfficial() == 1 ? View.VISIBLE : View.GONE);

            mKstIV.setVisibility(svrUser != null && svrUser.getKst() == 1 ? View.VISIBLE : View.GONE);
            mApproveIV.setVisibility(svrUser != null && svrUser.getApprove() == 1 ? View.VISIBLE : View.GONE);

            SvrStarFan fan = mSvrPost.getFan();
            if (fan != null) {
                mFansLevelIV.setVisibility(View.VISIBLE);
                Glide.with(context).load(fan.getLevelSimpleIcon()).into(mFansLevelIV);
                // The nickname color is chosen by fan level band. Levels 13–14 use a themed color
                // resource. Levels 15–17 and levels above 17 each use their own fixed hex color.
                // Levels below 13 use the same resource as posts with no fan data. For example,
                // level 16 takes the 15–17 color.
                if (fan.getLevel() >= 13 && fan.getLevel() < 15) {
                    mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_f925a6_dark_80_f925a6));
                } else if (fan.getLevel() >= 15 && fan.getLevel() <= 17) {
                    mNickTV.setTextColor(Color.parseColor("#f12622"));
                } else if (fan.getLevel() > 17) {
                    mNickTV.setTextColor(Color.parseColor("#a166fc"));
                } else {
                    mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_707070_dark_aaaaaa));
                }
                // The header widget appears from level 16 upward; INVISIBLE rather than GONE keeps
                // its layout space reserved.
                if(fan.getLevel() >=16) {
                    mHeaderWidget.setVisibility(View.VISIBLE);
                } else {
                    mHeaderWidget.setVisibility(View.INVISIBLE);
                }
            } else {
                // Without fan data, each fan-dependent view is reset explicitly, because setViews
                // runs again on the same holder after every notifyDataSetChanged.
                mFansLevelIV.setVisibility(View.GONE);
                mHeaderWidget.setVisibility(View.INVISIBLE);
                mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_707070_dark_aaaaaa));
            }

            SvrVUser vnjoy = mSvrPost.getVnjoy();
            if (vnjoy != null) {
                // The VIP grade icon loads only when the vnjoy flag at is 1, VipUtil reports the
                // current user as VIP, and a grade icon is present.
                if (vnjoy.getAt() == 1 && VipUtil.isVip()) {
                    if (vnjoy.getGrade().getIcon() != null) {
                        Glide.with(itemView.getContext()).load(vnjoy.getGrade().getIcon()).into(mVipIV);
                        mVipIV.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mVipIV.setVisibility(View.GONE);
            }

            // The +1 image stays hidden until likeSuccess animates it.
            mAdd1IV.setVisibility(View.GONE);
            mNickTV.setText(mSvrPost.getUserNick());
            // Builds the floor number, the floor suffix and a space, then the formatted post time;
            // floor 3 yields "3楼 " followed by the time text.
            String floorAndTime = mSvrPost.getFloor() + "楼 " + NumberFormatter.formatTime(mSvrPost.getPostTime());
            mPublishTimeTV.setText(floorAndTime);
            mContentTV.setText(mSvrPost.getContent());
            // Listeners are attached again on every bind, and each replaces the previous listener
            // on the same view.
            mKstIV.setOnClickListener(v -> {
                KstLabelHelper.show(mKstIV.getContext(), mCenter, "kst_lable");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mAvatarIV.setOnClickListener(v -> {
                Intent accountInfo = new Intent();
                accountInfo.setClass(context, PersonalHomePageActivity.class);
                // The profile page receives a UserInfo built from the post's own author fields,
                // with zero passed for the last two arguments.
                accountInfo.putExtra("userInfo", new UserInfo(mSvrPost.getUid(),
                        mSvrPost.getUserNick(), mSvrPost.getUserAvatar(),
                        mSvrPost.getUserGender(), 0L, 0));
                accountInfo.putExtra("from", "topic_post");
                context.startActivity(accountInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The examine link is shown only when mFrom is exactly "message".
            mExamineTV.setVisibility((mFrom != null && TextUtils.equals(mFrom, "message")) ? View.VISIBLE : View.GONE);
            mExamineTV.setText(DimenUtils.getString(isShortVideoTopic ? R.string.examine_video : R.string.examine_topic));
            // 审查贴吧或者视频专辑
            mExamineTV.setOnClickListener(v -> {
                // isShortVideoTopic is captured at bind time, so the branch follows mPostType as
                // it was at the last bind.
                if (isShortVideoTopic) {
                    Intent intent = new Intent(context, VideoShortTopPlayActivity.class);
                    intent.putExtra("from", "message");
                    intent.putExtra("gvid", mTypeId);
                    intent.putExtra("play_source_page", "我的消息");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    // tid stays -1 when mTypeId is null or not an integer; the parse failure is
                    // only logged, and the topic page still opens with -1.
                    int tid = -1;
                    try {
                        tid = Integer.parseInt(mTypeId);
                    } catch (NumberFormatException e) {
                        Log.e("dev", "parseInt error", e);
                    }
                    intent.putExtra("TopicDetailActivity_source_key", mPostType == 1 ? "短视频评论详情" : "帖子评论详情");
                    intent.putExtra("tid", tid);
                    intent.putExtra("title", "");
                    intent.putExtra("src", "message");
                    context.startActivity(intent);
                    // Reporting happens after the activity is started, and at most once per tid
                    // for this adapter.
                    if (!mReportTopics.contains(tid)) {
                        ReportProvider.Holder.getInstance().reportTopic(tid);
                        mReportTopics.add(tid);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // 是否已经点赞
            boolean hasLike = LikeStateProvider.isLiked(mSvrPost.getPid(), 0L);
            // Liked state is read from LikeStateProvider by post id, not from mSvrPost, so the
            // icon and count color follow the provider.
            mLikeIV.setImageResource(hasLike ? R.mipmap.like_icon_highlight : R.mipmap.like_icon);
            mLikeCountTV.setTextColor(hasLike ? ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593) : ColorUtils2.getColor(R.color.title3_color_a0a0a0_dark_666666));
            int likeCount = mSvrPost.getLikeCount();
            mLikeCountTV.setText(String.valueOf(likeCount));
            // A count of zero or less hides the number, while INVISIBLE keeps its space.
            mLikeCountTV.setVisibility(likeCount > 0 ? View.VISIBLE : View.INVISIBLE);
            // postLike unboxes this tag as a boolean, so it has to hold the bind-time liked state
            // before the first tap.
            mLikeLL.setTag(LikeStateProvider.isLiked(mSvrPost.getPid(), 0L));  // 需要设置默认的tag
            // Uses ThrottledClickListener with a key and a 1000 ms interval. The liked state is
            // read again from the provider at tap time, so the choice between like and dislike
            // follows the current state rather than the bind-time state.
            mLikeLL.setOnClickListener(new ThrottledClickListener("secondary_top_post_click", 1000L) {
                @Override
                public void onThrottledClick(View v) {
                    if (!LikeStateProvider.isLiked(mSvrPost.getPid(), 0L)) {
                        postLike(v, mSvrPost);
                    } else {
                        postDisLike(v, mSvrPost);
                    }
                }
            });
        }

        private void postLike(View view, SvrPost post) {
            // The tag limits the local feedback to one play: after likeSuccess sets it to true,
            // further taps before a rebind skip the +1 but still reach the listener.
            if(!(boolean)mLikeLL.getTag()) {
                likeSuccess();
            }
            // The listener is called 500 ms after the tap, so the local +1 feedback appears first;
            // it receives the view and post captured at tap time.
            mLikeLL.postDelayed(() -> {
                if(mListener != null) {
                    mListener.onLike(view, post);
                }
            }, 500);
        }

        private void likeSuccess() {
            AddOneAnimator.start(mAdd1IV);
            mLikeIV.setImageResource(R.mipmap.like_icon_highlight);
            mLikeCountTV.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
            mLikeCountTV.setVisibility(View.VISIBLE);
            // The increment starts from the number currently displayed, as read by
            // CountViewHelper, not from mSvrPost; a shown 9 becomes the formatted 10. mSvrPost
            // changes only through updatePostWhenClickLike.
            int count = CountViewHelper.INSTANCE.getCount(mLikeCountTV);
            mLikeCountTV.setText(NumberFormatter.formatCount(count + 1));
            mLikeLL.setTag(true);
        }

        private void postDisLike(View view, SvrPost post) {
            // Disliking changes nothing locally; the row updates only when the listener side
            // rebinds it, for instance through updatePostWhenClickLike(false).
            if(mListener != null) {
                mListener.onDislike(view, post);
            }
        }
    }

    /**
     * Like callbacks: onLike arrives 500 ms after a tap on an unliked post, and onDislike arrives
     * at once for a liked one.
     */
    public interface PostActionListener {

        void onDislike(View view, SvrPost post);

        void onLike(View view, SvrPost post);
    }
}
