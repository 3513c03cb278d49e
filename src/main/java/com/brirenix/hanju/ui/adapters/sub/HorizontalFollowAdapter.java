/*
 * Lists followed users horizontally after one leading entry button. Position 0 is the button,
 * which opens FollowActivity for the current uid. Position n shows user n - 1 with avatar,
 * nickname and at most one badge, and opens that user's home page unless the account was canceled.
 * setFollows fills the list, skipping nulls, and refreshes.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.brirenix.hanju.model2.data.parse.json.AuthorInfoJsonConverter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.activity.FollowActivity;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平关注Adapter
 */

public class HorizontalFollowAdapter extends RecyclerView.Adapter<HorizontalFollowAdapter.MyViewHolder> {

    private List<SvrFollowUser> mFollowUsers = new ArrayList<>();

    @Override
    public int getItemCount() {
        // The extra row is the leading button, so 3 users give 4 rows and an empty list still
        // gives one.
        return 1 + mFollowUsers.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_horizontal_follow_author, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setViews(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CornerImageView mAvatarIV;
        private TextView mNameTV;
        private ImageView mApproveIV;
        private ImageView mApproveAuthorIV;
        private View[] mTailIcons;

        public MyViewHolder(View view) {
            super(view);
            mAvatarIV = (CornerImageView) view.findViewById(R.id.avatar_iv);
            mNameTV = (TextView) view.findViewById(R.id.name_tv);
            mApproveIV = (ImageView) view.findViewById(R.id.approve_icon);
            mApproveAuthorIV = (ImageView) view.findViewById(R.id.approved_author_icon);
            mTailIcons = new View[] { mApproveIV, mApproveAuthorIV };
        }

        public void setViews(int position) {
            // Position 0 binds the button and selects neither badge.
            if (position <= 0) {
                TailIconHelper.TailIconSetter.showIndex(mTailIcons, -1);
                // 添加"+"按钮监听
                if (mFollowUsers.size() < 4) {
                    Glide.with(mAvatarIV.getContext())
                            .load(R.mipmap.author_add_follow_icon)
                            .into(mAvatarIV);
                    mNameTV.setText(R.string.author_video_add_follow);
                } else {
                    Glide.with(mAvatarIV.getContext())
                            .load(R.mipmap.author_my_follow_icon)
                            .into(mAvatarIV);
                    mNameTV.setText(R.string.author_video_my_follow);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent(itemView.getContext(), FollowActivity.class);
                        // The uid string from UserSession is parsed into an int for the extra.
                        intent.putExtra("uid", Integer.parseInt(UserSession.getUid()));
                        itemView.getContext().startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                // User rows draw the avatar with a 0xFFE8E8E8 border of width 2.
                mAvatarIV.setColor(0xFFE8E8E8);
                mAvatarIV.setStrokeWidth(2);
                // Offset by the button row, e.g. position 3 binds user index 2.
                final SvrFollowUser user = mFollowUsers.get(position - 1);
                AuthorAttr attr = user.getAttr();
                // Captured at bind time; a canceled value of 1 blocks navigation on click.
                final boolean canceled = attr != null && attr.getCanceled() == 1;
                Glide.with(mAvatarIV.getContext())
                        .load(user.getAvatar())
                        .apply(RequestOptions.circleCropTransform())
                        .into(mAvatarIV);
                mNameTV.setText(user.getNick());
                if (attr != null) {
                    // Approve takes priority over approved author; index 0 picks the first icon, 1
                    // the second, and -1 neither, which is also used when attributes are missing.
                    if (attr.getApprove() == 1) {
                        TailIconHelper.TailIconSetter.showIndex(mTailIcons, 0);
                    } else if (attr.getApprovedAuthor() == 1) {
                        TailIconHelper.TailIconSetter.showIndex(mTailIcons, 1);
                    } else {
                        TailIconHelper.TailIconSetter.showIndex(mTailIcons, -1);
                    }
                } else {
                    TailIconHelper.TailIconSetter.showIndex(mTailIcons, -1);
                }

                itemView.setOnClickListener(v -> {
                    // Canceled accounts only get a toast, and the click is still tracked before
                    // returning.
                    if (canceled) {
                        ToastUtils2.show(R.string.user_has_canceled);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Intent intent = new Intent(itemView.getContext(), PersonalHomePageActivity.class);
                    // Passes the user converted by AuthorInfoJsonConverter, plus the relation
                    // value, to the home page.
                    intent.putExtra("userInfo", AuthorInfoJsonConverter.convert(user));
                    intent.putExtra("relation", user.getRelation());
                    itemView.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }
    }

    public void setFollows(List<SvrFollowUser> followUsers) {
        mFollowUsers.clear();
        // Null entries are skipped, so positions after the button map onto non-null users only.
        for (SvrFollowUser i : followUsers) {
            if (i != null) {
                mFollowUsers.add(i);
            }
        }
        notifyDataSetChanged();
    }
}
