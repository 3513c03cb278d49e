/*
 * Hosts the search screen. onCreate inflates the layout and passes the launching intent's "from"
 * extra to a SearchFragment2 as an argument. It then adds that fragment to the content container.
 * It also builds screenshot data tagged "search" whose report holds the stored search history as
 * JSON. Touches that no view consumes hide the soft keyboard.
 */
package com.brirenix.hanju.search.activity

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.module.screenshot.ScreenShotData
import com.brirenix.hanju.module.screenshot.ScreenshotReportData
import com.brirenix.hanju.module.screenshot.ScreenshotReporter
import com.brirenix.hanju.search.history.SearchHistory
import com.brirenix.hanju.search.fragment.SearchFragment2
import com.bsy.hz.R

/**
 * Search activity
 */
class SearchActivity : BaseHJFragmentActivity() {

    override fun createScreenShotData(): ScreenShotData {
        val screenshotData = ScreenShotData("search")
        val reportData = ScreenshotReportData()
        // All stored history entries are copied into the report before it is serialized.
        reportData.history = SearchHistory.historyStore.getAll()
        screenshotData.report = ScreenshotReporter.toJson(reportData)
        return screenshotData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_layout)
        setImmerseLayout(findViewById(R.id.search_detail_top_rl))

        // This is null when the extra is absent, and it is handed to the fragment unchanged.
        val from: String? = intent.getStringExtra("from")

        val args = Bundle()
        args.putString("from", from)

        val searchFragment: Fragment = SearchFragment2()
        searchFragment.arguments = args

        // commitAllowingStateLoss lets the add go ahead even after state has been saved, but then
        // this transaction can be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
                .add(R.id.content_ll, searchFragment)
                .commitAllowingStateLoss()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 点击手机界面上非编辑框的区域隐藏键盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
        // The return value is whether the keyboard was actually hidden; with nothing focused, the
        // token passed is null.
        return (imm as InputMethodManager).hideSoftInputFromWindow(
            currentFocus?.windowToken, 0)
    }

}
