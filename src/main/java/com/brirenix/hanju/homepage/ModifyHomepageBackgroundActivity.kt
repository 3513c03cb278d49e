/*
 * Loads the background list on open, marks the one whose url matches the session's current
 * background, and on save sends the chosen item's bid. Both requests run in lifecycleScope, so
 * they are dropped when the page is destroyed. A failed request shows the no-network text and
 * leaves the page as it was.
 */
package com.brirenix.hanju.homepage

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.network.ServiceFactory
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import kotlinx.coroutines.launch

/**
 * Lists the home page backgrounds the server offers; the one picked is saved to the server and to
 * the session, which the home page reads when it is shown again.
 */
class ModifyHomepageBackgroundActivity : BaseHJFragmentActivity() {

    /**
     * The service is created along with the activity, before onCreate runs.
     */
    private val mApi = ServiceFactory.create(HomepageBackgroundApi::class.java)
    private val mAdapter = BackgroundListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_homepage_background)

        findViewById<View>(R.id.back_rl).setOnClickListener { finish() }
        findViewById<View>(R.id.save_tv).setOnClickListener { save() }

        val list = findViewById<PosWatcherRecyclerView>(R.id.background_rv)
        val layoutManager = VirtualLayoutManager(this)
        val delegateAdapter = DelegateAdapter(layoutManager)
        delegateAdapter.addAdapter(mAdapter)
        list.layoutManager = layoutManager
        list.adapter = delegateAdapter

        lifecycleScope.launch {
            val result = RequestExecutor.request { mApi.getBackgrounds() }
            // A null result or a nonzero rescode counts as failure, and the list stays empty.
            if (result == null || result.rescode != 0) {
                ToastUtils2.show(R.string.square_no_network)
                return@launch
            }
            val backgrounds = result.backgrounds.orEmpty()
            // indexOfFirst gives -1 when the session's background is missing from the list or none
            // is set.
            mAdapter.setData(backgrounds, backgrounds.indexOfFirst { it.url == UserSession.getBackground() })
        }
    }

    private fun save() {
        // With nothing selected, save does nothing.
        val item = mAdapter.getSelectedBid() ?: return
        lifecycleScope.launch {
            val result = RequestExecutor.request { mApi.setBackground(item.bid) }
            if (result == null || result.rescode != 0) {
                ToastUtils2.show(R.string.square_no_network)
                return@launch
            }
            // The session changes only after the server accepts the choice, and a failed save
            // keeps the page open so the user can try again.
            UserSession.setBackground(item.url)
            finish()
        }
    }
}
