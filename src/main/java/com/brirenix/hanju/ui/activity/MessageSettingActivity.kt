/*
 * Shows and stores how message notifications are displayed: a master switch chooses between
 * per-category styles and no notifications, and each of four categories shows a number or a dot.
 * Every setting is a boolean in AppPref, and every read defaults to true when nothing is stored.
 * initView binds the views and draws them from the stored values. initListener then wires the
 * clicks: the switch flips the master key, and each category row opens
 * MessageStyleSettingDialogFragment with that category's key. After the dialog, the row labels are
 * read again from AppPref.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.MessageStyleSettingDialogFragment
import com.bsy.hz.R

/**
 * Message setting
 */
class MessageSettingActivity : BaseHJFragmentActivity() {
    private lateinit var mBackRL: RelativeLayout
    /**
     * Image toggle for the master style; only setNotifyStyle changes its picture.
     */
    private lateinit var mSwitch: ImageView

    private lateinit var mCommentRL: RelativeLayout
    private lateinit var mCommentTipTV: TextView
    private lateinit var mLikeRL: RelativeLayout
    private lateinit var mLikeTipTV: TextView
    private lateinit var mSystemRL: RelativeLayout
    private lateinit var mSystemTipTV: TextView
    private lateinit var mOfficialRL: RelativeLayout
    private lateinit var mOfficeTipTV: TextView

    /**
     * Visible exactly when the four category rows are hidden, so it and the rows never show
     * together.
     */
    private lateinit var mNonNotifyTipTV: TextView

    /**
     * Created in initView before any row can be clicked, because openDialog relies on it.
     */
    private lateinit var mDialogCenter: DialogFragmentCenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_setting_layout)
        setImmerseLayout(findViewById<View>(R.id.message_setting_status_bar_bgfl),
                R.color.bg_color_ff5593_dark_2e2d2d)
        // initView must run first, because the listeners and both style methods touch lateinit
        // views, which throw if read before they are assigned.
        initView()
        initListener()
    }

    private fun initView() {
        mDialogCenter = DialogFragmentCenter(this)
        mBackRL = findViewById(R.id.message_setting_back_rl)
        mSwitch = findViewById(R.id.message_setting_cache_switch)
        mCommentRL = findViewById(R.id.message_setting_comment_rl)
        mCommentTipTV = findViewById(R.id.message_setting_comment_tips)
        mLikeRL = findViewById(R.id.message_setting_like_rl)
        mLikeTipTV = findViewById(R.id.message_setting_like_tips)
        mSystemRL = findViewById(R.id.message_setting_system_rl)
        mSystemTipTV = findViewById(R.id.message_setting_system_tips)
        mOfficialRL = findViewById(R.id.message_setting_official_rl)
        mOfficeTipTV = findViewById(R.id.message_setting_official_tips)
        mNonNotifyTipTV = findViewById(R.id.no_notify_tip)
        // Runs after every view is bound; an earlier call would read an unassigned lateinit text
        // view.
        setItemNotifyStyle()
        setNotifyStyle(AppPref.getBoolean("message_notify_number_style", true))
    }

    private fun initListener() {
        mBackRL.setOnClickListener { finish() }
        mSwitch.setOnClickListener {
            // On a first run nothing is stored, so previous is true; the click then hides the
            // rows, shows the tip and stores false.
            val previous = AppPref.getBoolean("message_notify_number_style", true)
            setNotifyStyle(!previous)
            AppPref.putBoolean("message_notify_number_style", !previous)
        }
        mCommentRL.setOnClickListener {
            openDialog("comment_notify_number_style")
        }
        mLikeRL.setOnClickListener {
            openDialog("like_notify_number_style")
        }
        mSystemRL.setOnClickListener {
            openDialog("system_notify_number_style")
        }
        mOfficialRL.setOnClickListener {
            openDialog("official_notify_number_style")
        }
    }

    private fun openDialog(key: String) {
        val bundle = Bundle()
        // Tells the dialog which of the four category keys it is editing.
        bundle.putString("style_key", key)
        mDialogCenter.show(MessageStyleSettingDialogFragment::class.java, object : BaseDialogFragment.DialogCallback {
            override fun onShown(fragment: BaseDialogFragment) {
                // Labels refresh in onShown and again in onDismissed, so a choice made
                // in the dialog appears as soon as the dialog closes.
                setItemNotifyStyle()
            }

            override fun onDismissed(fragment: BaseDialogFragment) {
                setItemNotifyStyle()
            }

        }, bundle)
    }

    /**
     * Maps each category key to its label: true, the default, gives the number text and false
     * gives the dot text.
     */
    private fun setItemNotifyStyle() {
        if (AppPref.getBoolean("comment_notify_number_style", true)) {
            mCommentTipTV.setText(R.string.message_setting_notify_number)
        } else {
            mCommentTipTV.setText(R.string.message_setting_notify_dot)
        }
        if (AppPref.getBoolean("like_notify_number_style", true)) {
            mLikeTipTV.setText(R.string.message_setting_notify_number)
        } else {
            mLikeTipTV.setText(R.string.message_setting_notify_dot)
        }
        if (AppPref.getBoolean("system_notify_number_style", true)) {
            mSystemTipTV.setText(R.string.message_setting_notify_number)
        } else {
            mSystemTipTV.setText(R.string.message_setting_notify_dot)
        }
        if (AppPref.getBoolean("official_notify_number_style", true)) {
            mOfficeTipTV.setText(R.string.message_setting_notify_number)
        } else {
            mOfficeTipTV.setText(R.string.message_setting_notify_dot)
        }
    }

    /**
     * Note that true (number style) sets the cache_setting_off image and false sets
     * cache_setting_on.
     */
    private fun setNotifyStyle(isNumberStyle: Boolean) {
        if (isNumberStyle) {
            mSwitch.setImageResource(R.mipmap.cache_setting_off)
            mCommentRL.visibility = View.VISIBLE
            mLikeRL.visibility = View.VISIBLE
            mSystemRL.visibility = View.VISIBLE
            mOfficialRL.visibility = View.VISIBLE
            mNonNotifyTipTV.visibility = View.GONE
        } else {
            mSwitch.setImageResource(R.mipmap.cache_setting_on)
            mCommentRL.visibility = View.GONE
            mLikeRL.visibility = View.GONE
            mSystemRL.visibility = View.GONE
            mOfficialRL.visibility = View.GONE
            mNonNotifyTipTV.visibility = View.VISIBLE
        }
    }

}
