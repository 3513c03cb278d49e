/*
 * Shows a paged list of transaction records. onCreate gets the view model, observes its
 * transRecordData, builds the RecyclerView and a PageRequestAgent, and then asks for page 1. A
 * successful result goes to the agent's onPageLoaded and the adapter is redrawn. A failed result
 * marks the load as failed and shows a toast. The agent asks for later pages through requestPage,
 * which calls the view model again, so data moves from the agent to the view model, then to the
 * observer, and back to the agent.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.util.ActivityBackgroundHelper
import com.brirenix.hanju.model2.data.bean.TransRecordResult
import com.brirenix.hanju.model2.data.parse.SvrTransactionRecord
import com.brirenix.hanju.model2.lifecycle.TransactionRecordsViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.ui.adapters.TransactionRecordAdapter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

/**
 * @description 交易记录界面
 */
class TransactionRecordActivity : BaseHJFragmentActivity() {

    private lateinit var mBack: RelativeLayout
    private lateinit var mRecyclerView: PosWatcherRecyclerView
    /**
     * The adapter is created when the field is set, so the RecyclerView and the page agent share
     * one instance.
     */
    private var mAdapter : TransactionRecordAdapter = TransactionRecordAdapter()
    private lateinit var mPageAgent: PageRequestAgent<SvrTransactionRecord>
    private lateinit var mTransactionRecordVM : TransactionRecordsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_record)
        ActivityBackgroundHelper.setBackground(this, R.drawable.pay_background_gradient_shape)
        backClick()
        mTransactionRecordVM = ViewModelProviders.of(this).get(TransactionRecordsViewModel::class.java)

        // LiveData only delivers to an observer while its owner is at least started, so mPageAgent
        // is already assigned when these callbacks run.
        mTransactionRecordVM.transRecordData.observe(this, object : ResultObserver<TransRecordResult>(){
            override fun onSuccess(data: TransRecordResult) {
                mPageAgent.onPageLoaded(data)
                mAdapter.notifyDataSetChanged()
            }

            override fun onError(result: TransRecordResult?) {
                mPageAgent.onLoadFailed()
                ToastUtils2.show("请求出错404")
            }
        })


        // The RecyclerView must be set up first, because constructPageAgent binds mRecyclerView
        // and would otherwise read an uninitialized lateinit.
        constructRecyclerView()
        constructPageAgent()
        mTransactionRecordVM.loadTransRecord(1,false)
    }

    private fun backClick(){
        mBack = findViewById(R.id.back_rl)
        mBack.setOnClickListener {
            finish()
        }
    }

    private fun constructPageAgent() {
        mPageAgent = object : PageRequestAgent<SvrTransactionRecord>(){
            override fun requestPage(pageSize: Int, page: Int, isRefresh: Boolean) {
                // A refresh always restarts at page 1 with true. Any other request passes the
                // agent's page, for example page 2 becomes loadTransRecord(2, false). pageSize is
                // never forwarded.
                if(isRefresh){
                    mTransactionRecordVM.loadTransRecord(1,true)
                }else{
                    mTransactionRecordVM.loadTransRecord(page,false)
                }
            }
        }
        mPageAgent.bindRecyclerView(mRecyclerView)
        mPageAgent.bindAdapter(mAdapter)
        mPageAgent.setPreloadCount(3)
    }

    private fun constructRecyclerView(){
        mRecyclerView = findViewById(R.id.transaction_record_rv)
        val layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
    }
}
