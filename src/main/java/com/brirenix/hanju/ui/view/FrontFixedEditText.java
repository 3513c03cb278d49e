/*
 * Keeps the text of an edit field starting with a fixed prefix. A key listener swallows delete
 * presses while the cursor or the text length is within the first fixedCount characters. A text
 * watcher prepends fixedString again whenever an edit leaves the text without it. The two setters
 * are independent, so callers set both to match the same prefix.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class FrontFixedEditText extends EditText {
    
    /**
     * startsWith is called on this value on every text change, so it must be non-null before the
     * first edit.
     */
    private String fixedString;
    private int fixedCount;
    
    public FrontFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    public FrontFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public FrontFixedEditText(Context context) {
        super(context);
        initListeners();
    }
    
    public int getFixedCount() {
        return fixedCount;
    }

    public String getFixedString() {
        return fixedString;
    }

    public void setFixedCount(int fixedCount) {
        this.fixedCount = fixedCount;
    }
    
    public void setFixedString(String fixedString) {
        this.fixedString = fixedString;
    }
    
    private void initListeners() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of delete is consumed. For example, with fixedCount 3 and the
                // cursor at 3, the third prefix character cannot be deleted.
                if (keyCode == KeyEvent.KEYCODE_DEL &&
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                        (length() <= fixedCount || getSelectionStart() <= fixedCount)) {
                    return true;
                }
                return false;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().startsWith(fixedString)) {
                    // setText re-enters this watcher, but the new text already starts with the
                    // prefix, so the re-entry stops after one pass.
                    setText(fixedString + s.toString());
                    requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
