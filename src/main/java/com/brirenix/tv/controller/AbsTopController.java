/*
 * Base for top toolbar controllers: it stores the back button view, its always-show flag and click
 * listener through plain setters, plus a list of child views marked to be ignored. hide and show
 * only defer to BaseController, and the resize and DLNA hooks are empty.
 */
package com.brirenix.tv.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brirenix.tv.controller.base.BaseController;

import java.util.ArrayList;
import java.util.List;

/**
 * Action:顶部工具栏接口类
 *
 */
public abstract class AbsTopController extends BaseController {

    protected List<View> mIgnoreChildrenViews = new ArrayList<View>();
    protected View mBackBtnChild;
    protected boolean mBackBtnAlwaysShow;
    protected View.OnClickListener mBackClickListener;

    public AbsTopController(Context context) {
        super(context);
    }

    public AbsTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsTopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resizeTopController(int lastWidth, int lastHeight) {}

    /**
     * Returns whether the given child view was added to the ignore list.
     */
    protected boolean shouldIgnoreChildView(View childView) {
        // A linear scan using View equality; since adding never checks, a view can be listed more
        // than once.
        return this.mIgnoreChildrenViews.indexOf(childView) > -1;
    }

    protected void addIgnoreChildView(View childView) {
        this.mIgnoreChildrenViews.add(childView);
    }

    public boolean hasAlwaysShowChildren() {
        // Only the back button flag counts here.
        return this.mBackBtnAlwaysShow;
    };

    /**
     * Adds the given pixels to the height of the back button's parent layout.
     * 
     * @param moveUpSpace
     *            the pixels to add
     */
    public void moveBackBtn(int moveUpSpace) {
        if (this.mBackBtnChild != null) {
            // The back button's parent must be a LinearLayout, or the cast throws.
            LinearLayout layout = (LinearLayout) this.mBackBtnChild.getParent();
            android.view.ViewGroup.LayoutParams params = layout.getLayoutParams();
            // The params object is edited in place with no requestLayout, so the change shows on
            // the next layout pass. Example: a height of 120 moved by 24 becomes 144.
            params.height += moveUpSpace;
        }
    }

    @Override
	public void hide() {
    	super.hide();
	}
    
    @Override
    public void show() {
    	super.show();
    }
    
	@Override
	protected int configInfoFlag() {
		return 1;
	}

    /************* Setter *************/
 	public void setBackBtn(View childView) {
        this.mBackBtnChild = childView;
    }

    public void setBackBtnAlwaysShow(boolean flag) {
        this.mBackBtnAlwaysShow = flag;
    }

    public void setBackClickListener(android.view.View.OnClickListener listener) {
        this.mBackClickListener = listener;
    }

	public void hideInDLNA(boolean flag) {
	}
}
