/*
 * An input bar that combines a text field, an emoji grid, a send button, quick-reply tags and a
 * mask view, and switches between three display states: hidden, soft keyboard and emoji panel.
 * Every user-driven switch goes through changeState, which tears down what the previous state
 * showed and brings up the new one. A soft-input listener resets the bar to hidden when the
 * keyboard height drops to zero while the bar is in the keyboard state. Sending starts from the
 * send button, the IME send action or an Enter key press, and all three reach onSend, where the
 * host's Listener decides whether the text was accepted. Choosing a quick-reply tag fills the
 * field with its content, and editing the text away from that content deselects the tag.
 */
package com.ixvolio.mallsdk.customview.inputbar

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.KeyboardUtils
import com.ixvolio.mallsdk.customview.TagLayout

class EmojiEditTextBar @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    companion object {
        /**
         * Entries are separated by "-" and split apart in initEmojiAdapter; the final "x" entry is
         * not inserted as text but acts as a delete key.
         */
        const val emojiChars: String = "☺-\uD83D\uDE0B-\uD83D\uDE0C-\uD83D\uDE0D-\uD83D\uDE0F-" +
                "\uD83D\uDE1C-\uD83D\uDE1D-\uD83D\uDE1E-\uD83D\uDE14-" + "\uD83D\uDE2A-\uD83D\uDE2D-\uD83D\uDE01-\uD83D\uDE02-\uD83D\uDE03-" +
                "\uD83D\uDE05-\uD83D\uDE06-\uD83D\uDC7F-\uD83D\uDE12-" + "\uD83D\uDE13-\uD83D\uDE14-\uD83D\uDE0F-\uD83D\uDE16-" +
                "\uD83D\uDE18-\uD83D\uDE1A-\uD83D\uDE12-\uD83D\uDE21-" + "\uD83D\uDE22-\uD83D\uDE23-\uD83D\uDE24-\uD83D\uDE22-" +
                "\uD83D\uDE28-\uD83D\uDE33-\uD83D\uDE35-\uD83D\uDE37-" + "\uD83D\uDE3B-\uD83D\uDE3D-\uD83D\uDE3F-\uD83D\uDE4B-" +
                "\uD83D\uDE4F-x"
    }

    /**
     * Throws if editInput is null, but init assigns it, so it is non-null once construction
     * finishes.
     */
    fun getEditInput(): EditText = this.editInput!!

    private var container: View? = null

    private var editInput: EditText? = null

    private var keyboardManager: InputMethodManager? = null

    private var emojiPanel: RecyclerView? = null

    private var mask: View? = null

    private var emojiBtn: View? = null

    private var sendBtn: View? = null

    private var headImg: ImageView? = null

    private var tagLayout: TagLayout? = null

    var listener: Listener? = null

    private val TAG = "EmojiEditTextBar"

    /**
     * The tag whose content was last written into the field; onSelected sets it and onTextChanged
     * compares the text against it.
     */
    private var selectedTag: QuickReplyTag? = null

    /**
     * Changed by changeState, and also set directly by onKeyboardHidden.
     */
    private var state = DisplayState.HIDDEN

    /**
     * Read by the soft-input listener, so height changes are ignored while the bar is hidden or
     * showing emojis.
     */
    val isKeyBoardShowing: Boolean
        get() = this.state == DisplayState.KEYBOARD

    init {
        container = View.inflate(context, R.layout.layout_emoji_edit_bar, null)
        addView(container)
        editInput = findViewById(R.id.editInput)
        emojiBtn = findViewById(R.id.emojiButton)
        emojiPanel = findViewById(R.id.emojiRecyclerView)
        sendBtn = findViewById(R.id.send_button)
        mask = findViewById(R.id.panelMask)
        headImg = findViewById(R.id.head_img)
        tagLayout = findViewById(R.id.tag_ly)
        // Deactivating the emoji button here means a later showPanel call picks the keyboard and
        // not the emoji panel.
        editInput!!.setOnClickListener {
            emojiBtn!!.isActivated = false
            changeState(DisplayState.KEYBOARD)
        }
        val styleArr = context.theme.obtainStyledAttributes(
            attributeSet, R.styleable.EmojiEditTextBar, 0, 0
        )
        val hint = styleArr.getString(R.styleable.EmojiEditTextBar_editHint)
        if (!hint.isNullOrEmpty()) {
            this.setEditHint(hint!!)
        }
        editInput!!.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
                // Deselects the tag once the text stops matching its content, e.g. tag content
                // "Hi" edited to "Hi!". The early returns mean an emptied field keeps the tag
                // selected.
                override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                    val list = tagLayout?.selected
                    if (list!!.isEmpty() || selectedTag == null) {
                        return
                    }
                    if (selectedTag?.content?.isEmpty() == true) {
                        return
                    }
                    if (charSequence.isNullOrEmpty()) {
                        return
                    }
                    if (selectedTag?.content != charSequence.toString()) {
                        tagLayout?.clearSelect()
                    }
                }

                override fun afterTextChanged(editable: Editable?) {
                    // Send stays disabled for whitespace-only text, e.g. "   " trims to empty.
                    sendBtn?.isEnabled = editable != null && editable.trim().isNotEmpty()
                }
            })
        // The keyboard's action key is Send, which onEditorAction handles.
        editInput!!.imeOptions = EditorInfo.IME_ACTION_SEND
        editInput!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onSend()
                    return true
                }
                return false
            }
        })
        // Only ACTION_DOWN sends, so one Enter press sends once; the matching ACTION_UP returns
        // false.
        editInput!!.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (KeyEvent.KEYCODE_ENTER != keyCode) return false
                if (event!!.action != KeyEvent.ACTION_DOWN) return false
                onSend()
                return true
            }
        })
        // The toggled activated flag is what showPanel reads to choose between EMOJI and KEYBOARD.
        emojiBtn!!.setOnClickListener { emojiBtn!!.isActivated = !emojiBtn!!.isActivated; showPanel() }
        sendBtn!!.setOnClickListener { onSend() }
        mask!!.setOnClickListener { hidePanel() }
        initEmojiAdapter()
        keyboardManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        KeyboardUtils.registerSoftInputChangedListener(KeyboardUtils.getActivityByView(this), object :
            KeyboardUtils.OnSoftInputChangedListener {
            override fun onSoftInputChanged(height: Int) {
                // A height of zero is treated as the keyboard being closed by the user.
                if (isKeyBoardShowing and (height == 0)) {
                    onKeyboardHidden()
                }
            }

        })

    }

    fun hidePanel() {
        changeState(DisplayState.HIDDEN)
    }

    fun isHiddenPanel() = this.state == DisplayState.HIDDEN


    fun setEditHint(str: String) {
        editInput!!.hint = str
    }

    /**
     * selectedTag is nulled before the field is cleared, so the text watcher's guard returns early
     * and does not clear the selection that is being made. The new text then equals the tag
     * content, so it stays selected.
     */
    fun setQuickReply(tagList: List<QuickReplyTag>, onSelected: () -> Unit) {
        val tagAdapter = QuickReplyTagAdapter(context)
        tagAdapter.addTags(tagList)
        tagLayout!!.adapter = tagAdapter
        tagLayout!!.selectMode = 1
        tagLayout!!.onTagItemSelectedListener = object : TagLayout.OnTagItemSelectedListener {
            override fun onCanNotSelectMore(selected: Boolean, position: Int, selectedList: MutableList<Int>?) {
            }

            override fun onItemClick(position: Int) {

            }

            override fun onSelected(selected: Boolean, position: Int, selectedList: MutableList<Int>?) {
                selectedTag = null
                editInput!!.text.clear()
                if (selected) {
                    selectedTag = tagList[position]
                    val content = selectedTag?.content ?: ""
                    editInput!!.setText(Editable.Factory.getInstance().newEditable(content))
                    editInput!!.setSelection(content.length)
                }
                onSelected()
            }

        }

    }

    /**
     * The else branch sets the state directly instead of calling changeState, which skips the
     * hideSoftKeyboard call that a KEYBOARD-to-HIDDEN change would make, since the keyboard is
     * already gone.
     */
    private fun onKeyboardHidden() {
        Log.d(TAG, "on keyboard hidden")
        if (this.state == DisplayState.EMOJI) {
            showEmojiPanel()
        } else {
            this.state = DisplayState.HIDDEN
            hideMask()
            listener?.onHidden()
        }
    }


    /**
     * Requesting the current state does nothing. Otherwise, e.g. KEYBOARD to EMOJI, the keyboard
     * is hidden first and the panel appears later. Any change that ends in HIDDEN, apart from one
     * starting from HIDDEN, notifies listener.onHidden.
     */
    private fun changeState(state: DisplayState) {
        if (this.state == state) {
            return
        }

        val previousState = this.state
        this.state = state
        when (previousState) {
            DisplayState.HIDDEN -> {
                if (this.state == DisplayState.EMOJI) {
                    showEmojiPanel()
                } else {
                    showSoftKeyboard()
                }
            }
            DisplayState.KEYBOARD -> {
                hideSoftKeyboard()
                if (this.state == DisplayState.EMOJI) {
                    // The panel is posted 100 ms after the keyboard hide request, not shown in the
                    // same call.
                    Handler(Looper.getMainLooper()).postDelayed({ showEmojiPanel() }, 100)
                } else {
                    this.listener?.onHidden()
                }
            }
            DisplayState.EMOJI -> {
                hideEmojiPanel()
                if (this.state == DisplayState.KEYBOARD) {
                    showSoftKeyboard()
                } else {
                    this.listener?.onHidden()
                }
            }
        }
        Log.d(TAG, "change state to: " + this.state)

    }

    private fun hideEmojiPanel() {
        Log.v(TAG, "hide emoji")
        hideMask()
        emojiPanel!!.visibility = View.GONE
    }

    private fun hideMask() {
        Log.v(TAG, "hide mask")
        mask!!.visibility = View.GONE
    }

    private fun hideSoftKeyboard() {
        Log.v(TAG, "hide keyboard")
        hideMask()
        keyboardManager!!.hideSoftInputFromWindow(editInput!!.windowToken, 0)
    }

    private fun initEmojiAdapter() {
        val itemCallback = object : RecyclerViewItemCallback<String> {
            override fun onItemClick(itemView: View, string: String) {
                // The "x" entry sends a DEL down/up pair through the EditText, so it behaves like
                // a backspace key. Other entries are inserted at selectionStart without replacing
                // any selected text.
                if (string == "x") {
                    val downEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                    val upEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                    editInput!!.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent)
                    editInput!!.onKeyUp(KeyEvent.KEYCODE_DEL, upEvent)
                } else {
                    editInput!!.text.insert(editInput!!.selectionStart, string)
                }
            }
        }
        val emojiAdapter = InputBarEmojiAdapter(context, itemCallback)
        emojiAdapter.setEmojis(emojiChars.split("-"))
        emojiPanel!!.adapter = emojiAdapter
        // The emoji entries are laid out in eight columns.
        emojiPanel!!.layoutManager = GridLayoutManager(context, 8)
    }

    private fun onSend() {
        // With no listener, isSend is null, and the default onSendButtonClick returns false. In
        // both cases the text, tags and panel are left as they are.
        val isSend = listener?.onSendButtonClick(editInput!!.text.trim().toString())
        if (isSend == true) {
            // The tag selection is cleared before the text, so the text watcher no longer sees a
            // selected tag when the field empties.
            tagLayout!!.clearSelect()
            editInput!!.text.clear()
            hidePanel()
        }
    }

    private fun showEmojiPanel() {
        Log.v(TAG, "show emoji");
        showMask()
        editInput!!.requestFocus()
        emojiPanel!!.setVisibility(View.VISIBLE)
    }

    private fun showMask() {
        Log.v(TAG, "show mask")
        mask!!.visibility = View.VISIBLE
    }

    private fun showSoftKeyboard() {
        Log.v(TAG, "show keyboard")
        showMask()
        editInput!!.requestFocus()
        keyboardManager!!.showSoftInput(editInput, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Both methods have defaults, so a host overrides only what it needs. The default
     * onSendButtonClick rejects every send.
     */
    interface Listener {
        fun onHidden() {}

        fun onSendButtonClick(content: String): Boolean {
            return false
        }
    }

    /**
     * The emoji button's activated flag is the only input deciding which panel opens.
     */
    fun showPanel() {
        changeState(if (emojiBtn!!.isActivated) DisplayState.EMOJI else DisplayState.KEYBOARD)
    }

    fun setHeadImg(url: String){

    }

    private enum class DisplayState {
        HIDDEN, KEYBOARD, EMOJI
    }
}
