/*
 * A landscape input bar for typing and sending a danmaku, with a horizontal list of settings for
 * type, size and color beside it. Construction inflates the layout, attaches a delegate adapter
 * backed by a VirtualLayoutManager, restores the saved type, size and color style from
 * DanmakuColorStore, and fills the color list from the server config. Typing restyles the send
 * button. The send button, the IME send action or Enter hand the trimmed text to
 * InputCallback.onSendResult, while the close area reports a cancel. Setting clicks go to
 * onInputSettingChange, so nothing reaches a parent until setInputCallBack has been called.
 */
package com.brirenix.hanju.module.input.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.media.danmaku.DanmakuColorStore
import com.brirenix.hanju.media.danmaku.DanmakuConfigManager
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig
import com.brirenix.hanju.module.input.adapters.DanmakuSettingDelegateAdapter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.json.JsonUtils
import com.bsy.hz.R

class LandscapeDanmakuSendView : LinearLayout, TextWatcher, ItemClickListener<Int> {

    constructor(context: Context?) : this(context, false)

    /**
     * isFlexMode is assigned before initView so the adapter built there sees it; the
     * attribute-based constructors leave it false.
     */
    constructor(context: Context?, isFlexMode: Boolean) : super(context) {
        this.isFlexMode = isFlexMode
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private var keyboardInputLayout: LinearLayout? = null
    private var danmakuEditText: EditText? = null
    private var sendTextView: TextView? = null
    private var closeRelativeLayout: RelativeLayout? = null

    private var danmakuSettingRecyclerView: RecyclerView? = null
    private var settingAdapter: DanmakuSettingDelegateAdapter? = null

    private var inputCallback: InputCallback? = null
    private var inputMethodManager: InputMethodManager? = null
    private var centerDialog: DialogFragmentCenter? = null

    /**
     * These starting values are replaced in initView by the values saved in DanmakuColorStore.
     */
    private var danmakuType = 2
    private var danmakuSize = 11
    private var danmakuColorStyle = -1

    private var danmakuConfig: String? = null
    private var isFlexMode = false

    fun setInputCallBack(inputCallback: InputCallback?) {
        this.inputCallback = inputCallback
    }



    private fun initView() {
        val view: View = LayoutInflater.from(context).inflate(R.layout.video_send_danmaku_controller3, this)
        keyboardInputLayout = view.findViewById(R.id.landscape_danmaku_keyboard_input_ll)
        closeRelativeLayout = view.findViewById(R.id.landscape_send_danmaku_close_rl)
        danmakuSettingRecyclerView = view.findViewById(R.id.landscape_danmaku_setting_rv)
        danmakuEditText = view.findViewById(R.id.landscape_send_danmaku_et)
        sendTextView = view.findViewById(R.id.landscape_send_tv)

        val virtualLayoutManager = VirtualLayoutManager(context, VirtualLayoutManager.HORIZONTAL)
        // The settings adapter and its layout manager must share one VirtualLayoutManager
        // instance, which is also set on the RecyclerView below.
        settingAdapter = DanmakuSettingDelegateAdapter(isFlexMode, virtualLayoutManager)
        danmakuSettingRecyclerView!!.layoutManager = virtualLayoutManager
        danmakuSettingRecyclerView!!.adapter = settingAdapter

        // The context must be a FragmentActivity, or this cast throws while the view is being
        // built.
        centerDialog = DialogFragmentCenter(context as FragmentActivity)
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        danmakuType = DanmakuColorStore.getDanmakuType()
        danmakuSize = DanmakuColorStore.getDanmakuSize()

        settingAdapter!!.getDanmakuTypeAndSizeAdapter()
                .setDanmakuTypeAndSize(danmakuType, danmakuSize)
                .setItemClickListener(this)

        danmakuConfig = DanmakuConfigManager.getConfigJson()
        // 如果外部弹幕配置为空，重新去获取，否则解析json到对象，便于操作
        if (TextUtils.isEmpty(danmakuConfig)) {
            // The color list stays unfilled until this asynchronous load calls back; the type and
            // size adapter is already set up above.
            DanmakuConfigManager.loadDanmakuConfig(object : DanmakuConfigManager.DanmakuConfigListener {
                override fun onConfigLoaded(svrDanmakuConfig: SvrDanmakuConfig) {
                    setDanmakuColorData(svrDanmakuConfig)
                }
            })
        } else {
            // With a cached config, the colors are bound right away from the parsed JSON instead.
            setDanmakuColorData(JsonUtils.fromJson(danmakuConfig,
                    SvrDanmakuConfig::class.java))
        }

        initListener()
    }


    /**
     * Both config paths end here, so the color adapter always gets the dialog, the input manager,
     * the saved color style and this click listener together.
     */
    private fun setDanmakuColorData(svrDanmakuConfig: SvrDanmakuConfig?) {
        danmakuColorStyle = DanmakuColorStore.getColorStyle()
        settingAdapter!!.getDanmakuColorAdapter()
                .bindDialogFragmentCenter(centerDialog)
                .bindInputMethodManager(inputMethodManager)
                .setDefaultColorStyle(danmakuColorStyle)
                .setDanmakuColors(svrDanmakuConfig)
                .setItemClickListener(this)
    }

    /**
     * Trimming means text made only of spaces keeps the grey, default send style.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().trim().isNotEmpty()) {
            sendTextView!!.setTextColor(ColorUtils2.getColor(R.color.white))
            sendTextView!!.setBackgroundResource(R.drawable.landscape_danmaku_send_shape)
        } else {
            sendTextView!!.setTextColor(ColorUtils2.getColor(R.color.light_gray))
            sendTextView!!.setBackgroundResource(R.drawable.landscape_danmaku_default_send_shape)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // 输入配置改变传递给父组件
    override fun onItemClicked(changeType: Int) {
        // Clicks from both the type and size adapter and the color adapter arrive here; they are
        // dropped while no callback is set.
        if (inputCallback != null) {
            inputCallback!!.onInputSettingChange(changeType)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        danmakuEditText!!.addTextChangedListener(this)
        // 拦截点击，避免传递到下层视图
        this@LandscapeDanmakuSendView.setOnClickListener { }
        // Closing reports an empty string with isCancel true rather than sending anything.
        closeRelativeLayout!!.setOnClickListener {
            sendResult("", true)
        }

        sendTextView!!.setOnClickListener {
            val content = danmakuEditText!!.text.toString().trim()
            sendDanmaku(content)
        }

        // A hardware Enter arrives as a key event with no send action; only its ACTION_UP triggers
        // a send, and the ACTION_DOWN is consumed. This way one key press sends once, not twice.
        danmakuEditText!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (actionId != EditorInfo.IME_ACTION_SEND) {
                    if (event!!.action != KeyEvent.ACTION_UP) {
                        return@setOnEditorActionListener true
                    }
                }
                // Routing through performClick keeps keyboard sends on the same path as tapping
                // the send button.
                sendTextView!!.performClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }


    /**
     * hideSoftInputFromWindow needs the EditText to be attached to a window, because it takes its
     * window token.
     */
    fun closeInput() {
        inputMethodManager?.hideSoftInputFromWindow(danmakuEditText!!.windowToken, 0, null)
    }

    fun showInput() {
        danmakuEditText!!.requestFocus()
        // The EditText takes focus first so the forced soft keyboard opens for it.
        inputMethodManager?.showSoftInput(danmakuEditText, InputMethodManager.SHOW_FORCED)
    }


    /**
     * The caller has already trimmed the text, so an input of only spaces reaches this check as
     * empty and shows the toast.
     */
    private fun sendDanmaku(content: String?) {
        var sendContent = content

        if (TextUtils.isEmpty(sendContent)) {
            val msg = context.getString(R.string.danmaku_cannot_be_empty)
            ToastUtils2.show(msg)
            return
        }

        // The field is cleared before the callback runs, so the text is gone even when no callback
        // is set.
        danmakuEditText!!.setText("")
        sendResult(sendContent!!, false)
    }

    /**
     * Both child adapters are resized together so the color row and the type and size row keep the
     * same height mode.
     */
    fun adjustPanelHeight(isFlex: Boolean) {
        settingAdapter!!.getDanmakuColorAdapter().adjustViewHolderHeight(isFlex)
        settingAdapter!!.getDanmakuTypeAndSizeAdapter().adjustViewHolderHeight(isFlex)
    }

    private fun sendResult(content: String, isCancel: Boolean) {
        if (inputCallback != null) {
            inputCallback!!.onSendResult(content, isCancel)
        }
    }


    /**
     * onSendResult carries the text with isCancel false when sending, or an empty string with
     * isCancel true when the close area is tapped.
     */
    interface InputCallback {
        fun onInputSettingChange(data: Int)

        fun onSendResult(content: String, isCancel: Boolean)
    }

}
