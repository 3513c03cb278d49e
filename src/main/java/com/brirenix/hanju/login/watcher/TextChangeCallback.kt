package com.brirenix.hanju.login.watcher

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that hands on only the text as it stands after each change.
 */
abstract class TextChangeCallback : TextWatcher {

    /**
     * Gets the whole text after every change, never null; an empty field gives "".
     */
    abstract fun onTextChanged(editText: String)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is passed on as an empty string.
        onTextChanged(s?.toString() ?: "")
    }
}
