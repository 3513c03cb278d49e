/*
 * Base class for a LinearLayout input panel. Subclasses implement showing and hiding the soft
 * keyboard, and report the entered text through the callback registered with
 * setInputResultCallback.
 */
package com.brirenix.hanju.module.input.view.bl;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public abstract class AbsSoftInputView extends LinearLayout {


    /*
    输入结果回调
     */
    public interface InputResultCallback{

        /**
         * Receives the entered text plus an optional bundle of extras, which a caller may leave
         * null.
         */
        void onSendResult(String inputText, Bundle bundle);

    }

    /**
     * Stays null until setInputResultCallback is called, so subclasses must check it before
     * invoking it.
     */
    protected InputResultCallback resultCallback;


    public void setInputResultCallback(InputResultCallback resultCallback) {

        this.resultCallback = resultCallback;
    }


    public abstract void hideSoftInput();

    public abstract void showSoftInput();

    public AbsSoftInputView(Context context) {
        super(context);
    }

    public AbsSoftInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSoftInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
