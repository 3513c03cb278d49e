/*
 * A vlayout section with one row whose view holds a horizontal RecyclerView backed by a
 * PersonalCacheDetailAdapter. The CompositeDisposable given to the constructor is passed to each
 * inner adapter when a view holder is built. A call to reloadData rebinds the row, and
 * onBindViewHolder then forwards to the holder, which reloads the inner adapter. Tapping anywhere
 * on the row opens OfflineCacheActivity and records two click events.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.ui.activity.OfflineCacheActivity;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.CompositeDisposable;

public class PersonalHorizontalCacheAdapter extends DelegateAdapter.Adapter<PersonalHorizontalCacheAdapter.HorizontalCacheAdapter> {

    /**
     * Kept so that view holders created later can hand it to their inner
     * PersonalCacheDetailAdapter.
     */
    private CompositeDisposable mDisposable;

    public PersonalHorizontalCacheAdapter(CompositeDisposable disposable) {
        mDisposable = disposable;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        return linearLayoutHelper;
    }

    /**
     * A full notify rebinds the single row, and binding calls holder.reloadData, so this is how a
     * refresh reaches the inner list.
     */
    public void reloadData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always one row; the items appear inside that row's horizontal list, not as rows of this
        // adapter.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalCacheAdapter holder, int position) {
        holder.reloadData();
    }

    @NonNull
    @Override
    public HorizontalCacheAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_container_layout, parent, false);
        return new HorizontalCacheAdapter(view);
    }

    /**
     * View holder for the single row, which builds its own horizontal list and inner adapter once,
     * when the holder is created.
     */
    public class HorizontalCacheAdapter extends RecyclerView.ViewHolder {

        LinearLayoutManager layoutManager;
        RecyclerView recyclerView;
        PersonalCacheDetailAdapter cacheDetailAdapter;

        public HorizontalCacheAdapter(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.horizontal_recycler);
            layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            cacheDetailAdapter = new PersonalCacheDetailAdapter(mDisposable);
            recyclerView.setAdapter(cacheDetailAdapter);

            // The listener sits on the whole row, so a tap anywhere outside child views that take
            // clicks themselves opens the offline cache screen, tagged with the extra "from" =
            // "cache".
            itemView.setOnClickListener(v -> {
                Context context = v.getContext();
                Intent intent = new Intent(context, OfflineCacheActivity.class);
                intent.putExtra("from", "cache");
                context.startActivity(intent);
                EventTracker.track(context, "myinfo_item_click", "全部缓存");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Forwards to the inner adapter, which reloads the cached items itself; this holder keeps
         * no item data.
         */
        public void reloadData() {
            cacheDetailAdapter.reloadData();
        }
    }
}
