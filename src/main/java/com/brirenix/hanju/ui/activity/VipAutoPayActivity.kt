/*
 * Sets up the auto-renew management screen. It inflates the layout, colours the top bar through
 * setImmerseLayout, and gives the recycler a linear layout manager and a new RenewAdapter. Nothing
 * here loads or passes data to the adapter.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.ui.adapters.RenewAdapter
import com.bsy.hz.R

/**
 * @description 会员自动续费管理
 */
class VipAutoPayActivity : BaseHJFragmentActivity() {

    private lateinit var mRenewRecyclerView : RecyclerView
    private lateinit var mLayoutManager : LinearLayoutManager
    private lateinit var  mRenewAdapter : RenewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_auto_pay_layout)
        setImmerseLayout(findViewById(R.id.top_fl),R.color.vip_action_bar_color)
        mRenewRecyclerView = findViewById(R.id.auto_pay_recycler)
        // With only a context, LinearLayoutManager lays items out vertically and not reversed.
        mLayoutManager = LinearLayoutManager(this)
        mRenewAdapter = RenewAdapter()
        mRenewRecyclerView.layoutManager = mLayoutManager
        mRenewRecyclerView.adapter = mRenewAdapter
    }
}
