/*
 * Places a CategoryFragment in bbs_container and starts loading categories and boards through a
 * CategoryViewModel scoped to this activity. It records a "goto_discovery" event on each creation.
 * On each resume it asks the view model to reload boards if follow state changed.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.model2.lifecycle.CategoryViewModel
import com.brirenix.hanju.ui.fragments.CategoryFragment
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import android.view.View

class BBSActivity : BaseHJFragmentActivity() {
    private lateinit var mBBSFragment : CategoryFragment
    private lateinit var mViewModel: CategoryViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bbs_layout)

        setImmerseLayout(findViewById<View>(R.id.bbs_top_immerse))
        // ViewModelProviders.of(this) returns the same instance across configuration changes, but
        // loadCates and loadBoards are still called again on every onCreate.
        mViewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        mViewModel.loadCates()
        mViewModel.loadBoards()

        mBBSFragment = CategoryFragment()
        val tran = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss does not throw if the state is already saved, but the replace
        // may then be lost on restore.
        tran.replace(R.id.bbs_container,mBBSFragment).commitAllowingStateLoss()

        EventTracker.track(this,"goto_discovery")
    }

    override fun onResume() {
        super.onResume()
        mViewModel.loadBoardsWhenFollowChanged()
    }
}
