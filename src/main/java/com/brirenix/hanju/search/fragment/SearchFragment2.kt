/*
 * Builds a search screen with a text field, a two-column hot-search grid, a foldable search
 * history and a non-scrolling banner list. onCreate reads the "from" argument and makes the
 * coroutine scope, onCreateView binds views and wires history, and onActivityCreated sets up the
 * grid, loads data, attaches listeners and builds the banner. Every search, whether typed, picked
 * from history or picked from hot words, goes through search(), which opens the result activity,
 * clears the field and sends a "search_submit" event. The scope is cancelled in onDestroy.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.ActionRouter
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.model2.data.parse.SvrHotSearchResult2
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.HotSearchApi
import com.brirenix.hanju.search.adapter.HotSearchAdapter
import com.brirenix.hanju.search.adapter.SearchBannerAdapter
import com.brirenix.hanju.search.helper.SearchHistoryOperator
import com.brirenix.hanju.search.helper.HotSearchStore
import com.brirenix.hanju.search.helper.SearchIntentFactory
import com.brirenix.hanju.search.view.FoldFlowView
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.tv_library.view.ConfirmDialog
import com.bsy.hz.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 搜索页
 */
class SearchFragment2 : Fragment() {

    private lateinit var mSearchET: EditText

    private lateinit var mSearchTV: TextView

    private lateinit var mClearRL: RelativeLayout

    private lateinit var mClearHisBtn: ImageView

    private lateinit var mExpandRl: LinearLayout

    private lateinit var mHotSearchRecyclerView: RecyclerView

    private lateinit var mSearchAdapter: HotSearchAdapter

    private lateinit var mGridLayoutManager: GridLayoutManager

    private lateinit var mSearchHistoryFlowView: FoldFlowView

    private lateinit var mHistoryTitleRl: RelativeLayout

    private lateinit var mHistoryOperator: SearchHistoryOperator

    private lateinit var mNestedScrollView: NestedScrollView

    private lateinit var mSearchBanner: RecyclerView

    private lateinit var mSearchBannerAdapter: SearchBannerAdapter

    /**
     * Value of the "from" argument, or empty when it is absent; it is forwarded to the result
     * activity and to the submit event as the source.
     */
    private var mSource: String = ""

    /**
     * Cached lazily by hideInput only; closeInputKeyboard looks the service up again on each call.
     */
    private var mInputManager: InputMethodManager? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_search_layout, container, false)
        mSearchET = view.findViewById(R.id.search_et)
        mSearchTV = view.findViewById(R.id.search_tv)
        mClearRL = view.findViewById(R.id.clear_rl)
        mClearHisBtn = view.findViewById(R.id.clear_his_button)
        mExpandRl = view.findViewById(R.id.expand_button)
        mHotSearchRecyclerView = view.findViewById(R.id.hot_search_rv)
        mSearchHistoryFlowView = view.findViewById(R.id.fold_flow)
        mSearchBanner = view.findViewById(R.id.search_banner)
        mHistoryTitleRl = view.findViewById(R.id.his_title_rl)
        mNestedScrollView = view.findViewById(R.id.nested_scroll_view)

        // History clicks search with refer "search_history", and the history title row is hidden
        // whenever the operator reports that no entries remain.
        mHistoryOperator = SearchHistoryOperator(mSearchHistoryFlowView)
        mHistoryOperator.setListener(object : SearchHistoryOperator.HistoryListener {

            override fun onHistoryClick(str: String) {
                search(str, "search_history", mSource)
            }

            override fun onEmptyChanged(empty: Boolean) {
                mHistoryTitleRl.visibility = if (empty) View.GONE else View.VISIBLE
            }
        })
        return view
    }

    private fun initBanner() {
        mSearchBannerAdapter = SearchBannerAdapter()
        mSearchBannerAdapter.setBannerClickListener(object : SearchBannerAdapter.BannerClickListener {
            override fun onBannerClick(position: Int, data: String) {
                ActionRouter.route(context, position, data, "搜索_banner", "search_banner")
            }
        })
        // Both scroll directions are disabled, so the banner list itself never scrolls.
        val bannerLayoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        mSearchBanner.layoutManager = bannerLayoutManager
        mSearchBanner.adapter = mSearchBannerAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initRecycler must run before getData because getData fills mSearchAdapter at once from
        // the cache. The launched block is dispatched to the main thread, so it runs only after
        // initBanner has created mSearchBannerAdapter.
        initRecycler()
        getData()
        initListener()
        initBanner()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the history operator redo its layout after a change such as rotation.
        mHistoryOperator.refresh()
    }

    override fun onResume() {
        super.onResume()
        mHistoryOperator.resume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //统计
        mSource = arguments?.getString("from", "") ?: ""
        // Created here and cancelled in onDestroy, so a hot-search request still running when the
        // fragment is destroyed is cancelled.
        mMainScope = MainScope()
    }

    private fun getData() {

        // Cached hot words are shown at once, and the network result below replaces them when it
        // arrives.
        val result = HotSearchStore.getCachedHotSearch()

        if (result != null) {
            mSearchAdapter.setData(result)
        }

        mMainScope.launch {
            val hotSearchResult: SvrHotSearchResult2? = RequestExecutor.request {
                ServiceFactory.create(HotSearchApi::class.java).fetchHotSearch()
            }
            // Only a non-null result with rescode 0 is applied; on any other outcome the cached
            // words stay and the expand button keeps its layout state. Banners are optional and
            // are left unchanged when null.
            if (hotSearchResult != null && hotSearchResult.rescode == 0) {
                mSearchAdapter.setData(hotSearchResult.hotWords)
                hotSearchResult.banners?.let {
                    mSearchBannerAdapter.setData(it)
                }
                // The expand button is offered only when there are more than 10 hot words: 12
                // words shows it, while exactly 10 hides it.
                if (hotSearchResult.hotWords.size <= 10) {
                    mExpandRl.visibility = View.GONE
                } else {
                    mExpandRl.visibility = View.VISIBLE
                }

                // Stores the fresh hot words and black words so the next getCachedHotSearch can
                // show them before the network answers.
                HotSearchStore.saveHotWords(hotSearchResult.hotWords, hotSearchResult.blackWords)
            }
        }
    }

    private fun initListener() {
        // Expanding hides the keyboard, shows every hot word and removes the button, which this
        // code never shows again afterwards.
        mExpandRl.setOnClickListener {
            closeInputKeyboard()
            mSearchAdapter.fullDisplay()
            mExpandRl.visibility = View.GONE
        }

        // History is cleared only when the dialog's confirm button is pressed; cancel leaves it
        // untouched.
        mClearHisBtn.setOnClickListener {
            val builder = ConfirmDialog.DialogBuilder(context)
            builder.setCancelText("取消")
            builder.setConfirmText("确认")
            builder.setConfirmColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593))
            builder.setOnConfirmListener(Runnable {
                mHistoryOperator.clear()
                mHistoryTitleRl.visibility = View.GONE
            })
            builder.setTitle("清空")
            builder.setMessage("确认清空搜索记录吗？")
            builder.build().show()
        }

        // The button acts as cancel when the trimmed text is empty and closes the activity;
        // otherwise it searches with refer "search_input". Its label is switched to match in
        // onTextChanged.
        mSearchTV.setOnClickListener {
            val word = mSearchET.text.toString()
            val searchWord = word.trim()
            if (TextUtils.isEmpty(searchWord)) {
                activity?.finish()
            } else {
                search(searchWord, "search_input", mSource)
            }
        }

        mClearRL.setOnClickListener { mSearchET.setText("") }

        // Handles the keyboard's search action or a hardware Enter key. For Enter, only ACTION_UP
        // searches; other key actions return true so the event is consumed and a single key press
        // does not search twice. Whitespace-only input searches nothing, but the event is still
        // consumed.
        mSearchET.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                } else {
                    val action = event.action
                    when (action) {
                        KeyEvent.ACTION_UP -> {
                        }
                        else -> return@setOnEditorActionListener true
                    }
                }
                val word = mSearchET.text.toString()
                val searchWord = word.trim()
                if (!TextUtils.isEmpty(searchWord)) {
                    search(searchWord, "search_input", mSource)
                }
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }

        mSearchET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // The clear button becomes INVISIBLE rather than GONE, so it keeps its space. For
            // example, "  " trims to empty, which hides the clear button and sets the label to
            // cancel.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val word = mSearchET.text.toString()
                val searchWord = word.trim()
                if (StringUtils.isBlank(searchWord)) {
                    mClearRL.visibility = View.INVISIBLE
                } else {
                    mClearRL.visibility = View.VISIBLE
                }

                mSearchTV.text = if (TextUtils.isEmpty(searchWord)) DimenUtils.getString(R.string.cancel) else DimenUtils.getString(R.string.search)
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        // Any scroll of the page hides the soft keyboard.
        mNestedScrollView.setOnScrollChangeListener { _, _, _, _, _ -> hideInput() }
    }

    /**
     * 点击展开热搜以后要隐藏键盘
     */
    private fun closeInputKeyboard() {
        // The safe cast gives null when the fragment is detached, and the call is then skipped.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(mSearchET.windowToken, 0)
    }

    private fun hideInput() {
        if (mInputManager == null) {
            // If there is no context yet, the field stays null and the lookup is retried on the
            // next call.
            mInputManager = context?.let { it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }
        }
        mInputManager?.hideSoftInputFromWindow(mSearchET.windowToken, 0)
    }


    private fun initRecycler() {

        mSearchAdapter = HotSearchAdapter()

        // Hot words are laid out in two columns.
        mGridLayoutManager = GridLayoutManager(context, 2)
        mHotSearchRecyclerView.layoutManager = mGridLayoutManager
        mHotSearchRecyclerView.adapter = mSearchAdapter

        // Hot-word clicks search with refer "search_hot".
        mSearchAdapter.setListener(object : HotSearchAdapter.HotSearchListener {
            override fun onHotSearchClick(str: String) {
                search(str, "search_hot", mSource)
            }
        })
    }

    /**
     * Assigned in onCreate; any use before then throws, because the property is lateinit.
     */
    private lateinit var mMainScope: CoroutineScope


    override fun onDestroy() {
        super.onDestroy()
        mMainScope.cancel()
    }


    /**
     * When the fragment has no activity, the intent is null and startActivity is skipped, but the
     * field is still cleared and the event is still sent.
     */
    private fun search(searchWord: String, from: String, source: String) {
        closeInputKeyboard()
        val intent = activity?.let { SearchIntentFactory.createIntent(it) }
        intent?.putExtra("search_word", searchWord)
        intent?.putExtra("search_refer", from)
        intent?.putExtra("from", source)
        activity?.startActivity(intent)
        //清理输入框
        mSearchET.setText("")
        //日志记录
        EventBuilder.create("search_submit").run {
            put("source", source)
            put("keyword", searchWord)
            send()
        }
    }
}
