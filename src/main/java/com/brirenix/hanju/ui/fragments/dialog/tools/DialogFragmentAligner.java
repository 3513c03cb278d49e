/*
 * Makes a DialogFragment fill the screen by attaching a lifecycle observer to the fragment's own
 * lifecycle. On start, the dialog window is stretched to match its parent in both directions. On
 * resume, the fragment's root view is sized to the activity's content width and full height. On
 * destroy, the observer unregisters itself.
 */
package com.brirenix.hanju.ui.fragments.dialog.tools;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.brirenix.hanju.common.DisplayUtils;

/**
 * DialogFragment 样式调整
 */

public class DialogFragmentAligner {
    public static void alignFullScreen(DialogFragment fragment) {
        // No reference to the observer is kept here; after register, only the fragment's lifecycle
        // registry holds it.
        new InnerFullScreenAligner(fragment).register();
    }

    private static class InnerFullScreenAligner implements LifecycleObserver {
        DialogFragment  fragment;
        InnerFullScreenAligner (DialogFragment fragment) {
            this.fragment = fragment;
        }

        public void register() {
            fragment.getLifecycle().addObserver(this);
        }

        // 对 Dialog 重设置宽高
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void adjustDialogSize() {
            Dialog dialog = fragment.getDialog();
            // If the fragment has no dialog yet, or the dialog has no window, the layout is simply
            // left unchanged.
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        // 设置内容为 activity 全屏的宽高
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void adjustViewSize() {
            View view = fragment.getView();
            if (view == null) {
                return;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The measured width is zero until the content view has been laid out. In that case
            // the else branch sizes the view through DisplayUtils instead.
            View content = fragment.getActivity().findViewById(android.R.id.content);
            if (content != null && content.getMeasuredWidth() > 0) {
                params.width = content.getMeasuredWidth();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(params);
            } else {
                DisplayUtils.fitScreenSize(view, fragment.getActivity());
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void release() {
            // Unregistering on destroy ends the observer's tie to the fragment, so it is not
            // called again for this fragment.
            fragment.getLifecycle().removeObserver(this);
        }


    }
}
