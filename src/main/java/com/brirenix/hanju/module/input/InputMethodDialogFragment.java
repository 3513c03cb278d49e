/*
 * A bottom-anchored, frameless dialog that hosts a soft-input view; each subclass supplies that
 * view through createInputView. onCreateView places the view at the bottom of a full-width root
 * and registers this fragment as its result callback. onStart pins the window to the bottom at
 * full width and opens the keyboard. A sent text is stored in mResultFromFrag as a bundle that
 * combines the arguments with the "result_arg_text" and "result_arg_cancel" keys. A tap on the
 * root outside the input writes a cancelled result into the arguments. Both paths end in
 * closeInputAndFinish, which hides the keyboard and dismisses the dialog 100 ms later.
 */
package com.brirenix.hanju.module.input;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.brirenix.hanju.module.input.view.bl.AbsSoftInputView;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Base class of fragment that shows InputMethod(SoftInput)
 */
public abstract class InputMethodDialogFragment extends BaseDialogFragment implements AbsSoftInputView.InputResultCallback {

    /**
     * Assigned in onCreateView; onStart and closeInputAndFinish dereference it, so both depend on
     * the view having been created.
     */
    private AbsSoftInputView mSoftInputView;

    /**
     * @return a {@link Bundle} from {@link #getArguments()} or a new created empty {@link Bundle}
     */
    private Bundle getArgsOrNewBundle() {
        Bundle newArgs = getArguments();
        // Without arguments a new empty bundle is returned; it is not attached to the fragment
        // unless a caller stores it.
        if (newArgs == null) {
            newArgs = new Bundle();
        }
        return newArgs;
    }

    /**
     * Subclass may add extra data to the result bundle.
     * @param extraData
     */
    protected void addExtraToResultBundle(Bundle extraData) {
        // Keys in extraData overwrite argument keys with the same name; with null extraData the
        // result is just the arguments. Unlike onSendResult, this method sets neither the text key
        // nor the cancel key.
        Bundle newArgs = getArgsOrNewBundle();
        if (extraData != null) {
            newArgs.putAll(extraData);
        }
        mResultFromFrag = newArgs;
    }

    /**
     * hide softInput and dismiss after a short delay
     */
    protected void closeInputAndFinish() {
        mSoftInputView.hideSoftInput();
        // A Handler created here posts to the calling thread's looper. The dismissal runs 100 ms
        // after the hide request instead of in the same step.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                safeDismiss();
            }
        }, 100);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // root view
        RelativeLayout r = new RelativeLayout(getContext());
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The input view spans the full width, sizes its height to its content and sits on the
        // root's bottom edge.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        r.setFitsSystemWindows(true);

        // input box
        mSoftInputView = createInputView(r);
        mSoftInputView.setInputResultCallback(this);
        r.addView(mSoftInputView, lp);

        // OnClick listener to cancel input
        r.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle args = getArgsOrNewBundle();
                args.putString("result_arg_text", "");
                args.putBoolean("result_arg_cancel", true);
                InputMethodDialogFragment.this.setArguments(args);
                closeInputAndFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return r;
    }

    /**
     * containerView is the root RelativeLayout; the returned view is added to it with the
     * bottom-aligned layout params.
     */
    protected abstract AbsSoftInputView createInputView(View containerView);

    @Override
    public void onSendResult(String content, Bundle extraData) {
        Bundle newArgs = getArgsOrNewBundle();
        newArgs.putString("result_arg_text", content);
        // Cancel is false for a sent text. Because extraData is merged after these puts, it can
        // override both keys.
        newArgs.putBoolean("result_arg_cancel", false);
        if (extraData != null) {
            newArgs.putAll(extraData);
        }
        mResultFromFrag = newArgs;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置背景色透明
        DialogWindowHelper.Companion.setWindowBackground(this, R.color.transparent);

        Window window = getDialog().getWindow();
        // With no window, the layout is not applied and the keyboard is not opened.
        if(window != null) {
            // 进行布局的设置
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);
            // Keeps the keyboard visible whenever the dialog window has focus, together with the
            // explicit showSoftInput call below.
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // 打开输入法
            mSoftInputView.showSoftInput();
        }
    }
}
