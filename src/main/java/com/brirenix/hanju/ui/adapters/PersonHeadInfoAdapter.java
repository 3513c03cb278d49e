/*
 * Renders the single header row of the personal page: a login prompt when signed out, or the
 * avatar, ID, nickname and one tail icon when signed in. Almost every value is read from
 * UserSession at bind time. The adapter's own state adds the UserInfo used for the approved-author
 * check, the VIP icon URL and the login callback. The nickname is a SpannableStringBuilder with
 * image spans for the official, VIP and kst badges; the VIP badge is loaded by Glide, and the text
 * is set when it arrives or fails. setCheckInfo rebinds the row, but setUserInfo and setVipIconUrl
 * do not, so their values show only on the next bind.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ColorSpanHelper;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.view.click.ThrottledClickListener;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.point.model.bean.SvrCheckInfo;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.view.CenterAlignImageSpan;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PersonHeadInfoAdapter extends DelegateAdapter.Adapter<PersonHeadInfoAdapter.PersonViewHolder> {
    private LoginClickListener mListener;
    private UserInfo mUserInfo;
    private SvrCheckInfo mInfo;
    private String mVipIconUrl;
    /**
     * True while a VIP icon load is running; during that time _setUserNick returns at once, so a
     * rebind leaves the current text until the load's callback sets it.
     */
    private boolean mVipIconDownLoading = false;

    private static final String IMAGE = "[]";
    private static final String SPACE = " ";
    /**
     * Gives " [] " as four characters: the span covers "[]" and leaves one space on each side. For
     * example, a nickname "Ann" (length 3) grows to length 7 and the span runs from 4 to 6.
     */
    private static final String KST_AND_OFFICIAL_ICON = SPACE + IMAGE + SPACE;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public void setCheckInfo(SvrCheckInfo checkInfo) {
        this.mInfo = checkInfo;
        notifyDataSetChanged();
    }

    public void setLoginClickListener(LoginClickListener listener) {
        this.mListener = listener;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public void setVipIconUrl(String vipIconUrl) {
        this.mVipIconUrl = vipIconUrl;
    }

    @Override
    public void onBindViewHolder(@NonNull PersonViewHolder holder, int position) {
        holder.bindLoginData();
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_info_item_layout, parent, false);
        return new PersonViewHolder(contentView);
    }

    @Override
    public int getItemCount() {
        // The header is always exactly one row.
        return 1;
    }

    public interface LoginClickListener {
        void onLoginClick();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        LinearLayout noLoginLl;
        TextView loginTv;

        RelativeLayout loggedRl;
        CornerImageView userAvatarIv;
        ImageView userGenderIv;
        TextView userNickNameTv;
        TextView userId;
        ImageView goArrow;
        ImageView userApproveIV;
        ImageView approveAuthorIV;
        View[] mTailIcons;

        public PersonViewHolder(@NonNull View itemView) {
            super(itemView);
            noLoginLl = (LinearLayout) itemView.findViewById(R.id.login_ll);
            loginTv = (TextView) itemView.findViewById(R.id.login_tv);

            loggedRl = (RelativeLayout) itemView.findViewById(R.id.change_data_rl);
            goArrow = (ImageView) itemView.findViewById(R.id.go_arrow);
            userAvatarIv = (CornerImageView) itemView.findViewById(R.id.my_avatar_iv);
            userAvatarIv.setStrokeWidth(1);
            userGenderIv = (ImageView) itemView.findViewById(R.id.my_gender_iv);
            userNickNameTv = (TextView) itemView.findViewById(R.id.my_nick_name_tv);
            userId = (TextView) itemView.findViewById(R.id.userid_tv);
            userApproveIV = (ImageView) itemView.findViewById(R.id.approve_icon);
            approveAuthorIV = (ImageView) itemView.findViewById(R.id.approved_author_icon);
            // The order sets the indexes used by showOnly in bindLoginData: 0 is the approve icon,
            // 1 the approved-author icon and 2 the gender icon.
            mTailIcons = new View[] { userApproveIV, approveAuthorIV, userGenderIv };
        }

        /**
         * Only a flag value of 1 counts; any other value is false.
         */
        private boolean isKst() {
            return UserSession.getKstFlag() == 1;
        }

        private boolean isOfficial() {
            return UserSession.getOfficialFlag() == 1;
        }

        private void _addImageSpancToSpannableString(CenterAlignImageSpan imageSpan, SpannableStringBuilder builder) {
            int start = builder.length();
            builder.append(KST_AND_OFFICIAL_ICON);
            builder.setSpan(imageSpan, start + 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Badges follow the name in a fixed order: official, then VIP if a URL is set, then kst.
         * Without a URL, the text is set right away.
         */
        private void _setUserNick(TextView nickTv) {
            if (mVipIconDownLoading) {
                return;
            }

            final SpannableStringBuilder nick = new SpannableStringBuilder();
            nick.append(UserSession.getNickName());

            if (isOfficial()) {
                CenterAlignImageSpan ofcIcon = ColorSpanHelper.createResourceSpan(itemView.getContext(),
                        nickTv, R.mipmap.official_icon);
                _addImageSpancToSpannableString(ofcIcon, nick);
            }

            if (TextUtils.isEmpty(mVipIconUrl)) {
                if (isKst()) {
                    CenterAlignImageSpan kstIcon = ColorSpanHelper.createResourceSpan(itemView.getContext(),
                            nickTv, R.mipmap.kst_icon);
                    _addImageSpancToSpannableString(kstIcon, nick);
                }
                nickTv.setText(nick);
            } else {
                // Set before the load starts, so overlapping binds cannot start a second load.
                mVipIconDownLoading = true;

                Glide.with(itemView.getContext()).load(mVipIconUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource,
                                                        Transition<? super Drawable> transition) {
                                // Cleared first, so the next bind can rebuild the nickname; the
                                // callback appends to the builder captured when the load started.
                                mVipIconDownLoading = false;
                                int start = nick.length();
                                nick.append(KST_AND_OFFICIAL_ICON);
                                CenterAlignImageSpan vipIcon = ColorSpanHelper.createDrawableSpan(itemView.getContext(),
                                        nickTv, resource);
                                nick.setSpan(vipIcon, start + 1, nick.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                if (isKst()) {
                                    start = nick.length();
                                    nick.append(KST_AND_OFFICIAL_ICON);
                                    CenterAlignImageSpan kstIcon = ColorSpanHelper.createResourceSpan(itemView.getContext(),
                                            nickTv, R.mipmap.kst_icon);
                                    nick.setSpan(kstIcon, start + 1, nick.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                nickTv.setText(nick);
                            }

                            @Override
                            public void onLoadFailed(Drawable p1) {
                                super.onLoadFailed(p1);
                                mVipIconDownLoading = false;
                                nickTv.setText(nick);
                            }
                        });
            }
        }

        private void bindLoginData() {
            boolean loggedIn = UserSession.isLogin();
            noLoginLl.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
            loggedRl.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

            // The arrow shows only when the row can be tapped through to the home page, matching
            // the restricted check in the click handler.
            goArrow.setVisibility(loggedIn && !VipUtil.isRestricted()
                    ? View.VISIBLE : View.GONE);

            // The avatar is loaded on every bind, signed in or not, with the signed-out icon as
            // its placeholder.
            Glide.with(itemView.getContext()).load(UserSession.getAvatarUrl())
                    .apply(new RequestOptions().placeholder(R.mipmap.mine_un_login_icon).circleCrop())
                    .into(userAvatarIv);

            loggedRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When restricted, a tap is only passed to the click tracker and opens
                    // nothing.
                    if (VipUtil.isRestricted()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Intent intent = new Intent(itemView.getContext(), PersonalHomePageActivity.class);
                    intent.putExtra("userInfo", UserSession.getUserInfo());
                    itemView.getContext().startActivity(intent);
                    EventTracker.track(itemView.getContext(), "myinfo_item_click", "用户主页");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Priority is the approve flag first, then the approved-author attribute of mUserInfo,
            // then gender.
            boolean vip = UserSession.getApproveFlag() == 1;
            if (vip) {
                TailIconHelper.INSTANCE.showOnly(mTailIcons, 0);
            } else {
                // 判断是否是优质创作者
                if (mUserInfo != null && mUserInfo.getAttr() != null &&
                        mUserInfo.getAttr().getApprovedAuthor() == 1) {
                    TailIconHelper.INSTANCE.showOnly(mTailIcons, 1);
                } else {
                    // 默认显示性别
                    TailIconHelper.INSTANCE.showOnly(mTailIcons, 2);
                    int gender = UserSession.getGender();
                    // This runs after showOnly, so for any gender other than 0 or 1, GONE is the
                    // final state of the gender icon.
                    switch (gender) {
                        case 0:
                            userGenderIv.setImageResource(R.mipmap.my_avatar_male);
                            break;
                        case 1:
                            userGenderIv.setImageResource(R.mipmap.my_avatar_female);
                            break;
                        case 2:
                        default:
                            userGenderIv.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            userId.setText("ID: " + UserSession.getUid());
            // Set last, after the tail icon; while a VIP load is running this leaves the old
            // nickname text.
            _setUserNick(userNickNameTv);

            // Wrapped in ThrottledClickListener with the holder's class name and 500. mListener is
            // not null-checked, so setLoginClickListener must be called before the login text is
            // tapped.
            loginTv.setOnClickListener(new ThrottledClickListener(
                    PersonViewHolder.class.getName(), 500) {
                @Override
                public void onThrottledClick(View v) {
                    mListener.onLoginClick();
                }
            });
        }
    }
}
