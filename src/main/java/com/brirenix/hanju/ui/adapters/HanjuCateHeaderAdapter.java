/*
 * Provides the single header row of a vlayout list, holding four horizontal tab rows (series type,
 * sub type, sort, year) built from an SvrSeriesCate. setData stores the category data and the
 * preselected stype and cid, finds the matching tab positions, and triggers a rebind. Binding
 * fills each row and derives the current filters (mStype, mCid, mSort, mYear) from each tab
 * adapter's selected index. The sub type row always shows the cates of the selected series type,
 * so it is rebuilt whenever the series type changes. Tab clicks update the matching filter and
 * call CateTabClickCallback.onChanged, and callers read the chosen filters through the getters.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.model2.data.parse.SvrIntegerOptionType;
import com.brirenix.hanju.model2.data.parse.SvrOptionType;
import com.brirenix.hanju.model2.data.parse.SvrSeriesCate;
import com.brirenix.hanju.model2.data.parse.SvrSeriesCateType;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

public class HanjuCateHeaderAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Current filter values. Each becomes null when its tab list is null or empty at bind time.
     * Before any bind, cid and stype hold whatever setData passed.
     */
    private Integer mCid;
    private Integer mStype;
    private String mYear;
    private String mSort;
    private SvrSeriesCate mSvrSeriesCate;

    /**
     * Tab positions handed to the series type and sub type tab adapters on bind. setData computes
     * them, and clicks update them.
     */
    private int mSeriesTypeTabSelectPos = 0;
    private int mSubTypeTabSelectPos = 0;

    private CateTabClickCallback mClickCallback;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's root layout params are not applied from a
        // parent.
        View headerView = View.inflate(parent.getContext(), R.layout.item_hanju_cate_header, null);
        return new HeaderViewHolder(headerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.setViews();
    }

    @Override
    public int getItemCount() {
        // The whole filter area is one item.
        return 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    void setCateTabClickCallback(CateTabClickCallback callback) {
        mClickCallback = callback;
    }

    public String getSort() {
        return mSort;
    }

    public Integer getCid() {
        return mCid;
    }

    public Integer getStype() {
        return mStype;
    }

    public String getYear() {
        return mYear;
    }

    /**
     * The series type position must be found first, because findSubTypeTabSelectPos reads it.
     * Example: group stypes [1, 2, 3] with selectStype 2 give position 1; if that group's cate
     * values are [10, 20] and selectCid is 20, the sub position is 1. If either value does not
     * match, its position is 0.
     */
    public void setData(SvrSeriesCate svrSeriesCate, Integer selectStype, Integer selectCid) {
        mSvrSeriesCate = svrSeriesCate;
        mStype = selectStype;
        mCid = selectCid;
        mSeriesTypeTabSelectPos = findSeriesTypeTabSelectPos();
        mSubTypeTabSelectPos = findSubTypeTabSelectPos();
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first group whose stype equals mStype, or 0 when the data, the
     * stype or the group list is null, or nothing matches.
     */
    private int findSeriesTypeTabSelectPos() {
        if (mSvrSeriesCate == null || mStype == null) {
            return 0;
        }
        List<SvrSeriesCateType> typeList = mSvrSeriesCate.getGroups();
        if (typeList == null) {
            return 0;
        }
        for (int i = 0; i < typeList.size(); i ++) {
            if (mStype.intValue() == typeList.get(i).getStype()) {
                return i;
            }
        }
        return 0;
    }

    private int findSubTypeTabSelectPos() {
        if (mSvrSeriesCate == null || mStype == null || mCid == null) {
            return 0;
        }
        List<SvrSeriesCateType> typeList = mSvrSeriesCate.getGroups();
        if (typeList == null || typeList.isEmpty()) {
            return 0;
        }
        // Groups is non-empty here, so the get below has an item at the found position.
        List<SvrIntegerOptionType> subTypeList = typeList.get(mSeriesTypeTabSelectPos).getCates();
        if (subTypeList == null) {
            return 0;
        }
        // Looks for the cid only among the cates of the selected group, so a cid that exists only
        // in another group gives 0.
        for (int i = 0; i < subTypeList.size(); i ++) {
            if (mCid.intValue() == subTypeList.get(i).getValue()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Holds one HanjuCateTabAdapter per row. Each bind step reads and writes the outer adapter's
     * filter fields, so the getters reflect the most recent bind or click.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView seriesTypeRv;
        private RecyclerView subTypeRv;
        private RecyclerView sortTypeRv;
        private RecyclerView yearsRv;
        private HanjuCateTabAdapter seriesTypeAdapter;
        private HanjuCateTabAdapter subTypeAdapter;
        private HanjuCateTabAdapter sortTypeAdapter;
        private HanjuCateTabAdapter yearAdapter;

        HeaderViewHolder(View itemView) {
            super(itemView);
            seriesTypeRv = itemView.findViewById(R.id.series_type_rv);
            sortTypeRv = itemView.findViewById(R.id.sort_type_rv);
            yearsRv = itemView.findViewById(R.id.years_rv);
            subTypeRv = itemView.findViewById(R.id.sub_type_rv);

            // Each row scrolls horizontally and has its own tab adapter, so each row keeps its own
            // selected index.
            seriesTypeAdapter = new HanjuCateTabAdapter();
            seriesTypeRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            seriesTypeRv.setAdapter(seriesTypeAdapter);

            sortTypeAdapter = new HanjuCateTabAdapter();
            sortTypeRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            sortTypeRv.setAdapter(sortTypeAdapter);

            yearAdapter = new HanjuCateTabAdapter();
            yearsRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            yearsRv.setAdapter(yearAdapter);

            subTypeAdapter = new HanjuCateTabAdapter();
            subTypeRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            subTypeRv.setAdapter(subTypeAdapter);
        }

        /**
         * Sub type tabs are not bound here. bindSeriesTypeTabs binds them for the selected group.
         * With no data, nothing is bound and the filters keep their earlier values.
         */
        public void setViews() {
            if (mSvrSeriesCate != null) {
                bindSeriesTypeTabs(mSvrSeriesCate.getGroups());
                bindSortTabs(mSvrSeriesCate.getSorts());
                bindYearTabs(mSvrSeriesCate.getYears());
            }
        }

        /**
         * Uses setData, which keeps the tab adapter's current index, so a sort picked earlier
         * stays selected after a rebind. mSort is read from that index only when it is within the
         * list.
         */
        private void bindSortTabs(final List<SvrOptionType> sorts) {
            List<String> tabNames = new ArrayList<>();
            if (sorts == null || sorts.isEmpty()) {
                mSort = null;
                sortTypeRv.setVisibility(View.GONE);
            } else {
                for (SvrOptionType sort : sorts) {
                    tabNames.add(sort.getName());
                }
                sortTypeAdapter.setData(tabNames);
                sortTypeRv.setVisibility(View.VISIBLE);
                int pos = sortTypeAdapter.getCurrentIndex();
                if (pos >= 0 && pos < sorts.size()) {
                    mSort = sorts.get(pos).getValue();
                }
            }
            // Set even when the list is empty. The null, empty and size checks in the callback
            // make a click outside the list leave mSort unchanged and skip onChanged.
            sortTypeAdapter.setTabClickedCallback(new HanjuCateTabAdapter.TabClickCallback() {
                @Override
                public void onTabClicked(int pos) {
                    sortTypeRv.smoothScrollToPosition(pos);
                    if (sorts == null || sorts.isEmpty()) {
                        return;
                    }
                    if (pos >= sorts.size()) {
                        return;
                    }
                    mSort = sorts.get(pos).getValue();
                    if (mClickCallback != null) {
                        mClickCallback.onChanged();
                    }
                }
            });
        }

        /**
         * Forces the tab adapter's index to mSubTypeTabSelectPos, then scrolls so that tab is
         * visible. With no cates, mCid becomes null and the row is hidden.
         */
        private void bindSubTypeTabs(final List<SvrIntegerOptionType> subTypes) {
            List<String> tabNames = new ArrayList<>();
            if (subTypes == null || subTypes.isEmpty()) {
                mCid = null;
                subTypeRv.setVisibility(View.GONE);
            } else {
                for (SvrIntegerOptionType subType : subTypes) {
                    tabNames.add(subType.getName());
                }
                subTypeAdapter.setSeriesTypeOrSubTypeTabData(tabNames, mSubTypeTabSelectPos);
                subTypeRv.setVisibility(View.VISIBLE);
                int pos = subTypeAdapter.getCurrentIndex();
                if (pos >= 0 && pos < subTypes.size()) {
                    mCid = subTypes.get(pos).getValue();
                }
                subTypeRv.smoothScrollToPosition(pos);
            }
            subTypeAdapter.setTabClickedCallback(new HanjuCateTabAdapter.TabClickCallback() {
                @Override
                public void onTabClicked(int pos) {
                    subTypeRv.smoothScrollToPosition(pos);
                    if (subTypes == null || subTypes.isEmpty()) {
                        return;
                    }
                    if (pos >= subTypes.size()) {
                        return;
                    }
                    mCid = subTypes.get(pos).getValue();
                    // Stored so that a later rebind through setViews reselects this tab instead of
                    // an older position.
                    mSubTypeTabSelectPos = pos;
                    if (mClickCallback != null) {
                        mClickCallback.onChanged();
                    }
                }
            });
        }

        /**
         * Works like bindSortTabs. setData keeps the previously chosen year index across rebinds.
         */
        private void bindYearTabs(final List<SvrOptionType> years) {
            List<String> tabNames = new ArrayList<>();
            if (years == null || years.isEmpty()) {
                mYear = null;
                yearsRv.setVisibility(View.GONE);
            } else {
                for (SvrOptionType year : years) {
                    tabNames.add(year.getName());
                }
                yearsRv.setVisibility(View.VISIBLE);
                yearAdapter.setData(tabNames);
                int pos = yearAdapter.getCurrentIndex();
                if (pos >= 0 && pos < years.size()) {
                    mYear = years.get(pos).getValue();
                }
            }
            yearAdapter.setTabClickedCallback(new HanjuCateTabAdapter.TabClickCallback() {
                @Override
                public void onTabClicked(int pos) {
                    yearsRv.smoothScrollToPosition(pos);
                    if (years == null || years.isEmpty()) {
                        return;
                    }
                    if (pos >= years.size()) {
                        return;
                    }
                    mYear = years.get(pos).getValue();
                    if (mClickCallback != null) {
                        mClickCallback.onChanged();
                    }
                }
            });
        }

        /**
         * Forces the index to mSeriesTypeTabSelectPos, then takes mStype from that group and binds
         * its cates as sub tabs. If the index is outside the list, neither mStype nor the sub tabs
         * are updated.
         */
        private void bindSeriesTypeTabs(final List<SvrSeriesCateType> types) {
            List<String> tabNames = new ArrayList<>();
            if (types == null || types.isEmpty()) {
                mStype = null;
                seriesTypeRv.setVisibility(View.GONE);
            } else {
                for (SvrSeriesCateType type : types) {
                    tabNames.add(type.getName());
                }
                seriesTypeAdapter.setSeriesTypeOrSubTypeTabData(tabNames, mSeriesTypeTabSelectPos);
                seriesTypeRv.setVisibility(View.VISIBLE);
                int pos = seriesTypeAdapter.getCurrentIndex();
                if (pos >= 0 && pos < types.size()) {
                    mStype = types.get(pos).getStype();
                    bindSubTypeTabs(types.get(pos).getCates());
                }
            }
            seriesTypeAdapter.setTabClickedCallback(new HanjuCateTabAdapter.TabClickCallback() {
                @Override
                public void onTabClicked(int pos) {
                    seriesTypeRv.smoothScrollToPosition(pos);
                    if (types == null || types.isEmpty()) {
                        return;
                    }
                    if (pos >= types.size()) {
                        return;
                    }
                    // Reset before rebinding, so the new series type's sub tabs open at the first
                    // tab.
                    mSubTypeTabSelectPos = 0;
                    // bindSubTypeTabs sets mCid to the new group's first cate, or to null when it
                    // has none. It runs before mStype changes and before onChanged, so the
                    // callback sees a matching stype and cid pair.
                    subTypeAdapter.resetCurrentIndex();
                    bindSubTypeTabs(types.get(pos).getCates());
                    mSeriesTypeTabSelectPos = pos;
                    mStype = types.get(pos).getStype();
                    if (mClickCallback != null) {
                        mClickCallback.onChanged();
                    }
                }
            });
        }
    }

    /**
     * Takes no arguments; a listener reads the new filters through the getters.
     */
    public interface CateTabClickCallback {
        void onChanged();
    }
}
