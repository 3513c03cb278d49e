/*
 * Each screen enters FinishActivityManager in onCreate, leaves it in onDestroy, and hands
 * permission results on to PermissionsUtils. ScreenViews are kept in the order added, which
 * onBackPressed searches from newest to oldest.
 */
package com.ixvolio.mallsdk.common.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.ixvolio.mallsdk.common.FinishActivityManager
import com.ixvolio.mallsdk.common.utils.PermissionsUtils

/**
 * Base of the SDK's screens: bars set by initImmersionBar once the content is set, ScreenViews
 * stacked over the content (back hides the newest that allows it), a blocking progress dialog.
 */
abstract class BaseActivity : AppCompatActivity() {

    private val screenViews = ArrayList<ScreenView>()
    private var blockProgress: ProgressDialog? = null

    val screenViewContainer: ViewGroup
        get() = findViewById(android.R.id.content)

    open fun initImmersionBar() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FinishActivityManager.getManager().addActivity(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate follows onCreate, so a subclass has set its content view by the time the
        // bars are set up.
        initImmersionBar()
    }

    fun addScreenView(screenView: ScreenView) {
        // A view added twice keeps its first place in the back-press order.
        if (!screenViews.contains(screenView)) screenViews.add(screenView)
    }

    fun removeScreenView(screenView: ScreenView) {
        screenViews.remove(screenView)
    }

    fun showBlockProgress(msg: String) {
        if (blockProgress == null) {
            // Built once and reused, each call only changing the message; not cancelable, so back
            // cannot dismiss it.
            blockProgress = ProgressDialog(this).apply { setCancelable(false) }
        }
        blockProgress?.setMessage(msg)
        blockProgress?.show()
    }

    fun hideBlockProgress() {
        blockProgress?.dismiss()
    }

    override fun onBackPressed() {
        // The newest ScreenView that is showing and allows it is hidden instead of the screen
        // closing; if none qualifies, normal back handling runs.
        val top = screenViews.lastOrNull { it.displaying && it.enableBackPressHide() }
        if (top != null) {
            top.hideByBackPress()
            return
        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsUtils.getInstance().onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        // Dismissed here so the dialog does not outlast its activity's window.
        hideBlockProgress()
        FinishActivityManager.getManager().removeActivity(this)
        super.onDestroy()
    }
}
