/*
 * Shows the points bill a page at a time. loadPage asks PointApi for the page after mPage, and
 * onPageLoaded replaces the list for page 1 or appends later pages. mLoading allows one request at
 * a time. mPage only moves on after a successful reply, so a failed page is asked for again on the
 * next load.
 */
package com.brirenix.hanju.point;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.PointApi;
import com.brirenix.hanju.point.model.bean.SvrBill;
import com.brirenix.hanju.point.model.bean.SvrPointBills;
import com.brirenix.hanju.point.ui.adapter.BillDetailAdapter;
import com.bsy.hz.R;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The points bill (积分明细): what the user earned and spent, a page at a time from the newest;
 * the footer loads the next page while the server says there is more.
 */
public class PointBillsActivity extends BaseHJFragmentActivity {

    /**
     * Holds every page request so that onDestroy can drop replies arriving after the page has
     * closed.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private BillDetailAdapter mAdapter;
    /**
     * The last page loaded. It is 0 before any load, so the first request is for page 1.
     */
    private int mPage = 0;
    private boolean mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_bills);
        setImmerseLayout(findViewById(R.id.title_fl));
        findViewById(R.id.back_rl).setOnClickListener(v -> finish());

        RecyclerView billsRv = findViewById(R.id.bills_rv);
        billsRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BillDetailAdapter();
        // The adapter's footer calls loadPage to get the next page.
        mAdapter.setLoadMoreCallback(this::loadPage);
        billsRv.setAdapter(mAdapter);
        loadPage();
    }

    private void loadPage() {
        // A footer call that comes while a request is out is dropped, so the same page is not
        // asked for twice.
        if (mLoading) {
            return;
        }
        mLoading = true;
        // The page is captured so onPageLoaded gets the number that was asked for. With mPage 2
        // the request is for page 3, and mPage becomes 3 only if that request succeeds.
        int page = mPage + 1;
        mDisposables.add(ServiceFactory.create(PointApi.class).getBills(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPageLoaded(page, result), throwable -> {
                    mLoading = false;
                    ToastUtils2.show(R.string.try_again);
                }));
    }

    private void onPageLoaded(int page, SvrPointBills result) {
        mLoading = false;
        // A non-zero rescode leaves mPage unchanged, so the same page is asked for next time.
        if (result.getRescode() != 0) {
            ToastUtils2.show(R.string.try_again);
            return;
        }
        mPage = page;
        // A more value of 1 tells the adapter there is another page, and any other value means
        // there is none.
        mAdapter.setHasMore(result.getMore() == 1);
        ArrayList<SvrBill> bills =
                result.getBills() != null ? new ArrayList<>(result.getBills()) : new ArrayList<>();
        if (page == 1) {
            mAdapter.setPageItems(bills);
        } else {
            mAdapter.appendPageItems(bills);
        }
    }

    @Override
    protected void onDestroy() {
        // clear disposes the pending requests, so no reply reaches the adapter after destroy.
        mDisposables.clear();
        super.onDestroy();
    }
}
