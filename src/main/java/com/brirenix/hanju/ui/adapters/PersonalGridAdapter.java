/*
 * Vlayout delegate adapter for the four-column grid of personal function entrances.
 * setDataFromNetOrDb converts an entrance list into GridItems through FunctionEntranceUtils, and
 * setMessageCount stores an unread count; both refresh every cell. Each bind reads shared adapter
 * state, namely the item list, the unread count and one AnimationSet shared by all holders. From
 * it, the bind decides the shadow, hot badge, animated receive icon, unread badge and icon source
 * for each cell. Clicks are throttled and passed to the GridClickListener set through
 * setGridClick.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model2.data.bean.GridItem;
import com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance;
import com.brirenix.hanju.view.click.ThrottledClickListener;
import com.brirenix.hanju.util.FunctionEntranceUtils;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.ui.view.MsgNumBubbleAndDotView;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PersonalGridAdapter extends DelegateAdapter.Adapter<PersonalGridAdapter.GridViewHolder>{

    /**
     * Shared by all holders and built on the first addAnimator call, so every receive icon runs
     * the same animation instance.
     */
    AnimationSet animationSet;
    private List<GridItem> mItemData = new ArrayList<>();
    private int mMessageCount; //消息未读数

    @Override
    public int getItemCount() {
        // A null list counts as zero cells.
        return mItemData == null ? 0 : mItemData.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Four columns; auto-expand is off so cells in an incomplete last row are not stretched to
        // fill it.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    public void setDataFromNetOrDb(List<PersonalFunctionEntrance> gridList) {
        mItemData = FunctionEntranceUtils.toGridItems(gridList);
        notifyDataSetChanged();
    }

    public void setGridClick(GridClickListener listener) {
        // The listener may stay null, in which case cell clicks do nothing.
        this.mListener = listener;
    }
    private GridClickListener mListener;

    public interface GridClickListener{
        void onItemClick(GridItem itemData);
    }

    public void setMessageCount(int messageCount) {
        this.mMessageCount = messageCount;
        // Refreshes every cell, although only the message entrance reads the count.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder gridViewHolder, int i) {
        // Marking the holder non-recyclable on each bind keeps RecyclerView from reusing it for
        // another position.
        gridViewHolder.setIsRecyclable(false);
        gridViewHolder.bindView(mItemData, i);
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // 绑定布局
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.personal_grid_item_layout, viewGroup, false);
        return new GridViewHolder(itemView);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{

        View shadowView;
        ImageView gridIcon;
        TextView gridName;
        MsgNumBubbleAndDotView messageCountView;
        ImageView hotIcon;
        ImageView receiveIcon;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);

            shadowView = itemView.findViewById(R.id.shadow_view);
            gridIcon = itemView.findViewById(R.id.grid_icon);
            gridName = itemView.findViewById(R.id.grid_name);
            messageCountView = itemView.findViewById(R.id.message_count_view);
            hotIcon = itemView.findViewById(R.id.hot_icon_iv);
            receiveIcon = itemView.findViewById(R.id.lhk_receive);

        }

        /**
         * Builds the shared set only once: a scale down to 0.6 and a 15-degree counter-clockwise
         * tilt, both pivoting on the view's bottom-left corner, each lasting 500 and reversing
         * forever. It then registers an attach listener that sets the animation on the receive
         * icon when the row is attached to a window.
         */
        private void addAnimator () {
            if (animationSet == null) {
                animationSet = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.6f, 1, 0.6f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                scaleAnimation.setDuration(500);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(Animation.INFINITE);

                RotateAnimation rotateAnimation = new RotateAnimation(0, -15, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                rotateAnimation.setDuration(500);
                rotateAnimation.setRepeatMode(Animation.REVERSE);
                rotateAnimation.setRepeatCount(Animation.INFINITE);

                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(rotateAnimation);
            }
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    receiveIcon.setAnimation(animationSet);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });

        }

        public void bindView(List<GridItem> itemData, int position) {

            final GridItem item = itemData.get(position);

            // 前4个才展示阴影
            if (position > 3) {
                shadowView.setVisibility(View.GONE);
            } else {
                shadowView.setVisibility(View.VISIBLE);
            }

            // Only a hot value of exactly 1 shows the badge; any other value hides it.
            if (item.getHot() == 1) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.GONE);
            }

            // 第11个入口显示领取图标并加动画
            if (item.getKey().equals(FunctionEntranceUtils.ENTRANCE_KEYS[10])) {
                receiveIcon.setVisibility(View.VISIBLE);
                addAnimator();
            } else {
                receiveIcon.setVisibility(View.GONE);
            }
            // 消息设置提示小红点
            messageCountView.setVisibility(View.GONE);
            if (FunctionEntranceUtils.ENTRANCE_KEYS[2].equals(item.getKey())
                    && mMessageCount > 0 && UserSession.isLogin()) {
                messageCountView.setVisibility(View.VISIBLE);
                boolean numberStyle =
                        AppPref.getBoolean("message_notify_number_style", true);
                if (numberStyle) {
                    messageCountView.setTextNum(mMessageCount);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageCountView.getLayoutParams();
                    layoutParams.leftMargin = (int) DimenUtils.getDimension(R.dimen.px38_750);
                    layoutParams.bottomMargin = (int) DimenUtils.getDimension(R.dimen.px36_750);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageCountView.getLayoutParams();
                    layoutParams.leftMargin = (int) DimenUtils.getDimension(R.dimen.px48_750);
                    layoutParams.bottomMargin = (int) DimenUtils.getDimension(R.dimen.px42_750);
                    messageCountView.setRedDot(mMessageCount);
                }
            }

            // A non-empty remote icon URL takes priority over the bundled drawable resource.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                Glide.with(itemView.getContext()).load(item.getIconUrl()).into(gridIcon);
            } else {
                gridIcon.setImageResource(item.getIconRes());
            }

            gridName.setText(item.getName());
            // The throttle key is the holder's class name, the same for every cell, with an
            // interval of 500; the captured item is passed to the listener.
            itemView.setOnClickListener(new ThrottledClickListener(GridViewHolder.class.getName(),500) {
                @Override
                public void onThrottledClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(item);
                    }
                }
            });

        }
    }
}
