/*
 * Implements a portrait-mode input bar for typing and sending danmaku, with a color panel that
 * takes turns with the soft keyboard. Construction inflates the views, feeds the danmaku config
 * into the color adapter (from cached JSON or an async load), then wires the click, editor and
 * touch listeners. The host reports keyboard visibility through updateInputShow and sets the panel
 * height through updatePanelHeight. It receives sends, cancels and color choices back through
 * InputMethodListener. mPanelState records whether the keyboard or the color panel was chosen
 * last, and isPanelHide reports it.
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
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.media.danmaku.DanmakuColorStore
import com.brirenix.hanju.media.danmaku.DanmakuConfigManager
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig
import com.brirenix.hanju.module.input.adapters.PortraitDanmakuSettingDelegateAdapter
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.json.JsonUtils
import com.bsy.hz.R

/**
 * JvmOverloads generates the one-, two- and three-argument View constructors, so the view can be
 * inflated from XML; it also takes color item clicks from the adapter as an
 * ItemClickListener<Int>.
 */
class PortraitDanmakuSendView @kotlin.jvm.JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ItemClickListener<Int> {

  private lateinit var mTopView: View
  private lateinit var mDanmakuSettingTV: TextView
  private lateinit var mDanmakuSendET: EditText
  private lateinit var mDanmakuSendTV: TextView
  private lateinit var mDanmakuPanelLL: LinearLayout
  private lateinit var mDanmakuColorRV: RecyclerView

  private lateinit var mAdapter: PortraitDanmakuSettingDelegateAdapter

  /**
   * Cached config JSON; when it is null or empty, initData loads the config asynchronously instead
   * of parsing it.
   */
  private var mDanmakuConfig: String? = null

  private var mInputMethodListener: InputMethodListener? = null
  private var mCenter: DialogFragmentCenter? = null

  /**
   * Only updateInputShow changes this; the setting button reads it to choose between hiding and
   * showing the keyboard.
   */
  private var mInputShow: Boolean = false

  /**
   * Stays -1 until setDanmakuColorData reads the stored style.
   */
  private var mDanmakuColorStyle: Int = -1

  private var mPanelState = PANEL_STATE_DEFAULT

  // 竖屏下输入法状态监听
  interface InputMethodListener {
    fun onSendResult(msg: String, cancel: Boolean)

    fun onInputSettingChange(value: Int)
  }

  /**
   * Highlights the send button only when the trimmed input is non-empty, so "  " keeps it grey. It
   * is held in a field so onDetachedFromWindow can remove the same instance.
   */
  private val mTextWatcher = object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      val input = s.toString()
      if (input.trim().isNotEmpty()) {
        mDanmakuSendTV.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593))
      } else {
        mDanmakuSendTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999))
      }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
  }
  companion object {

    private const val PANEL_STATE_DEFAULT = -1
    private const val PANEL_STATE_COLOR = 1 // 色板控件
    private const val PANEL_STATE_SOFT = 2 //键盘
  }

  /**
   * initView must run first, because initData and initListener use the lateinit views and mAdapter
   * it assigns.
   */
  init {
    initView(context)
    initData()
    initListener()
  }

  private fun initData() {
    mDanmakuConfig = DanmakuConfigManager.getConfigJson()
    if (TextUtils.isEmpty(mDanmakuConfig)) {
      // The callback can arrive after construction, so the color adapter may be filled later.
      DanmakuConfigManager.loadDanmakuConfig(object : DanmakuConfigManager.DanmakuConfigListener {
        override fun onConfigLoaded(config: SvrDanmakuConfig) {
          setDanmakuColorData(config)
        }
      })
    } else {
      setDanmakuColorData(JsonUtils.fromJson<SvrDanmakuConfig>(mDanmakuConfig, SvrDanmakuConfig::class.java))
    }
  }


  /**
   * Registers this view as the adapter's click listener, so color picks reach onItemClicked and
   * are then forwarded to the host.
   */
  private fun setDanmakuColorData(config: SvrDanmakuConfig?) {
    mDanmakuColorStyle = DanmakuColorStore.getColorStyle()
    mAdapter.getDanmakuColorAdapter()
        .bindDialogFragmentCenter(mCenter)
        .setDefaultColorStyle(mDanmakuColorStyle)
        .setDanmakuColors(config)
        .setItemClickListener(this)
  }

  /**
   * Resets the input on detach, so a reattached view starts with empty text and no focus.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    mDanmakuSendET.removeTextChangedListener(mTextWatcher)
    mDanmakuSendET.setText("")
    mDanmakuSendET.clearFocus()
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun initView(context: Context?) {
    if (context == null || isInEditMode) {
      return
    }
    LayoutInflater.from(context).inflate(R.layout.portrait_send_danmaku_view_layout, this)
    mTopView = findViewById(R.id.top_view)
    mDanmakuSettingTV = findViewById(R.id.danmaku_setting_tv)
    mDanmakuSendET = findViewById(R.id.danmaku_send_edit)
    mDanmakuSendTV = findViewById(R.id.danmaku_send_tv)
    mDanmakuPanelLL = findViewById(R.id.danmaku_panel_ll)
    mDanmakuColorRV = findViewById(R.id.danmaku_color_rv)
    val layoutManager = VirtualLayoutManager(context)
    mDanmakuColorRV.setLayoutManager(layoutManager)
    mAdapter = PortraitDanmakuSettingDelegateAdapter(layoutManager)
    mDanmakuColorRV.setAdapter(mAdapter)

    mPanelState = PANEL_STATE_DEFAULT

    // mCenter stays null for other contexts, and that null is what the color adapter receives.
    if (context is FragmentActivity) {
      mCenter = DialogFragmentCenter(context)
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun initListener() {
    // Each button throttles with its own key, allowing one click per 1000 ms; a tap on the top
    // view reports a cancel with an empty message.
    mTopView.setOnClickListener { view ->
      if (!ClickThrottle.getInstance().isAllowed("portrait_danmaku_cancel", 1000)) {
        return@setOnClickListener
      }
      mInputMethodListener?.onSendResult("", true)
    }
    mDanmakuSettingTV.setOnClickListener { view ->
      if (!ClickThrottle.getInstance().isAllowed("portrait_danmaku_setting", 1000)) {
        return@setOnClickListener
      }
      // With the keyboard up, the tap hides it and marks the color panel active in pink; otherwise
      // it reopens the keyboard and greys the button.
      if (mInputShow) {
        mPanelState = PANEL_STATE_COLOR
        closeInput()
        mDanmakuSettingTV.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593))
      } else {
        mPanelState = PANEL_STATE_SOFT
        showInput()
        mDanmakuSettingTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999))
      }
    }
    mDanmakuSendTV.setOnClickListener { view ->
      if (!ClickThrottle.getInstance().isAllowed("portrait_send_danmaku", 1000)) {
        return@setOnClickListener
      }
      mPanelState = PANEL_STATE_DEFAULT
      // Trimming means input of only spaces reaches sendDanmaku as "" and is rejected there.
      val danmaku = mDanmakuSendET.getText()?.toString()?.trim() ?: ""
      sendDanmaku(danmaku)
    }
    mDanmakuSendET.setOnEditorActionListener(object : TextView.OnEditorActionListener {
      override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Accepts the IME send action or a hardware Enter key. For Enter, the ACTION_DOWN event is
        // consumed without sending, so one key press sends once, on ACTION_UP.
        if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
          if (actionId != EditorInfo.IME_ACTION_SEND && event!!.getAction() != KeyEvent.ACTION_UP) {
            return true
          }
          // Going through performClick reuses the send button's throttle and send path.
          mDanmakuSendTV.performClick()
          return true
        }
        return false
      }
    })
    mDanmakuSendET.setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // On finger release the keyboard is expected, so the state becomes soft; returning false
        // lets the EditText still handle the touch.
        if (event.action == MotionEvent.ACTION_UP) {
          mPanelState = PANEL_STATE_SOFT
          mDanmakuSettingTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999))
        }
        return false
      }
    })
    mDanmakuSendET.addTextChangedListener(mTextWatcher)
  }

  fun setInputMethodListener(inputMethodListener: InputMethodListener?) {
    mInputMethodListener = inputMethodListener
  }

  fun updateInputShow(isShow: Boolean) {
    mInputShow = isShow
  }

  /**
   * True only in the keyboard state; the default and color states both return false.
   */
  fun isPanelHide(): Boolean {
    // 设置面板是否隐藏
    return mPanelState == PANEL_STATE_SOFT
  }

  fun closeInput() {
    // The safe cast and safe calls make this a no-op when the service is unavailable.
    val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputManager?.hideSoftInputFromWindow(mDanmakuSendET.windowToken, 0)
  }

  fun showInput() {
    mDanmakuSendET.requestFocus()
    val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputManager?.showSoftInput(mDanmakuSendET, InputMethodManager.SHOW_FORCED)
  }

  /**
   * Besides resizing, this makes the panel visible and resets the state to keyboard.
   */
  fun updatePanelHeight(panelHeight: Int) {
    var params = mDanmakuPanelLL.layoutParams
    params.height = panelHeight
    mDanmakuPanelLL.layoutParams = params
    mDanmakuPanelLL.setVisibility(View.VISIBLE)
    mPanelState = PANEL_STATE_SOFT
  }
  /**
   * An empty message only shows a toast. Otherwise the field is cleared before the listener gets
   * the text, so the host sees an empty input.
   */
  private fun sendDanmaku(danmaku: String) {
    if (TextUtils.isEmpty(danmaku)) {
      ToastUtils2.show(context.getString(R.string.danmaku_cannot_be_empty))
      return
    }
    mDanmakuSendET.setText("")
    mInputMethodListener?.onSendResult(danmaku, false)
  }

  /**
   * Passes the adapter's change value to the host unchanged.
   */
  override fun onItemClicked(changeType: Int) {
    mInputMethodListener?.onInputSettingChange(changeType)
  }

}
