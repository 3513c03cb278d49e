/*
 * Shows the user's message screen: a pull-to-refresh list filled from the unread-preview LiveData
 * of MessageViewModel. onCreate must build the views before the observer and listeners are wired,
 * because their lambdas use the lateinit views and adapter. Loading starts only after that wiring.
 * Each pull repeats the preview load, and every result ends the refresh and updates the adapter.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews
import com.brirenix.hanju.model2.lifecycle.MessageViewModel
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.stats.EventParams
import com.brirenix.hanju.ui.adapters.MyMessageAdapter
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class MyMessageV2Activity : BaseHJFragmentActivity() {


    private lateinit var mBackRL: RelativeLayout
    private lateinit var mSettingRL: RelativeLayout
    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout
    private lateinit var mMessageRV: PosWatcherRecyclerView

    private lateinit var mAdapter: MyMessageAdapter


    private lateinit var mMessageViewModel: MessageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_message_v2_layout)

        setImmerseLayout(findViewById(R.id.my_message_status_bar_bg_fl), R.color.bg_color_ff5593_dark_2e2d2d)

        initView()

        // Must follow initView: the observer and listeners read mRefreshLayout, mAdapter and the
        // buttons, and a lateinit read before assignment throws.
        initViewModel()
        initListener()

        // Both loads start after the observer is attached, so the first preview result cannot
        // arrive unobserved. The config result is not observed in this class.
        mMessageViewModel.loadMessageConfig()
        mMessageViewModel.loadUnReadPreviewMessage()

        EventTracker.track(this,"my_message_page_show", EventParams.build(null))
    }

    override fun onResume() {
        super.onResume()
        // Redraws every row each time the screen returns, for example after MessageSettingActivity
        // closes.
        mAdapter.notifyDataSetChanged()
    }

    private fun initView() {
        mBackRL = findViewById(R.id.my_message_back_rl)
        mSettingRL = findViewById(R.id.my_message_setting_rl)
        mRefreshLayout = findViewById(R.id.my_message_scroll_ptr)
        mMessageRV = findViewById(R.id.my_message_rv)

        val layoutManager = VirtualLayoutManager(this)
        // The adapter and the RecyclerView share one VirtualLayoutManager instance.
        mAdapter = MyMessageAdapter(layoutManager)

        mMessageRV.layoutManager = layoutManager
        mMessageRV.adapter = mAdapter
    }

    private fun initViewModel() {
        mMessageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        mMessageViewModel.run {
            mUnReadPreviewMessage.observe(this@MyMessageV2Activity, Observer<SvrMessagePreviews> {
                // Success needs a non-null payload with rescode 0. A null payload or rescode 1
                // takes the else branch: a failure toast, and a redraw of the current rows with no
                // new data.
                if (it != null && it.rescode == 0) {
                    mRefreshLayout.completeRefreshWithToast(true)
                    // Runs before setPreviewData on every successful result, including each
                    // pull-to-refresh.
                    mAdapter.initChildAdapter()
                    mAdapter.setPreviewData(it)

                } else {
                    mRefreshLayout.completeRefreshWithToast(false)
                    mAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    private fun initListener() {
        mBackRL.setOnClickListener {
            finish()
        }

        mSettingRL.setOnClickListener{
            val intent = Intent(this, MessageSettingActivity::class.java)
            startActivity(intent)
        }

        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // A pull reloads only the previews. The config is loaded once, in onCreate.
                mMessageViewModel.loadUnReadPreviewMessage()
            }
        })
    }
}
