package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.search.fragment.SearchResultFragment;
import com.bsy.hz.R;

/**
 * Star search (搜索明星): a word typed (or handed in as "searchWord") lists the matching stars, with
 * a button to join each one's fan club. "from" names the page it was opened from.
 */
public class SearchStarActivity extends BaseHJFragmentActivity {

    private EditText mSearchEt;
    private SearchResultFragment mResultFragment;
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_star);
        setImmerseLayout(findViewById(R.id.title_fl));
        mFrom = getIntent().getStringExtra("from");
        mSearchEt = findViewById(R.id.search_et);
        findViewById(R.id.back_rl).setOnClickListener(v -> finish());
        // The search button and the keyboard's search or Enter key run the same search.
        findViewById(R.id.search_tv).setOnClickListener(v -> search());
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                // Returning true consumes the action so the keyboard does not handle it again.
                return true;
            }
            return false;
        });

        // A new result fragment replaces any restored one on every create, so mResultFragment
        // always refers to the fragment on screen.
        mResultFragment = new SearchResultFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.star_result_fl, mResultFragment)
                .commitNow();
    }

    /**
     * The fragment's list exists only once the activity has started, so the word the page was
     * opened with is searched here rather than in onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String searchWord = getIntent().getStringExtra("searchWord");
        if (!TextUtils.isEmpty(searchWord)) {
            mSearchEt.setText(searchWord);
            search();
        }
    }

    /**
     * The query is trimmed, and an empty or all-space query is ignored. The page it came from
     * ("from") goes along with every search.
     */
    private void search() {
        String keyword = mSearchEt.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            mResultFragment.search(keyword, mFrom);
        }
    }
}
