/*
 * Implements a six-slot verification-code input: a hidden EditText takes the typing, and every
 * character is moved into mCodes while the field itself is cleared. updateCodeViews copies mCodes
 * into the six TextViews, then showCode makes only the cursor at the next free slot visible and
 * blinking. When six characters are collected, submitCode hides the keyboard and passes the joined
 * string to InputCallback.onComplete. A delete key press, or a touch while the code is full, pops
 * the last character and calls onDelete. The cursor blink runs as self-reposting runnables on
 * mHandler, which keep running until removed by showCode or release().
 */
package com.brirenix.hanju.login.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bsy.hz.R

class VerifyCodeEditText : LinearLayout {

    private lateinit var mCode1: TextView
    private lateinit var mCode2: TextView
    private lateinit var mCode3: TextView
    private lateinit var mCode4: TextView
    private lateinit var mCode5: TextView
    private lateinit var mCode6: TextView

    private lateinit var mCursor1: View
    private lateinit var mCursor2: View
    private lateinit var mCursor3: View
    private lateinit var mCursor4: View
    private lateinit var mCursor5: View
    private lateinit var mCursor6: View

    /**
     * Stays null until setCallback is called; every notification uses a safe call, so with no
     * callback they are skipped.
     */
    private var mCallback: InputCallback? = null

    private lateinit var mLinearLayout: LinearLayout
    private lateinit var mEditText: EditText

    /**
     * Index i here matches index i in mAnimatorList and slot i of the TextViews, so showCode can
     * address cursor and blink runnable by the same position.
     */
    private val mCursorViewList: MutableList<View> = mutableListOf()
    /**
     * Holds one single-character string per filled slot, in slot order; afterTextChanged keeps its
     * size at 6 or below.
     */
    private val mCodes: MutableList<String> = mutableListOf()
    private val mAnimatorList: MutableList<Runnable> = mutableListOf()

    /**
     * Each of the six runnables fades its cursor in, then reposts itself 800 ms later, so the
     * cursor flashes in every 800 ms until removeCallbacks takes the runnable off the handler.
     */
    private val mRunnable1 = object : Runnable {
        override fun run() {
            fadeInView(mCursor1)
            mHandler?.postDelayed(this, 800)
        }
    }

    private val mRunnable2 = object : Runnable {
        override fun run() {
            fadeInView(mCursor2)
            mHandler?.postDelayed(this, 800)
        }
    }

    private val mRunnable3 = object : Runnable {
        override fun run() {
            fadeInView(mCursor3)
            mHandler?.postDelayed(this, 800)
        }
    }

    private val mRunnable4 = object : Runnable {
        override fun run() {
            fadeInView(mCursor4)
            mHandler?.postDelayed(this, 800)
        }
    }

    private val mRunnable5 = object : Runnable {
        override fun run() {
            fadeInView(mCursor5)
            mHandler?.postDelayed(this, 800)
        }
    }

    private val mRunnable6 = object : Runnable {
        override fun run() {
            fadeInView(mCursor6)
            mHandler?.postDelayed(this, 800)
        }
    }

    private var mInputManager: InputMethodManager? = null

    private var mHandler: Handler? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The runnables are put into mAnimatorList before initView, because initView ends in
     * updateCodeViews and showCode, which loop over that list to start the first cursor blinking.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mInputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        mHandler = Handler()
        mAnimatorList.clear()
        mAnimatorList.add(mRunnable1)
        mAnimatorList.add(mRunnable2)
        mAnimatorList.add(mRunnable3)
        mAnimatorList.add(mRunnable4)
        mAnimatorList.add(mRunnable5)
        mAnimatorList.add(mRunnable6)
        initView()
        initEvent()
    }

    fun setCallback(callback: InputCallback) {
        this.mCallback = callback
    }

    private fun hideSoftKeyboard() {
        mEditText.post {
            mInputManager?.hideSoftInputFromWindow(mEditText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initEvent() {
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The setText("") below fires this watcher again with empty text; returning here
                // ends that nested call.
                if (s != null && s.isEmpty()) {
                    return
                }
                val inputStr = s.toString().trim()
                mEditText.setText("")
                // Example: with two slots filled and "12345" pasted, only "1", "2", "3" and "4"
                // are added, filling the code to 6; the fifth character is dropped.
                for (c in inputStr) {
                    if (mCodes.size < 6) {
                        mCodes.add(c.toString())
                    }
                }
                // Submission comes before updateCodeViews, so onComplete runs before the sixth
                // slot's text is shown and the cursors are hidden.
                if (mCodes.size == 6) {
                    submitCode()
                }
                updateCodeViews()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Acts only on ACTION_DOWN so one press removes one character; with no codes it returns
        // false and the EditText handles the key itself.
        mEditText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event != null && event.action == KeyEvent.ACTION_DOWN && mCodes.size > 0) {
                mCodes.removeAt(mCodes.size - 1)
                mCallback?.onDelete()
                updateCodeViews()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        // Returning false lets the EditText still receive the touch, for example to take focus.
        mEditText.setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN && mCodes.size == 6) {
                mCodes.removeAt(mCodes.size - 1)
                mCallback?.onDelete()
                updateCodeViews()
            }
            false
        }
    }

    private fun initView() {
        // Inflating with this view as root attaches the layout's children to this LinearLayout,
        // and the returned view is this view, so the lookups below search its own children.
        val view = LayoutInflater.from(context).inflate(R.layout.verify_input_layout, this@VerifyCodeEditText)

        mCode1 = view.findViewById(R.id.text1)
        mCode2 = view.findViewById(R.id.text2)
        mCode3 = view.findViewById(R.id.text3)
        mCode4 = view.findViewById(R.id.text4)
        mCode5 = view.findViewById(R.id.text5)
        mCode6 = view.findViewById(R.id.text6)

        mCursor1 = view.findViewById(R.id.cursor1)
        mCursor2 = view.findViewById(R.id.cursor2)
        mCursor3 = view.findViewById(R.id.cursor3)
        mCursor4 = view.findViewById(R.id.cursor4)
        mCursor5 = view.findViewById(R.id.cursor5)
        mCursor6 = view.findViewById(R.id.cursor6)

        mCursorViewList.clear()

        mCursorViewList.add(mCursor1)
        mCursorViewList.add(mCursor2)
        mCursorViewList.add(mCursor3)
        mCursorViewList.add(mCursor4)
        mCursorViewList.add(mCursor5)
        mCursorViewList.add(mCursor6)

        mLinearLayout = view.findViewById(R.id.text_group)
        mEditText = view.findViewById(R.id.et_code)
        // Focus goes to the hidden EditText so the keyboard's input reaches the TextWatcher above.
        mEditText.requestFocus()
        updateCodeViews()

    }

    /**
     * Joins the slots in order, e.g. ["4", "0", "9", "1", "7", "3"] becomes "409173".
     */
    private fun submitCode() {
        var inputCode = ""
        mCodes.forEach { code-> inputCode += code }
        hideSoftKeyboard()
        mCallback?.onComplete(inputCode)
    }

    /**
     * Slot i shows mCodes[i] when that index exists and is cleared otherwise, so after a delete
     * the last filled slot turns blank.
     */
    private fun updateCodeViews() {
        if (mCodes.size > 0) {
            mCode1.text = mCodes[0]
        } else {
            mCode1.text = ""
        }

        if (mCodes.size > 1) {
            mCode2.text = mCodes[1]
        } else {
            mCode2.text = ""
        }

        if (mCodes.size > 2) {
            mCode3.text = mCodes[2]
        } else {
            mCode3.text = ""
        }

        if (mCodes.size > 3) {
            mCode4.text = mCodes[3]
        } else {
            mCode4.text = ""
        }
        if (mCodes.size > 4) {
            mCode5.text = mCodes[4]
        } else {
            mCode5.text = ""
        }

        if (mCodes.size > 5) {
            mCode6.text = mCodes[5]
        } else {
            mCode6.text = ""
        }

        showCode(mCodes.size)
    }

    /**
     * Posted to the EditText's queue so the request runs later on the UI thread rather than during
     * this call.
     */
    fun showSoftKeyboard() {
        mEditText.post {
            mInputManager?.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * AnimatorSet.duration is applied to each child animator, so this is four 50 ms steps, 200 ms
     * in all, moving to -50, then +50, then -50 and back to the start value.
     */
    fun shakeCursor() {
        val animatorSet = AnimatorSet()
        // The start value is read from scrollX, not from translationX, and every step is offset
        // from it.
        val startScrollX = mLinearLayout.scrollX.toFloat()
        val objectAnimator1 = ObjectAnimator.ofFloat(mLinearLayout, "translationX", startScrollX, startScrollX - 50)
        val objectAnimator2 = ObjectAnimator.ofFloat(mLinearLayout, "translationX", startScrollX - 50, startScrollX + 50)
        val objectAnimator3 = ObjectAnimator.ofFloat(mLinearLayout, "translationX", startScrollX + 50, startScrollX - 50)
        val objectAnimator4 = ObjectAnimator.ofFloat(mLinearLayout, "translationX", startScrollX - 50, startScrollX)

        animatorSet.playSequentially(objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4)
        animatorSet.duration = 50
        animatorSet.start()
    }

    // Shows and blinks only the cursor at the next input position; all cursors hide once the code is full.
    private fun showCode(pos: Int) {
        // Example: pos 2 makes cursor index 2 visible and posts its runnable, while indices 0, 1,
        // 3, 4 and 5 are hidden and their runnables removed; pos 6 hides and stops all of them.
        when (pos) {
            0 -> for (index in mAnimatorList.indices) {
                if (index == 0) {
                    mCursorViewList[0].visibility = View.VISIBLE
                    mHandler?.post(mAnimatorList[index])
                } else {
                    mCursorViewList[index].visibility = View.INVISIBLE
                    mHandler?.removeCallbacks(mAnimatorList[index])
                }
            }
            6 -> for (index in mAnimatorList.indices) {
                mCursorViewList[index].visibility = View.INVISIBLE
                mHandler?.removeCallbacks(mAnimatorList[index])
            }
            else -> for (index in mAnimatorList.indices) {
                if (index == pos) {
                    mCursorViewList[index].visibility = View.VISIBLE
                    mHandler?.post(mAnimatorList[index])
                } else {
                    mCursorViewList[index].visibility = View.INVISIBLE
                    mHandler?.removeCallbacks(mAnimatorList[index])
                }
            }
        }
    }

    /**
     * Runs alpha from 0 to 1 over 200 ms, so each blink is the cursor flashing back in from
     * transparent.
     */
    private fun fadeInView(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).apply { duration = 200 }
        animator.start()
    }

    /**
     * Removes every pending runnable and message on mHandler; without this the cursor runnables
     * keep reposting themselves every 800 ms.
     */
    fun release() {
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * onComplete receives the six joined characters; onDelete is called after each character
     * removed by the delete key or by a touch on a full code.
     */
    interface InputCallback {

        fun onComplete(code: String)

        fun onDelete()

    }

}
