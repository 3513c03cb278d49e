/*
 * Shows a search screen for drafts. A keyword typed in the EditText and sent with the keyboard's
 * search action or Enter goes to DraftViewModel.searchDrafts. Results come back through the
 * draftList LiveData observer, which switches between the list and the empty view and hands each
 * result to a PageRequestAgent bound to the RecyclerView and DraftManageAdapter. The agent's own
 * page requests go back to searchDrafts. Deletions reported by the adapter callback are turned
 * into server draft ids and passed to deleteDraft.
 */
package com.brirenix.hanju.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.contribute.model.DraftViewModel
import com.brirenix.hanju.contribute.model.bean.DraftListBean
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft
import com.brirenix.hanju.model.bean.DraftItem
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.ui.adapters.DraftManageAdapter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

class DraftSearchActivity : BaseHJFragmentActivity(), DraftManageAdapter.AdapterCallback {

    private var mSearchET : EditText? = null
    private var mSearchTV : TextView? = null
    private var mClearRL : RelativeLayout? = null
    private var mRecyclerView: PosWatcherRecyclerView? = null
    private var mEmptyLL : LinearLayout? = null
    private var mAdapter : DraftManageAdapter? = null
    private var mPageRequestAgent: PageRequestAgent<SvrVideoDraft>? = null
    private var mDraftViewModel: DraftViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draft_search)
        setImmerseLayout(findViewById(R.id.top_fl))
        initViews()
        // This runs after initViews because the paging agent binds mRecyclerView and mAdapter; if
        // the order were swapped, it would bind nulls.
        initViewModel()
    }

    private fun initViewModel() {
        mDraftViewModel = ViewModelProvider(this).get(DraftViewModel::class.java)
        mDraftViewModel?.draftList?.observe(this,
                object : ResultObserver<DraftListBean>() {
                    override fun onSuccess(data: DraftListBean) {
                        // The list and empty views only change on a successful result, but the
                        // paging agent below gets every result, successful or not.
                        if (data.isSuccess){
                            mRecyclerView?.visibility = if(data.items.isNotEmpty()) View.VISIBLE else View.GONE
                            mEmptyLL?.visibility = if (data.items.isEmpty())View.VISIBLE else View.GONE
                        }
                        mPageRequestAgent?.onPageLoaded(data)
                    }

                    // On error only a retry toast is shown, and the list and empty views keep
                    // their current visibility.
                    override fun onError(result: DraftListBean?) {
                        ToastUtils2.show(R.string.try_again)
                    }
                })

        mPageRequestAgent = object : PageRequestAgent<SvrVideoDraft>(){
            // Every paging request searches with an empty keyword and only the page size; page,
            // isRefresh and the typed text are not passed on.
            override fun requestPage(page: Int, pageSize: Int, isRefresh: Boolean) {
                mDraftViewModel?.searchDrafts("",pageSize)

            }
        }
        mPageRequestAgent?.bindRecyclerView(mRecyclerView)
        mPageRequestAgent?.bindAdapter(mAdapter)
    }

    private fun initViews() {
        mSearchET = findViewById(R.id.draft_search_et)
        mSearchTV = findViewById(R.id.search_tv)
        mClearRL = findViewById(R.id.clear_rl)
        mRecyclerView = findViewById(R.id.draft_search_result_rv)
        mEmptyLL = findViewById(R.id.no_draft_ll)
        mAdapter = DraftManageAdapter()
        mAdapter?.setAdapterCallback(this)
        mRecyclerView?.adapter = mAdapter
        // With no item animator, items that change appear at once, without animation.
        mRecyclerView?.itemAnimator = null
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mSearchET?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed, so input of only spaces hides the clear button, just as
                // empty input does.
                val input = mSearchET?.text.toString().trim()
                mClearRL?.visibility = if (TextUtils.isEmpty(input)) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        mSearchET?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var action = false
                // Either the keyboard's search action or an Enter key event counts as a submit;
                // anything else returns false, so the default editor handling goes on.
                when {
                    actionId == EditorInfo.IME_ACTION_SEARCH -> {
                        action = true
                    }
                    event != null && event.keyCode == KeyEvent.KEYCODE_ENTER -> {
                        action = true
                    }
                }
                if (!action) {
                    return false
                }
                // For Enter, only ACTION_UP searches, so the key-down event is used up without a
                // search and one press gives one search. event!! cannot fail here: when actionId
                // is not IME_ACTION_SEARCH, action was set only by the branch that checked event
                // != null.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event!!.action == KeyEvent.ACTION_UP) {
                    var searchText = mSearchET?.text.toString().trim()
                    // Blank input after trimming does nothing and leaves the keyboard open.
                    if (!TextUtils.isEmpty(searchText)) {
                        mDraftViewModel?.searchDrafts(searchText, null)
                        closeInputKeyboard()
                    }
                }
                return true
            }
        })
        mClearRL?.setOnClickListener{
            mSearchET?.setText("")
        }

        mSearchTV?.setOnClickListener {
            finish()
        }

        // Focus goes to the search field as soon as the screen opens.
        mSearchET?.requestFocus()
    }

    private fun closeInputKeyboard() {
        var inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mSearchET?.windowToken, 0)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A touch that no child view handles hides the keyboard, and the method returns whether
        // hiding it actually took place.
        var manager : InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return manager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    override fun onShowEmptyView(isShow: Boolean) {

    }

    override fun onSvrDelete(list: MutableList<DraftItem>?) {
        // The callback expects a non-null list; each item's svrDraft.dvid becomes one id in the
        // delete request.
        var ids = mutableListOf<Int>()
        for(item in list!!){
            ids.add(item.svrDraft.dvid)
        }
        // ids is never null here, so an empty selection still calls deleteDraft, with an empty
        // list.
        ids?.let { mDraftViewModel?.deleteDraft(it) }
    }
}
