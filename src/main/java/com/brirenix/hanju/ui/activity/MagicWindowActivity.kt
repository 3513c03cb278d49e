/*
 * Hosts a CategoryFragment and keeps the activity from closing on a single back press. Its
 * overridden finish needs a second call within two seconds; it then clears state through
 * ExitCleaner and sends the task to the background instead of destroying the activity. onCreate
 * starts loading categories and boards on an activity-scoped view model, and onResume reloads
 * followed boards.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.misc.exit.ExitCleaner
import com.brirenix.hanju.model2.lifecycle.CategoryViewModel
import com.brirenix.hanju.ui.fragments.CategoryFragment
import com.brirenix.hanju.common.ToastUtils2
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

class MagicWindowActivity : BaseHJFragmentActivity() {
    private lateinit var mBBSFragment: CategoryFragment
    private lateinit var mViewModel: CategoryViewModel
    /**
     * Time of the last back press; 0 means none yet, so the first call always shows the toast.
     */
    private var mBackClickFirstTime = 0L

    override fun finish() {
        val backClickTimes = System.currentTimeMillis() - mBackClickFirstTime
        // Example: a press at t, then t+1500, gives 1500 and exits; t+2500 falls outside the
        // range, so the toast shows again and the timer resets.
        if (backClickTimes >= 1 && backClickTimes < 2000) {
            ExitCleaner.clean()
            // super.finish is never called, so the activity stays alive behind other tasks.
            moveTaskToBack(true)
            return
        }
        ToastUtils2.show(R.string.double_click_exit_toast_tip)
        mBackClickFirstTime = System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bbs_layout)
        setImmerseLayout(findViewById<View>(R.id.bbs_top_immerse))

        // Scoped to this activity, so the loaded data survives configuration changes.
        mViewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        mViewModel.loadCates()
        mViewModel.loadBoards()

        mBBSFragment = CategoryFragment()
        // commitAllowingStateLoss does not throw if state was already saved, but the change can
        // then be lost.
        supportFragmentManager.beginTransaction().replace(R.id.bbs_container, mBBSFragment).commitAllowingStateLoss()

        EventTracker.track(this, "goto_discovery")
    }

    override fun onResume() {
        super.onResume()
        // 加载用户关注版块
        mViewModel.loadBoardsWhenFollowChanged()
    }

}
