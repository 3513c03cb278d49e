/*
 * Shows the posts of a thread as one section of a delegate-adapter list and keeps that section's
 * rows current as posts and replies change. The rows run in a fixed order: pinned posts, then hot
 * posts, then loaded pages of ordinary posts, then a "no more" footer once paging has ended. When
 * no ordinary post is loaded, the section is one placeholder row. Each mutator edits these lists
 * in place and then calls the incremental notify helper. Row clicks, sorting, likes and reply taps
 * are passed to the bound PostAgent. Like state comes from LikeStateProvider, keyed by post id.
 */
package com.brirenix.hanju.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.view.click.ThrottledClickListener;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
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
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReply;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryComments;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.view.CenterAlignImageSpan;
import com.ralmeza.common.base.json.JsonUtils;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 帖子适配器
 */
public class PostAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements IPagePresenter<SvrPost> {

    /**
     * View types from getItemViewType. onCreateViewHolder treats any value other than the first
     * two as the footer.
     */
    private static final int TYPE_NO_POST = 1;
    private static final int TYPE_POST = 2;
    private static final int TYPE_NO_MORE_POST = 3;

    /**
     * Mode flag. 0 shows the sort control above the ordinary posts. 1 turns on the uploader badges
     * and the extra flags sent before a long-click.
     */
    private int mPostType;
    /**
     * Total shown in the "all posts" header. It is set by bindPostCount and not changed by the
     * list edits below.
     */
    private int mPostAllCount;
    /**
     * Uid of the thread author, used to badge the author's posts and replies. 0 means no author,
     * and no row matches it.
     */
    private int mAuthorUid;

    /**
     * Ordinary posts. setPageItems swaps in the caller's own list, so later appends and inserts
     * change that list too.
     */
    private List<SvrPost> mPosts = new ArrayList<>();
    // 是否还有更多
    private boolean mHasMore = true;
    /**
     * Pinned posts, shown first. addStickPost puts new ones at index 0.
     */
    private List<SvrPost> mStickList = new ArrayList<>();
    /**
     * Hot posts, shown between the pinned and the ordinary posts.
     */
    private List<SvrPost> mHotPostsList = new ArrayList<>();

    /**
     * Receives every user action from the rows. Each use is null-checked, so a missing agent turns
     * those actions into no-ops.
     */
    private PostAgent mPostAgent;

    /**
     * Sort order shared by every holder. The two sort buttons flip it, and updateSortState reads
     * it each time a row binds.
     */
    boolean mIsAscend = true;

    // The row count last reported to the list; at first the one placeholder row of no posts.
    private int mNotifiedCount = 1;

    /**
     * 优化后的notifyDataSetChanged方法
     */
    private void _optimizeNotifyDataSetChanged() {
        // Rebinds the rows in place instead of calling a full data set change, which would rebind
        // the other adapters' rows of the list too; rows added or removed since the last call are
        // reported as inserted or removed at the end.
        int count = getItemCount();
        // Example: 5 rows reported before and 7 now. Rows 0–4 are rebound and rows 5–6 are
        // reported as inserted. Going from 7 rows to 5 would instead rebind 0–4 and remove 5–6.
        notifyItemRangeChanged(0, Math.min(count, mNotifiedCount));
        if (count > mNotifiedCount) {
            notifyItemRangeInserted(mNotifiedCount, count - mNotifiedCount);
        } else if (count < mNotifiedCount) {
            notifyItemRangeRemoved(count, mNotifiedCount - count);
        }
        mNotifiedCount = count;
    }

    /**
     * The bind methods return this so they can be chained while setting up. They do not notify the
     * list, so call them before the rows are first bound.
     */
    public PostAdapter bindPostType(int type) {
        mPostType = type;
        return this;
    }

    public PostAdapter bindPostCount(int count) {
        mPostAllCount = count;
        return this;
    }

    public PostAdapter bindPostAgent(PostAgent agent) {
        mPostAgent = agent;
        return this;
    }

    /**
     * Pass 0 when there is no author, so no row gets the author badge.
     */
    public PostAdapter bindAuthorUid(int authorUid) {
        mAuthorUid = authorUid;
        return this;
    }

    /**
     * A null list becomes an empty one, so size() and contains() on mStickList never need a null
     * check. No notify is sent here.
     */
    public PostAdapter setStickList(List<SvrPost> stickList) {
        if (stickList == null) {
            stickList = new ArrayList<>();
        }
        this.mStickList = stickList;
        return this;
    }

    /**
     * A null list keeps the current hot posts, but the rows are still refreshed.
     */
    public void setHotPostsList(List<SvrPost> list) {
        if (list != null) {
            this.mHotPostsList = list;
        }
        _optimizeNotifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Lays this section's rows out as a plain vertical list inside the delegate adapter.
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Two view types use anonymous holders because their layouts are static and need no
        // binding.
        if (viewType == TYPE_NO_POST) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_post, parent, false)) {
            };
        } else if (viewType == TYPE_POST) {
            return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_post_layout, parent, false));
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_more_comment, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only post rows are bound. The placeholder and footer rows keep their inflated content.
        if (holder instanceof PostViewHolder) {
            SvrPost post;
            // The adapter position picks a section, and the index within that section is passed to
            // the header logic. Example: 1 pinned and 2 hot posts. Position 0 is pinned index 0,
            // positions 1–2 are hot indexes 0–1, and position 3 is ordinary index 0.
            if (position < mStickList.size()) {
                post = mStickList.get(position);
                ((PostViewHolder) holder).bindSortHeader(0, position);
            } else if (position < (mStickList.size() + mHotPostsList.size())) {
                // The hot section starts right after the pinned rows, so its index is the position
                // minus the pinned count.
                int pos = position - mStickList.size();
                post = mHotPostsList.get(pos);
                ((PostViewHolder) holder).bindSortHeader(1, pos);
            } else {
                // The ordinary section starts after both pinned and hot rows.
                int pos = position - mStickList.size() - mHotPostsList.size();
                post = mPosts.get(pos);
                ((PostViewHolder) holder).bindSortHeader(2, pos);
            }
            ((PostViewHolder) holder).setViews(post, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no ordinary posts, every position is the placeholder, matching getItemCount's
        // single row even when pinned or hot posts exist.
        if (mPosts.isEmpty()) {
            return TYPE_NO_POST;
        } else if (!mHasMore && position == mStickList.size() + mHotPostsList.size() + mPosts.size()) {
            // The footer sits one past the last post. Example: 1 pinned, 2 hot and 3 ordinary
            // posts with paging ended give 7 rows, and position 6 is the footer.
            return TYPE_NO_MORE_POST;
        }
        return TYPE_POST;
    }

    @Override
    public int getItemCount() {
        // 空列表时展示占位图
        if (mPosts.isEmpty()) {
            // One placeholder row, whatever the pinned and hot lists hold.
            return 1;
        } else if (mHasMore) {
            // While more pages may come, there is no footer row.
            return mStickList.size() + mHotPostsList.size() + mPosts.size();
        }
        // The extra row is the "no more" footer.
        return mStickList.size() + mHotPostsList.size() + mPosts.size() + 1;
    }

    /**
     * Holds one post row. It binds the section header, the author line, the badges, the like
     * control and the nested replies, and sends clicks to the adapter's agent.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout titleTypeLayout;
        TextView allPostsText;
        LinearLayout sortLayout;
        TextView ascendText;
        TextView descendText;
        RelativeLayout postItemLayout;

        CornerImageView avatarImage;
        ImageView headWidget;
        TextView nickNameText;
        TextView publishTimeText;
        TextView likeCountText;
        TextView contentText;

        LinearLayout likeLayout;
        ImageView likeImage;

        View lordIconView;

        ImageView shortVideoUpImage;

        //置顶帖子
        ImageView commentStickImage;

        //点赞+1
        ImageView commentAddImage;

        //版主
        ImageView bbsManagerImage;

        //官方认证
        ImageView officialImage;

        ImageView kstImage;

        //星饭等级
        ImageView starFansLevelImage;

        //2级楼层
        LinearLayout childPostLayout;

        // vip
        ImageView vipImage;
        //知名认证
        ImageView approveImage;

        /**
         * type is the section (0 pinned, 1 hot, 2 ordinary) and pos is the index within it. The
         * header shows only above the first hot row and the first ordinary row. Pinned rows never
         * carry one.
         */
        private void bindSortHeader(int type, int pos) {
            titleTypeLayout.setVisibility(pos == 0 && type != 0 ? View.VISIBLE : View.GONE);
            // The hot header uses a fixed string. The ordinary header formats mPostAllCount into
            // its resource string.
            allPostsText.setText(type == 1 ? DimenUtils.getString(R.string.hot_post) : String.format(DimenUtils.getString(R.string.all_post), mPostAllCount));

            // The sort control shows only in mode 0 and only on the ordinary section's header row.
            sortLayout.setVisibility(mPostType == 0 && type == 2 ? View.VISIBLE : View.GONE);

            // Brings the buttons in line with the shared order, because a recycled holder may show
            // a state that another row has since changed.
            updateSortState();

            // Listeners are set again on every bind. They capture no row data, only the shared
            // order and the agent.
            descendText.setOnClickListener(v -> {
                // A tap on the order already chosen changes nothing and only records the click.
                if(!mIsAscend){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mIsAscend = false;
                updateSortState();
                if (mPostAgent != null) {
                    mPostAgent.onSortChanged(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Ascending reports 0 to the agent and descending reports 1.
            ascendText.setOnClickListener(v -> {
                if(mIsAscend){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mIsAscend = true;
                updateSortState();
                if (mPostAgent != null) {
                    mPostAgent.onSortChanged(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Exactly one button gets the selected text color and background, chosen by mIsAscend.
         */
        private void updateSortState() {
            if (mIsAscend) {
                ascendText.setTextColor(ascendText.getResources().getColor(R.color.title1_color_ffffff_dark_80_ffffff));
                ascendText.setBackground(ascendText.getResources().getDrawable(R.drawable.sort_child_selected_shape));
                descendText.setTextColor(descendText.getResources().getColor(R.color.title3_color_999999_dark_999999));
                descendText.setBackground(descendText.getResources().getDrawable(R.drawable.sort_child_unselected_shape));
            } else {
                descendText.setTextColor(descendText.getResources().getColor(R.color.title1_color_ffffff_dark_80_ffffff));
                descendText.setBackground(descendText.getResources().getDrawable(R.drawable.sort_child_selected_shape));
                ascendText.setTextColor(ascendText.getResources().getColor(R.color.title3_color_999999_dark_999999));
                ascendText.setBackground(ascendText.getResources().getDrawable(R.drawable.sort_child_unselected_shape));
            }
        }

        /**
         * Looks up every child view once, so binding does no view searches.
         */
        private PostViewHolder(View itemView) {
            super(itemView);
            titleTypeLayout = itemView.findViewById(R.id.post_title_type_rl);
            allPostsText = itemView.findViewById(R.id.all_posts_tv);
            sortLayout = itemView.findViewById(R.id.topic_sort_layout);
            ascendText = itemView.findViewById(R.id.ascend_tv);
            descendText = itemView.findViewById(R.id.descend_tv);
            postItemLayout = itemView.findViewById(R.id.post_item_rl);

            avatarImage = itemView.findViewById(R.id.avatar_iv);
            headWidget = itemView.findViewById(R.id.head_widget);
            nickNameText = itemView.findViewById(R.id.nick_name_tv);
            publishTimeText = itemView.findViewById(R.id.publish_time_tv);
            likeCountText = itemView.findViewById(R.id.like_count_tv);
            contentText = itemView.findViewById(R.id.content_tv);

            LinearLayout linearContent = itemView.findViewById(R.id.linearlayout_content);

            likeLayout = itemView.findViewById(R.id.like_ll);
            likeImage = itemView.findViewById(R.id.like_iv);
            lordIconView = itemView.findViewById(R.id.lord_icon_v);
            shortVideoUpImage = itemView.findViewById(R.id.short_video_up_iv);
            // 置顶帖子
            commentStickImage = itemView.findViewById(R.id.comment_stick_iv);
            // 点赞+1
            commentAddImage = itemView.findViewById(R.id.comment_add_1_iv);
            // 版主
            bbsManagerImage = itemView.findViewById(R.id.bbs_manager_iv);
            // 官方认证
            officialImage = itemView.findViewById(R.id.official_iv);
            kstImage = itemView.findViewById(R.id.kst_iv);
            // 星饭等级
            starFansLevelImage = itemView.findViewById(R.id.star_fans_level_iv);
            // 2级楼层
            childPostLayout = itemView.findViewById(R.id.linear_child_post);
            // 知名认证
            approveImage = itemView.findViewById(R.id.approve_icon);
            // VIP专属标识
            vipImage = itemView.findViewById(R.id.vip_iv);
        }

        /**
         * Sets every badge, color and listener on each bind, because holders are recycled and
         * would otherwise keep values from an earlier post. The listeners capture svrPost, so taps
         * act on the post bound last.
         */
        private void setViews(SvrPost svrPost, int position) {
            // 置顶
            commentStickImage.setVisibility(isStick(svrPost) ? View.VISIBLE : View.GONE);
            // The context is captured by the Glide loads and click handlers below.
            Context context = itemView.getContext();
            // The author badge needs a nonzero author uid equal to the post's uid. In mode 1 the
            // uploader badge is shown as well.
            if (mAuthorUid == svrPost.getUid() && mAuthorUid != 0) {
                lordIconView.setVisibility(View.VISIBLE);
                if (mPostType == 1) {
                    shortVideoUpImage.setVisibility(View.VISIBLE);
                }
            } else {
                lordIconView.setVisibility(View.GONE);
                shortVideoUpImage.setVisibility(View.GONE);
            }

            // Each badge below shows only when the user object exists and its flag equals 1.
            SvrUser svrPostUser = svrPost.getUser();
            //官方认证
            officialImage.setVisibility(svrPostUser != null && svrPostUser.getOfficial() == 1 ? View.VISIBLE : View.GONE);
            // Tapping this badge is sent to the agent from the listener set further down.
            kstImage.setVisibility(svrPostUser != null && svrPostUser.getKst() == 1 ? View.VISIBLE : View.GONE);
            // 知名用户
            approveImage.setVisibility(svrPostUser != null && svrPostUser.getApprove() == 1 ? View.VISIBLE : View.GONE);
            //版主
            bbsManagerImage.setVisibility(svrPostUser != null && svrPostUser.getModerator() == 1 ? View.VISIBLE : View.GONE);
            //是否已注销
            boolean isAccountCancel = svrPostUser != null && svrPostUser.getCanceled() == 1;


            // Glide loads the avatar into the view and crops it to a circle.
            Glide.with(context).load(svrPost.getUserAvatar()).apply(RequestOptions.circleCropTransform()).into(avatarImage);
            // The fan level decides the nickname color and the avatar frame. Without a fan record,
            // both fall back to the defaults.
            SvrStarFan fan = svrPost.getFan();
            if (fan != null) {
                // 星饭等级
                starFansLevelImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(fan.getLevelSimpleIcon()).into(starFansLevelImage);
                // Levels 13–14 use a themed color resource. 15–17 and above 17 each use their own
                // fixed color, and lower levels use the default nickname color.
                if (fan.getLevel() >= 13 && fan.getLevel() < 15) {
                    nickNameText.setTextColor(ColorUtils2.getColor(R.color.title3_color_f925a6_dark_80_f925a6));
                } else if (fan.getLevel() >= 15 && fan.getLevel() <= 17) {
                    nickNameText.setTextColor(Color.parseColor("#f12622"));
                } else if (fan.getLevel() > 17){
                    nickNameText.setTextColor(Color.parseColor("#a166fc"));
                } else {
                    nickNameText.setTextColor(ColorUtils2.getColor(R.color.title3_color_707070_dark_aaaaaa));
                }
                // 头像挂件
                if (fan.getLevel() >= 16) {
                    // The frame shows from level 16 up. Otherwise it is made invisible rather than
                    // gone, so it keeps its place in the layout.
                    headWidget.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE here matches the no-fan branch, so the layout looks the same
                    // either way.
                    headWidget.setVisibility(View.INVISIBLE);
                }
            } else {
                starFansLevelImage.setVisibility(View.GONE);
                headWidget.setVisibility(View.INVISIBLE);
                nickNameText.setTextColor(ColorUtils2.getColor(R.color.title3_color_707070_dark_aaaaaa));
            }

            //VIP 标识
            SvrVUser vnjoyUser = svrPost.getVnjoy();
            if (vnjoyUser != null) {
                // The VIP icon needs the VIP flag, VIP turned on in the app, and a grade icon.
                if (vnjoyUser.getAt() == 1 && VipUtil.isVipEnabled() && vnjoyUser.getGrade().getIcon() != null) {
                    Glide.with(itemView.getContext()).load(vnjoyUser.getGrade().getIcon()).into(vipImage);
                    vipImage.setVisibility(View.VISIBLE);
                } else {
                    vipImage.setVisibility(View.GONE);
                }
            } else {
                vipImage.setVisibility(View.GONE);
            }
            // The +1 image stays hidden until likeSuccess starts its animation.
            commentAddImage.setVisibility(View.GONE);

            nickNameText.setText(svrPost.getUserNick());
            // A reply post gets a "回复 <floor>楼@<nick>: " prefix, and only the name part is
            // colored.
            String content = "";
            SvrReply svrReply = svrPost.getReply();
            String replyName = "";
            if (svrReply != null) {
                replyName = svrReply.getFloor() + "楼" + "@" + svrReply.getUserNick();
            }
            if (!TextUtils.isEmpty(replyName)) {
                content = "回复 " + replyName + ": " + svrPost.getContent();
            } else {
                content = svrPost.getContent();
            }
            // Example: floor 3, nick "Ann". replyName is "3楼@Ann" (6 chars) and content starts "回复
            // 3楼@Ann: ", so the index is 3 and the span covers characters 3–9.
            int index = content.indexOf(replyName);
            int nameStartIndex = index != -1 ? index : 0;
            int nameEndIndex = index != -1 ? replyName.length() + index : 0;
            SpannableString spanContent = new SpannableString(content);
            // The exclusive span flags keep text typed next to the name from taking its color.
            spanContent.setSpan(new ForegroundColorSpan(ColorUtils2.getColor(R.color.auxiliary_color_5b92e1_dark_80_5b92e1)), nameStartIndex, nameEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(spanContent);


            // The time line shows the post's floor number followed by the formatted post time.
            publishTimeText.setText(svrPost.getFloor() + "楼 " + NumberFormatter.formatTime(svrPost.getPostTime()));
            kstImage.setOnClickListener(v -> {
                if (mPostAgent != null) {
                    mPostAgent.onKstClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Opens the fan-level page with the source label "posts".
            starFansLevelImage.setOnClickListener(v -> {
                PageRouter.Companion.getInstance().openFansLevel(context, "posts");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // The tag holds the like state at bind time. postLike reads it to decide whether to
            // update the view.
            likeLayout.setTag(LikeStateProvider.isLiked(svrPost.getPid(), 0l));
            // The listener is throttled to one tap per 1000 ms under the key "post_click_like", so
            // fast taps cannot send repeated requests.
            likeLayout.setOnClickListener(new ThrottledClickListener("post_click_like", 1000L) {
                @Override
                public void onThrottledClick(View view) {
                    // The like state is read again at tap time, so the choice between like and
                    // unlike follows the current state, not the state at bind.
                    if (LikeStateProvider.isLiked(svrPost.getPid(), 0l)) {
                        postDisLike(svrPost);
                    } else {
                        postLike(svrPost);
                    }
                }
            });

            // Taps on the row body go to the agent with the bound post.
            postItemLayout.setOnClickListener(v -> {
                if (mPostAgent != null) {
                    mPostAgent.onPostClick(svrPost);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // In mode 1, the agent is told whether the current user is the author and whether the
            // post is pinned before the long-click is handled.
            postItemLayout.setOnLongClickListener(v -> {
                if (mPostAgent != null) {
                    if (mPostType == 1) {
                        mPostAgent.setIsUp(isUp(mAuthorUid));
                        mPostAgent.setIsStick(isStick(svrPost));
                    }
                    mPostAgent.onPostLongClick(contentText, svrPost);
                }
                // Returns true so the long press is consumed and no normal click follows it.
                return true;
            });
            // A cancelled account only shows a toast. Any other account opens its home page.
            avatarImage.setOnClickListener(v -> {
                if (isAccountCancel) {
                    ToastUtils2.show(R.string.user_has_canceled);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, PersonalHomePageActivity.class);
                // The profile gets the post's uid, nickname, avatar and gender. The other two
                // fields are passed as zeros.
                intent.putExtra("userInfo", new UserInfo(svrPost.getUid(), svrPost.getUserNick(), svrPost.getUserAvatar(),
                        svrPost.getUserGender(), 0l, 0));
                intent.putExtra("from", "topic_post");
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            //从本地返回的点赞状态
            if (LikeStateProvider.isLiked(svrPost.getPid(), 0l)) {
                // The icon and count color show the like state that LikeStateProvider holds
                // locally, not a field of the post.
                likeImage.setImageResource(R.mipmap.like_icon_highlight);
                likeCountText.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
            } else {
                likeImage.setImageResource(R.mipmap.like_icon);
                likeCountText.setTextColor(ColorUtils2.getColor(R.color.title3_color_a0a0a0_dark_666666));
            }
            likeCountText.setText(String.valueOf(svrPost.getLikeCount()));
            // A zero count is hidden with INVISIBLE, so the like icon stays in place.
            likeCountText.setVisibility(svrPost.getLikeCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            SvrSecondaryComments secondaryPost = svrPost.getComments();
            // Old reply views are cleared first, or a recycled holder would pile up replies from
            // several posts.
            childPostLayout.removeAllViews();
            if (secondaryPost != null) {
                int total = secondaryPost.getTotal();
                // One view is added for each brief reply. When the total is above 2, a "more" row
                // with that total follows.
                for (SvrSecondaryCommentBrief subPost : secondaryPost.getBrief()) {
                    View subView = createSecondaryPostView(context, subPost);
                    childPostLayout.addView(subView);
                }
                if (total > 2) {
                    View moreView = createMoreView(context, total);
                    childPostLayout.addView(moreView);
                }
            }
            // The block is hidden when nothing was added, which covers both no comments and an
            // empty brief list.
            childPostLayout.setVisibility(childPostLayout.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
            // A tap anywhere in the reply block goes to the agent with the parent post.
            childPostLayout.setOnClickListener(v -> {
                if (mPostAgent != null) {
                    mPostAgent.onSecondaryPostClick(svrPost);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Updates the row at once, before the server replies. It starts the +1 animation, shows
         * the liked icon and color, and raises the count by one.
         */
        private void likeSuccess() {
            AddOneAnimator.start(commentAddImage);
            likeImage.setImageResource(R.mipmap.like_icon_highlight);
            likeCountText.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
            likeCountText.setVisibility(View.VISIBLE);
            // The current count is read back from the TextView, so the increment builds on what is
            // on screen. That may already include earlier taps.
            int likeCount = CountViewHelper.INSTANCE.getCount(likeCountText);
            likeCount++;
            likeCountText.setText(NumberFormatter.formatCount(likeCount));
            likeLayout.setTag(true);
        }

        /**
         * The view changes at once only when the bound tag says the post is not yet liked. The
         * agent call waits 200 ms, which lets the animation start first.
         */
        private void postLike(SvrPost svrPost) {
            // The tag is always a Boolean set in setViews, so this cast relies on setViews having
            // run for this holder.
            boolean isLiked = (boolean) likeLayout.getTag();
            if (!isLiked) {
                likeSuccess();
            }
            likeLayout.postDelayed(() -> {
                if (mPostAgent != null) {
                    mPostAgent.likePost(svrPost);
                }
            }, 200L);
        }

        /**
         * Unliking only tells the agent. This holder does not change its own icon or count here.
         */
        private void postDisLike(SvrPost svrPost) {
            if (mPostAgent != null) {
                mPostAgent.dislikePost(svrPost);
            }
        }

    }

    /**
     * Reuses the reply layout, but hides the reply text and shows only the "共N条回复" row.
     */
    private View createMoreView(Context context, int total) {
        // Inflated with no parent, so the LinearLayout sets its layout params when the view is
        // added.
        View view = LayoutInflater.from(context).inflate(R.layout.secondary_comment_layout, null);
        TextView subPostTv = view.findViewById(R.id.secondary_comment_view_tv);
        subPostTv.setVisibility(View.GONE);
        LinearLayout layout = view.findViewById(R.id.secondary_more_comment_ll);
        layout.setVisibility(View.VISIBLE);
        TextView moreTv = view.findViewById(R.id.secondary_more_comment_tv);
        // The default locale formats the number, so digit forms follow the device settings.
        moreTv.setText(String.format(Locale.getDefault(), "共%d条回复", total));
        return view;
    }

    /**
     * One reply row. Its text is the spannable built by jointSecondaryPost, and the TextView is
     * passed in so image spans can be sized to it.
     */
    private View createSecondaryPostView(Context context, SvrSecondaryCommentBrief nestBrief) {
        View view = LayoutInflater.from(context).inflate(R.layout.secondary_comment_layout, null);
        TextView subPostTv = view.findViewById(R.id.secondary_comment_view_tv);
        subPostTv.setText(jointSecondaryPost(context, subPostTv, nestBrief));
        return view;
    }

    private SpannableStringBuilder jointSecondaryPost(Context context, TextView postTextView, SvrSecondaryCommentBrief nestBrief) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String nickname = nestBrief.getUserNick();
        SvrReply svrReply = nestBrief.getReply();
        SvrUser svrUser = nestBrief.getUser();
        // isFloor means the reply's writer is the thread author. isChildFloor means the person
        // replied to is the author. Both need a nonzero author uid.
        boolean isFloor = mAuthorUid == nestBrief.getUid() && mAuthorUid != 0;
        boolean isChildFloor = svrReply != null && mAuthorUid == svrReply.getUid() && mAuthorUid != 0;
        boolean isOfficial = (svrUser != null && svrUser.getOfficial() == 1);

        // Author badges use the uploader icon in mode 1 and the author icon otherwise. The
        // non-author branch picks an icon too, but it is only drawn when one of the flags is set.
        int resId = isFloor || isChildFloor
                ? mPostType == 1 ? R.mipmap.sv_up_icon : R.mipmap.topic_author_icon
                : R.mipmap.topic_author_icon;
        spannableStringBuilder.append(nickname);
        // Colors the whole nickname, which is the only text so far.
        setStringColor(spannableStringBuilder, 0);
        if (isFloor) {
            // The author badge comes after the nickname and before any official badge.
            CenterAlignImageSpan partTimeSpan = ColorSpanHelper.createImageSpan(context, postTextView, resId);
            replaceStringToImage(spannableStringBuilder, partTimeSpan);
        }

        if (isOfficial) {
            CenterAlignImageSpan partTimeSpan = ColorSpanHelper.createImageSpan(context, postTextView, R.mipmap.official_icon);
            replaceStringToImage(spannableStringBuilder, partTimeSpan);
        }
        // Example: nick "Bo", official, replying to "Cy". "Bo" plus " [] " has length 6. "回复 @Cy"
        // starts at 6, and coloring from 9 skips the "回复 " prefix.
        if (svrReply != null) {
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append("回复 @" + svrReply.getUserNick());
            // The +3 skips the three characters "回复 ", so only "@" and the target's name are
            // colored.
            setStringColor(spannableStringBuilder, start + 3);
            if (isChildFloor) {
                CenterAlignImageSpan chiildSpan = ColorSpanHelper.createImageSpan(context, postTextView, resId);
                replaceStringToImage(spannableStringBuilder, chiildSpan);
            }
            // Both branches end with ": " and the content, and the colon gets no color.
            spannableStringBuilder.append(": " + nestBrief.getContent());
        } else {
            spannableStringBuilder.append(": " + nestBrief.getContent());
        }

        return spannableStringBuilder;
    }

    /**
     * 替换文本为图片
     */
    private void replaceStringToImage(SpannableStringBuilder spannableStringBuilder, CenterAlignImageSpan partTimeSpan) {
        // Appends " [] " and sets the span on the two bracket characters, leaving a space on each
        // side. Example: from length 2 the text grows to 6, and the span covers 3–5.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(" [] ");
        spannableStringBuilder.setSpan(partTimeSpan, start + 1, spannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Colors from start to the current end. Text appended later is not covered because the span is
     * exclusive-exclusive.
     */
    private void setStringColor(SpannableStringBuilder builder, int start) {
        builder.setSpan(new ForegroundColorSpan(ColorUtils2.getColor(R.color.auxiliary_color_5b92e1_dark_80_5b92e1)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * True only when the author uid is nonzero and its decimal string equals the session uid.
     */
    private boolean isUp(int authorUid) {
        boolean isUp = false;
        if (authorUid != 0) {
            String uidStr = String.valueOf(authorUid);
            isUp = TextUtils.equals(uidStr, UserSession.getUid());
        }
        return isUp;
    }

    /**
     * No notify is sent, so adding or dropping the footer row shows only at the next list update.
     */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    /**
     * A JSON round-trip stores a separate SvrPost object in the pinned list, so later edits to the
     * pinned row do not reach the caller's object.
     */
    public void addStickPost(SvrPost svrPost) {
        String str = JsonUtils.toJson(svrPost);
        SvrPost sticker = JsonUtils.fromJson(str, SvrPost.class);
        mStickList.add(0, sticker);
        _optimizeNotifyDataSetChanged();
    }

    /**
     * Removal uses the list's equality matching. The rows are refreshed whether or not anything
     * was removed.
     */
    public void removeStickPid(SvrPost svrPost) {
        mStickList.remove(svrPost);
        _optimizeNotifyDataSetChanged();
    }

    //更新点赞状态
    public void updatePostWhenClickLike(SvrPost svrPost, boolean like) {
        // Nothing changes while no ordinary posts are loaded or the post is null.
        if (mPosts.isEmpty() || svrPost == null) return;
        SvrPost post;
        int postIndex;
        int likeCount;
        // The post can sit in more than one list. Each list holding a match gets its own count
        // moved by one, so every copy shows the same change.
        if (isStick(svrPost)) {
            postIndex = getPostPos(svrPost, mStickList);
            post = mStickList.get(postIndex);
            likeCount = post.getLikeCount();
            if (like) {
                ++likeCount;
            } else {
                --likeCount;
            }
            post.setLikeCount(likeCount);
        }
        // Hot copies are found the same way, by list membership and then by post id.
        if (isHotPost(svrPost)) {
            postIndex = getPostPos(svrPost, mHotPostsList);
            post = mHotPostsList.get(postIndex);
            likeCount = post.getLikeCount();
            if (like) {
                ++likeCount;
            } else {
                --likeCount;
            }
            post.setLikeCount(likeCount);
        }
        // The ordinary-list copy is adjusted when the post is on the loaded pages.
        if (mPosts.contains(svrPost)) {
            // getPostPos returns the first entry with the same pid.
            postIndex = getPostPos(svrPost, mPosts);
            post = mPosts.get(postIndex);
            likeCount = post.getLikeCount();
            if (like) {
                ++likeCount;
            } else {
                --likeCount;
            }
            post.setLikeCount(likeCount);
        }

        // One refresh after all three lists are updated rebinds every row once.
        _optimizeNotifyDataSetChanged();
    }

    /**
     * Membership uses the list's equality matching, not the pid matching of getPostPos.
     */
    private boolean isStick(SvrPost svrPost) {
        return mStickList.contains(svrPost);
    }

    private boolean isHotPost(SvrPost svrPost) {
        return mHotPostsList.contains(svrPost);
    }

    /**
     * Scans in order and returns the index of the first post with the same pid. If none matches,
     * it returns 0.
     */
    private int getPostPos(SvrPost svrPost, List<SvrPost> list) {
        int postIndex = 0;
        int i = 0;
        for (SvrPost post : list) {
            if (post.getPid() == svrPost.getPid()) {
                postIndex = i;
                break;
            }
            ++i;
        }
        return postIndex;
    }

    @Override
    public void setPageItems(List<SvrPost> list) {
        // The list is kept as given, not copied. The caller and the adapter share it from here on.
        mPosts = list;
        _optimizeNotifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<SvrPost> list) {
        // Adds the next page at the end of the ordinary list, after the rows already shown.
        mPosts.addAll(list);
        _optimizeNotifyDataSetChanged();
    }

    /**
     * A new top-level post goes first or last in the ordinary list, and the refresh reports the
     * extra row.
     */
    public void createNewFloor(SvrPost svrPost, boolean addToTop) {
        if (addToTop) {
            mPosts.add(0, svrPost);
        } else {
            mPosts.add(svrPost);
        }
        _optimizeNotifyDataSetChanged();
    }

    /**
     * Adds the reply to every copy of the parent in the three lists. Nothing happens while no
     * ordinary posts are loaded.
     */
    public void addSecondaryPost(SvrPost svrPost, SvrSecondaryCommentBrief brief) {
        if (mPosts.isEmpty()) return;

        SvrPost post;
        int postIndex;
        // The parent's copy in each list is found by pid and gets the reply added.
        if (isStick(svrPost)) {
            postIndex = getPostPos(svrPost, mStickList);
            post = mStickList.get(postIndex);
            createNewSecondaryComment(post, brief);
        }
        if (isHotPost(svrPost)) {
            postIndex = getPostPos(svrPost, mHotPostsList);
            post = mHotPostsList.get(postIndex);
            createNewSecondaryComment(post, brief);
        }
        if (mPosts.contains(svrPost)) {
            postIndex = getPostPos(svrPost, mPosts);
            post = mPosts.get(postIndex);
            createNewSecondaryComment(post, brief);
        }

        _optimizeNotifyDataSetChanged();
    }

    /**
     * A post with no comment object gets a new one with total 1 and a one-item brief list.
     * Otherwise the total goes up by one and the brief is appended.
     */
    private void createNewSecondaryComment(SvrPost post, SvrSecondaryCommentBrief brief) {
        SvrSecondaryComments nestComment = post.getComments();
        if (nestComment == null) {
            nestComment = new SvrSecondaryComments();
            List<SvrSecondaryCommentBrief> list = new ArrayList<>();
            list.add(brief);
            nestComment.setTotal(1);
            nestComment.setBrief(list);
            post.setComments(nestComment);
        } else {
            // Every brief appended here is drawn by setViews, which iterates the whole brief list.
            nestComment.setTotal(nestComment.getTotal() + 1);
            nestComment.getBrief().add(brief);
        }
    }

    /**
     * Removes the first brief with the same cid, then lowers the total by one.
     */
    private void delSecondaryComment(SvrPost post, SvrSecondaryCommentBrief brief) {
        SvrSecondaryComments nestComment = post.getComments();
        if (nestComment != null) {
            List<SvrSecondaryCommentBrief> list = nestComment.getBrief();
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                // The loop stops right after the removal, so it never reads past the shrunken
                // list.
                if (brief.getCid() == list.get(i).getCid()) {
                    list.remove(i);
                    break;
                }
            }
            // The total is lowered even when no brief matched.
            int total = nestComment.getTotal() - 1;
            nestComment.setTotal(total);
            // At zero or below, the comment object is dropped, so the next bind hides the reply
            // block.
            if (total <= 0) {
                post.setComments(null);
            }
        }
    }

    /**
     * Deletes the reply from every copy of the parent in the three lists, then refreshes once.
     */
    public void delSecondaryPost(SvrPost svrPost, SvrSecondaryCommentBrief brief) {
        // As in addSecondaryPost, nothing is done while no ordinary posts are loaded.
        if (mPosts.isEmpty()) return;

        SvrPost post;
        int postIndex;
        if (isStick(svrPost)) {
            postIndex = getPostPos(svrPost, mStickList);
            post = mStickList.get(postIndex);
            delSecondaryComment(post, brief);
        }
        if (isHotPost(svrPost)) {
            postIndex = getPostPos(svrPost, mHotPostsList);
            post = mHotPostsList.get(postIndex);
            delSecondaryComment(post, brief);
        }
        if (mPosts.contains(svrPost)) {
            postIndex = getPostPos(svrPost, mPosts);
            post = mPosts.get(postIndex);
            delSecondaryComment(post, brief);
        }

        _optimizeNotifyDataSetChanged();
    }

    /**
     * 删除帖子
     */
    public void deletePosts(SvrPost svrPost) {
        // The post is removed from all three lists, so it leaves every section it appeared in.
        mStickList.remove(svrPost);
        mHotPostsList.remove(svrPost);
        mPosts.remove(svrPost);
        _optimizeNotifyDataSetChanged();
    }
}
