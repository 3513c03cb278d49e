/*
 * Lets the user edit their personal intro and submit it to the server. onCreate finds the views,
 * attaches listeners, then fills the editor from UserSession; because the TextWatcher is already
 * attached, that setText also fills the length counter. Save checks the trimmed text against
 * MAX_LENGTH, hides the keyboard, collapses blank-line runs and sends the text in a coroutine. The
 * server's result code picks the toast; only code 0 stores the text locally, posts a refresh event
 * and closes the screen.
 */
package com.brirenix.hanju.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.event.BusEventRefreshUserInfo
import com.brirenix.hanju.model2.data.bean.PersonalIntroBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.LoginApi
import com.bsy.hz.R

import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * 个人简介
 */
class PersonalIntroActivity : BaseHJFragmentActivity() {

    private lateinit var mBackView: View
    private lateinit var mSaveTV: TextView
    private lateinit var mCurrentLengthTV: TextView
    private lateinit var mIntroET: EditText

    private var mImm: InputMethodManager? = null

    companion object {
        /**
         * Shared by the live counter and the save check. The counter shows the raw length but save
         * checks the trimmed length, so 52 characters with 3 trailing spaces shows red yet still
         * saves.
         */
        private const val MAX_LENGTH = 50
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_intro)
        setImmerseLayout(findViewById<View>(R.id.top_fl))
        initView()
        initListener()

        val myIntro = UserSession.getIntro()
        mIntroET.setText(myIntro)
        // Puts the caret after the loaded text; it must follow setText, since the selection is
        // bounded by the current length.
        mIntroET.setSelection(myIntro.length)
    }

    private fun initView() {
        mBackView = findViewById(R.id.back_view)
        mSaveTV = findViewById(R.id.save_tv)
        mCurrentLengthTV = findViewById(R.id.input_current_length_tv)
        mIntroET = findViewById(R.id.personal_intro_edit_et)
        mImm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    private fun initListener() {
        mBackView.setOnClickListener { finish() }

        mSaveTV.setOnClickListener {
            val introStr = mIntroET.text.toString()
            val introStrTrim = introStr.trim()
            if (TextUtils.isEmpty(introStrTrim)) {
                ToastUtils2.show(R.string.personal_intro_cannot_empty)
            } else if (introStrTrim.length > MAX_LENGTH) {
                ToastUtils2.show(R.string.personal_intro_beyond_limit)
            } else {
                hideInput()
                // Collapsing runs after the length check, and it never makes the text longer: the
                // shortest match, two line breaks, becomes the two-character "\r\n".
                changeIntro(multipleLineBreaksKeepOnlyOne(introStrTrim))
            }
        }

        mIntroET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                mCurrentLengthTV.text = length.toString()
                // The colour is reset to the normal one on every change before the red check, so
                // the counter returns to normal once the text drops back to 50 or fewer.
                mCurrentLengthTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999))
                if (length > MAX_LENGTH) {
                    mCurrentLengthTV.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593))
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    private fun hideInput() {
        mImm?.hideSoftInputFromWindow(mIntroET.windowToken, 0)
    }

    /**
     * 去除连续换行、只保留一个
     */
    private fun multipleLineBreaksKeepOnlyOne(content: String): String {
        if (!TextUtils.isEmpty(content)) {
            // Matches a line break followed by one or more blank or whitespace-only lines, e.g.
            // "a\n\n \nb" becomes "a\r\nb"; a lone "\n" does not match and stays as it is.
            val p = Pattern.compile("(\r?\n(\\s*\r?\n)+)")
            val m = p.matcher(content)
            return m.replaceAll("\r\n")
        }
        return content
    }

    private fun changeIntro(content: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            // A null result from RequestExecutor is not handled here; it falls through to the
            // final branch and shows the failure toast.
            val responseBean = RequestExecutor.execute {
                val personalIntroBean = PersonalIntroBean(content)
                val loginService = ServiceFactory.create(LoginApi::class.java)
                loginService.updatePersonalIntro(personalIntroBean)
            }
            // Each branch checks for null itself; any code other than 30300, 30302, 30301 or 0 is
            // treated as a failure.
            if (responseBean != null && responseBean.rescode == 30300) { // 简介超过长度
                ToastUtils2.show(R.string.personal_intro_beyond_limit)
            } else if (responseBean != null && responseBean.rescode == 30302) {
                ToastUtils2.show(R.string.personal_intro_checking)
            } else if (responseBean != null && responseBean.rescode == 30301) {// 无任何修改
                ToastUtils2.show(R.string.personal_intro_unchanged)
            } else if (responseBean != null && responseBean.rescode == 0) { // 修改简介成功
                // Stores the collapsed text that was sent, not the raw editor text.
                UserSession.setIntro(content)
                ToastUtils2.show(R.string.personal_home_intro_save_success)
                EventBus.getDefault().post(BusEventRefreshUserInfo())
                finish()
            } else {
                ToastUtils2.show(R.string.personal_intro_change_failure)
            }
        }
    }

}
