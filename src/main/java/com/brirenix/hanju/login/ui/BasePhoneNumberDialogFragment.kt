/*
 * Base for phone-number login dialogs: it tracks the area code and number typed into two fields
 * and enables confirm when they look complete. It also requires the agreement box to be ticked
 * before calling the subclass's conditionOkAndGoNext. Text watchers write mAreaCodeStr and
 * mPhoneNumberStr, and each change reruns checkStatue, which sets the clear button's visibility
 * and the confirm button's state. Listeners attach only to view fields already set when
 * onActivityCreated runs. Dismissing hides the keyboard and clears the tick and number.
 */
package com.brirenix.hanju.login.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.login.watcher.TextChangeCallback
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.fragments.dialog.style.BaseSocialLoginDialogFragment2
import com.brirenix.hanju.ui.view.FrontFixedEditText
import com.bsy.hz.R

abstract class BasePhoneNumberDialogFragment : BaseSocialLoginDialogFragment2() {
    companion object {
        /**
         * Default area code; while it is selected, the number must be exactly 11 characters before
         * confirm is enabled.
         */
        private const val CHINA_AREA_CODE = "+86"
    }

    var mClearBtn: ImageView? = null
    var mConfirmButton: TextView? = null
    // 区号编辑框
    var mAreaCodeEdit: FrontFixedEditText? = null
    // 手机号编辑框
    var mPhoneNumberEdit: EditText? = null
    // 协议选框
    var mHookBox: ImageView? = null
    var mPolicyContainer: RelativeLayout? = null
    /**
     * While false, a confirm tap only shakes the policy row.
     */
    var mHasHook = false

    /**
     * Starts matching the default code; each area-code edit overwrites it with the field's full
     * text.
     */
    var mAreaCodeStr = CHINA_AREA_CODE
    var mPhoneNumberStr = ""

    private var mImm: InputMethodManager? = null

    abstract fun conditionOkAndGoNext()

    /**
     * Example: area code "+86" with an 11-character number enables confirm, while 10 characters do
     * not. Any other code of length 2 or more, such as "+1", enables it for any non-empty number.
     * A code of one character never does.
     */
    private fun checkStatue() {
        if (mPhoneNumberStr.isNotEmpty()) {
            mClearBtn?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the button's space reserved.
            mClearBtn?.visibility = View.INVISIBLE
        }

        if (mAreaCodeStr.length > 1) {
            when {
                mAreaCodeStr == CHINA_AREA_CODE -> revertButtonBg(mPhoneNumberStr.length == 11)
                else -> revertButtonBg(mPhoneNumberStr.isNotEmpty())
            }
        } else {
            revertButtonBg(false)
        }
    }

    private fun closeInput() {
        // Either field may own the keyboard, so both window tokens are tried.
        mImm?.hideSoftInputFromWindow(mPhoneNumberEdit?.windowToken, 0)
        mImm?.hideSoftInputFromWindow(mAreaCodeEdit?.windowToken, 0)
    }

    private fun resetUI() {
        mHasHook = false
        updateImage(false)
        revertButtonBg(false)
        // Clearing the number fires the text watcher, which reruns checkStatue and hides the clear
        // button.
        if (mPhoneNumberEdit != null) mPhoneNumberEdit!!.setText("")
    }

    private fun revertButtonBg(enable: Boolean) {

        val resId = if (enable) R.drawable.full_screen_confirm_button_enable_bg
        else R.drawable.full_screen_confirm_button_disable_bg

        mConfirmButton?.setBackgroundResource(resId)
        // Background and enabled state change together, so a button that looks disabled never
        // accepts clicks.
        mConfirmButton?.isEnabled = enable
    }

    private fun updateImage(hasHook: Boolean) {
        val resId = if (hasHook) R.mipmap.login_agree_selected else R.mipmap.login_agree_unselect
        mHookBox?.setImageResource(resId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Confirm stays disabled until a watcher reports valid input.
        revertButtonBg(false)
        mPhoneNumberEdit?.requestFocus()
        mConfirmButton?.setOnClickListener {
            closeInput()
            if (!mHasHook) {
                // 如果没打勾，直接震动
                tipUserToHook()
                return@setOnClickListener
            }

            // Number validity is already enforced by the button's enabled state, so only the tick
            // is checked here.
            conditionOkAndGoNext()
        }
        // The first character of the area-code field is fixed, so checkStatue's length > 1 test
        // means at least one digit has been typed after it.
        mAreaCodeEdit?.fixedCount = 1
        mAreaCodeEdit?.fixedString = DimenUtils.getString(R.string.plus)
        mAreaCodeEdit?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
        mAreaCodeEdit?.addTextChangedListener(object : TextChangeCallback() {
            override fun onTextChanged(editText: String) {
                mAreaCodeStr = editText
                checkStatue()
            }
        })
        mPhoneNumberEdit?.addTextChangedListener(object : TextChangeCallback() {
            override fun onTextChanged(editText: String) {
                mPhoneNumberStr = editText
                checkStatue()
            }
        })
        mHookBox?.setOnClickListener {
            // Toggling the tick does not rerun checkStatue; the tick is only consulted when
            // confirm is tapped.
            mHasHook = !mHasHook
            updateImage(mHasHook)
        }
        mClearBtn?.setOnClickListener {
            mPhoneNumberEdit?.setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched once and reused by closeInput.
        mImm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, so reopening shows an unticked box and an empty number; the
        // area code is left as typed.
        resetUI()
    }

    override fun onResume() {
        super.onResume()
        mPhoneNumberEdit?.requestFocus()
    }

    override fun safeDismiss() {
        // Hides the keyboard first so it does not stay open after the dialog closes.
        closeInput()
        super.safeDismiss()
    }

    /**
     * 点击登录按钮时，没有勾选协议，提示震动
     */
    fun tipUserToHook() {
        val animatorSet = AnimatorSet()
        // Example: with startX 0, the row moves from 0 to -50, then to 50, then to -50, then back
        // to 0.
        val startX = mPolicyContainer?.scrollX ?: 0
        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(mPolicyContainer, "translationX", startX
                        .toFloat(), (startX - 50).toFloat()),
                ObjectAnimator.ofFloat(mPolicyContainer, "translationX", (startX - 50).toFloat(), (startX + 50).toFloat()),
                ObjectAnimator.ofFloat(mPolicyContainer, "translationX", (startX + 50).toFloat(), (startX - 50).toFloat()),
                ObjectAnimator.ofFloat(mPolicyContainer, "translationX", (startX - 50).toFloat(), startX.toFloat())
        )
        // An AnimatorSet's duration applies to each of its four child animators, so the whole
        // shake lasts about 200 ms.
        animatorSet.duration = 50
        animatorSet.start()
    }
}
