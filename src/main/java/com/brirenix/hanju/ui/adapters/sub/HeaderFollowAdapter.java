/*
 * Supplies a header section that is either empty or a single row holding a horizontal list of
 * followed users. setFollows copies the users into this adapter's list and refreshes. Binding
 * hands that list to the row's HorizontalFollowAdapter, and setShowState toggles whether the row
 * exists at all.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注Adapter
 */

public class HeaderFollowAdapter extends DelegateAdapter.Adapter<HeaderFollowAdapter.FollowAuthorViewHolder> {

    private List<SvrFollowUser> mFollowUsers = new ArrayList<>();
    private boolean mIsShow;

    public HeaderFollowAdapter() {
        // Hidden by default, so the section has no rows until setShowState(true) is called.
        this.mIsShow = false;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // Either 0 or 1 row; the number of users does not change the count.
        return mIsShow ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(FollowAuthorViewHolder holder, int position) {
        holder.refreshViews();
    }

    @Override
    public FollowAuthorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View followsView = View.inflate(parent.getContext(), R.layout.layout_header_follow_authors, null);
        FollowAuthorViewHolder holder = new FollowAuthorViewHolder(followsView);
        return holder;
    }

    public class FollowAuthorViewHolder extends RecyclerView.ViewHolder {

        RecyclerView mFollowRV;
        HorizontalFollowAdapter mAdapter;

        public FollowAuthorViewHolder(View itemView) {
            super(itemView);
            mFollowRV = (RecyclerView) itemView.findViewById(R.id.follows_rv);
            // Each holder creates its nested adapter and horizontal LinearLayoutManager once and
            // reuses them across binds.
            mAdapter = new HorizontalFollowAdapter();
            mFollowRV.setAdapter(mAdapter);
            mFollowRV.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        public void refreshViews() {
            // The nested adapter keeps its own filtered copy, so later changes here only show
            // after another bind.
            mAdapter.setFollows(mFollowUsers);
        }
    }

    public void setFollows(List<SvrFollowUser> followUsers) {
        // Copies the entries, so later edits to the caller's list are not seen.
        mFollowUsers.clear();
        mFollowUsers.addAll(followUsers);
        notifyDataSetChanged();
    }

    public void setShowState(boolean isShow) {
        this.mIsShow = isShow;
        notifyDataSetChanged();
    }
}
