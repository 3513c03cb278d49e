/*
 * Shows a list of draft menu entries, each with an icon and title, and reports taps back to one
 * registered callback. setData swaps the backing list and redraws every row. Each holder binds its
 * item on every bind and installs a click listener on the selectable row that passes the item's
 * type to the callback, so the caller reacts by type rather than by position.
 */
package com.brirenix.hanju.post;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.contribute.model.bean.DraftMenuItem;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class PostMenuAdapter extends RecyclerView.Adapter<PostMenuAdapter.PostMenuViewHolder> {

    private List<DraftMenuItem> mMenuList = new ArrayList<>();
    private PostMenuCallBack mMenuCallBack;

    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    public void setData(List<DraftMenuItem> menuListData) {
        // The list reference is kept as given, not copied, so later changes the caller makes to
        // that list show up on the next bind.
        mMenuList = menuListData;
        notifyDataSetChanged();
    }

    public void setMenuCallBack(PostMenuCallBack menuCallBack) {
        mMenuCallBack = menuCallBack;
    }

    @Override
    public void onBindViewHolder(PostMenuViewHolder holder, int position) {
        holder.setView(mMenuList.get(position));
    }

    @Override
    public PostMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostMenuViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_menu_item, parent, false));
    }

    public interface PostMenuCallBack {
        void onMenuClick(int type);
    }

    public class PostMenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView mMenuIV;
        private TextView mMenuTV;
        private LinearLayout mMenuSelectLL;

        public PostMenuViewHolder(View itemView) {
            super(itemView);
            mMenuIV = itemView.findViewById(R.id.menu_iv);
            mMenuTV = itemView.findViewById(R.id.menu_tv);
            mMenuSelectLL = itemView.findViewById(R.id.menu_select_ll);
        }

        public void setView(DraftMenuItem draftMenuItem) {
            mMenuIV.setImageResource(draftMenuItem.getIconRes());
            mMenuTV.setText(draftMenuItem.getTitle());
            mMenuSelectLL.setOnClickListener(v -> {
                // The callback may be unset; a tap then only records the click for analytics.
                if (mMenuCallBack != null) {
                    mMenuCallBack.onMenuClick(draftMenuItem.getType());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
