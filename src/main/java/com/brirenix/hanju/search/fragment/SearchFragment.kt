/*
 * A search screen fragment that takes a keyword from three places: the text field, a hot-word flow
 * layout and a history list. Every path ends in search(), which hides the keyboard, opens the
 * result activity with the word, a referral tag and the source, clears the field and sends a
 * submit event. Views are bound in onCreateView, then initView and initListener run in
 * onActivityCreated because they use those views. A MainScope created there runs the hot-word
 * request and is cancelled in onDestroy.
 */
package com.brirenix.hanju.search.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.model2.data.parse.SvrHotSearchResult
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.search.adapter.SearchHistoryAdapter
import com.brirenix.hanju.search.helper.HotSearchManager
import com.brirenix.hanju.search.helper.SearchIntentFactory
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.tv_library.view.FlowLayout
import com.bsy.hz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SearchFragment : Fragment(), HotSearchManager.OnHotWorkClickListener,
        SearchHistoryAdapter.OnHistoryItemClickListener {

    /**
     * Nullable because it is created only in initView; the ?. calls below do nothing before then.
     */
    private var mMainScope: CoroutineScope? = null

    /**
     * Taken from the "from" argument and passed on unchanged as the "from" extra and the event
     * "source".
     */
    private var mSource = ""

    private lateinit var mSearchET: EditText
    private lateinit var mSearchTV: TextView
    private lateinit var mClearRL: RelativeLayout
    private lateinit var mHotFlowLayout: FlowLayout
    private lateinit var mHistoryRV: RecyclerView
    private lateinit var mHistoryAdapter: SearchHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string when there are no arguments or no "from" key.
        mSource = arguments?.getString("from", "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        mSearchET = view.findViewById(R.id.search_et)
        mSearchTV = view.findViewById(R.id.search_tv)
        mClearRL = view.findViewById(R.id.clear_rl)
        mHotFlowLayout = view.findViewById(R.id.hot_flow_layout)
        mHistoryRV = view.findViewById(R.id.history_rv)
        return view
    }

    /**
     * Both init calls need the lateinit views that onCreateView has already assigned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        // The scope must exist before initHotSearch runs, since that method launches into it.
        mMainScope = MainScope()
        mHistoryRV.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false)
        mHistoryAdapter = SearchHistoryAdapter()
        mHistoryRV.adapter = mHistoryAdapter
        initHotSearch()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMainScope?.cancel()
    }

    /**
     * Hot words are set up in two steps: the layout is prepared at once, and the words are filled
     * in when the request returns.
     */
    private fun initHotSearch() {
        if (context == null) {
            return
        }
        HotSearchManager.initHotWords(mHotFlowLayout, this)
        // The launch is tied to mMainScope, so cancelling it in onDestroy also stops a request
        // that has not finished.
        mMainScope?.launch(Dispatchers.Main) {
            val hotSearchResult = RequestExecutor.execute<SvrHotSearchResult> { fetchHotSearch() }
            HotSearchManager.showHotWords(mHotFlowLayout, hotSearchResult,
                    this@SearchFragment)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (context == null) {
            return
        }
        // Lets HotSearchManager rebuild the hot-word layout for the new configuration, such as a
        // rotation.
        HotSearchManager.refreshLayout(context!!)
    }

    override fun onHotWordClick(word: String) {
        search(word, "search_hot", mSource)
    }

    private fun initListener() {
        mHistoryAdapter.setHistoryItemClickListener(this)
        // The button does two jobs, matching its label: with an empty or blank field it closes the
        // activity as "cancel", otherwise it searches the trimmed text.
        mSearchTV.setOnClickListener {
            val searchKey = mSearchET.text.toString().trim()
            if (TextUtils.isEmpty(searchKey)) {
                activity?.finish()
            } else {
                search(searchKey, "search_input", mSource)
            }
        }
        mClearRL.setOnClickListener { mSearchET.setText("") }
        mSearchET.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Handle the IME search action, or the Enter key only once it is released
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null
                        && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Example: Enter gives ACTION_DOWN, so the event is consumed with no search;
                    // the following ACTION_UP searches. IME_ACTION_SEARCH skips this check
                    // whatever the event is.
                    if (actionId != EditorInfo.IME_ACTION_SEARCH && event?.action != KeyEvent.ACTION_UP) {
                        return true
                    }
                    val searchText = mSearchET.text.toString()
                    val searchKey = searchText.trim()
                    // Blank input is still consumed (true) but starts no search, so the key does
                    // nothing.
                    if (!TextUtils.isEmpty(searchKey)) {
                        search(searchKey, "search_input", mSource)
                    }
                    return true
                }
                return false
            }

        })
        mSearchET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Keeps the button label in step with the field: "   " trims to empty and shows
            // cancel, while " a " shows search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val searchText = mSearchET.text.toString()
                val searchKey = searchText.trim()
                mSearchTV.text = if (TextUtils.isEmpty(searchKey)) {
                    DimenUtils.getString(R.string.cancel)
                } else {
                    DimenUtils.getString(R.string.search)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the history on every resume, for example when coming back from the activity that
        // search() started.
        mHistoryAdapter.refreshData()
    }

    /**
     * fromRefer names the entry point ("search_input", "search_hot" or "search_history"), and from
     * is the fragment's own source.
     */
    private fun search(searchKey: String, fromRefer: String, from: String) {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
                as? InputMethodManager

        inputMethodManager?.hideSoftInputFromWindow(mSearchET.windowToken, 0)
        // The intent is null only when the fragment has no activity, and then startActivity is
        // skipped as well.
        val intent = activity?.let { SearchIntentFactory.createIntent(it) }
        intent?.putExtra("search_word", searchKey)
        intent?.putExtra("search_refer", fromRefer)
        intent?.putExtra("from", from)
        activity?.startActivity(intent)
        // Clearing the field fires onTextChanged, which sets the button label back to cancel.
        mSearchET.setText("")
        // The event is sent after navigation and records the source and the trimmed keyword.
        val builder = EventBuilder.create("search_submit")
        builder.put("source", from)
        builder.put("keyword", searchKey)
        builder.send()
    }

    override fun onHistoryItemClick(text: String) {
        search(text, "search_history", mSource)
    }
}
