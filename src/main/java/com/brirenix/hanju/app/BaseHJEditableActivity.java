/*
 * Fragment activity that drives a select-and-delete bar for an EditableFragment. Clicks on the
 * select-all and delete texts call into mFragment. The fragment reports back through EditListener,
 * and this activity then updates the delete label, its colour and enabled state, and the
 * select-all text. setEditStateViews shows the bottom bar in edit mode (0) and hides it in normal
 * mode (1).
 */
package com.brirenix.hanju.app;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.bsy.hz.R;

public class BaseHJEditableActivity extends BaseHJFragmentActivity implements
        EditableFragment.EditListener{

    // 1: 正常模式, 0: 编辑模式
    protected int mCurrentMode = 1;

    protected TextView mAllSelectTV;
    protected TextView mDeleteTV;
    protected RelativeLayout mBottomEditRL;
    private boolean mIsSelectAll = false;
    protected EditableFragment mFragment;

    /**
     * mFragment must be assigned before this call for the edit listener to be attached. The click
     * lambdas read mFragment only when clicked.
     */
    protected void initEditView() {
        mAllSelectTV = (TextView) findViewById(R.id.follow_fragment_all_select_tv);
        mDeleteTV = (TextView)findViewById(R.id.follow_fragment_delete_tv);
        mBottomEditRL = (RelativeLayout)findViewById(R.id.edit_bottom_rl);
        mAllSelectTV.setOnClickListener(v -> {
            // mIsSelectAll reflects the last onSelectItemCountChanged report, so this button
            // toggles between selecting all and clearing.
            if (mIsSelectAll) {
                //取消全选
                mFragment.cancelSelectAll();
            } else {
                mFragment.selectAll();
            }
        });
        mDeleteTV.setOnClickListener(v -> mFragment.delete());
        if (null != mFragment) {
            mFragment.setEditListener(this);
        }
    }

    @Override
    public void onDeleteFinish() {
        // Once a delete finishes, the screen returns to normal mode, hiding the bar and resetting
        // the counts.
        mCurrentMode = 1;
        setEditStateViews(mCurrentMode);
    }

    @Override
    public void onSelectItemCountChanged(int selectCount, boolean hasSelectAll) {
        // With 3 items selected, the button reads 删除(3) in the theme colour and is enabled. With 0
        // selected, it is disabled.
        if (selectCount > 0) {
            mDeleteTV.setText("删除("+selectCount+")");
            mDeleteTV.setTextColor(ContextCompat.getColor(this, R.color.selected_theme_color));
            mDeleteTV.setEnabled(true);
        } else {
            // 未选中
            mDeleteTV.setText("删除");
            mDeleteTV.setTextColor(ContextCompat.getColor(this, R.color.no_delete));
            mDeleteTV.setEnabled(false);
        }
        mIsSelectAll = hasSelectAll;
        setAllSelectTV();
    }

    private void setAllSelectTV() {
        mAllSelectTV.setText(mIsSelectAll ? "取消全选" : "全选");
    }

    protected void setEditStateViews(int status) {
        // Both modes reset the selection display to zero; any other status value leaves the views
        // untouched.
        if (status == 1) {
            // 恢复正常模式
            onSelectItemCountChanged(0, false);
            mBottomEditRL.setVisibility(View.GONE);
        } else if (status == 0) {
            onSelectItemCountChanged(0, false);
            mBottomEditRL.setVisibility(View.VISIBLE);
        }
    }
}
