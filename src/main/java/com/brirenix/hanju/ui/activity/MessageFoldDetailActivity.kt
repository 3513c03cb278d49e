/*
 * Shows the detail list for a folded group of messages. onCreate reads the message type, count and
 * package id from the launching intent. It builds a title such as a count followed by comment or
 * like, then creates a MessageFoldDetailFragment. The fragment's fields are set before the
 * transaction commits. The back button simply calls finish.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.model2.lifecycle.MessageViewModel
import com.brirenix.hanju.ui.fragments.MessageFoldDetailFragment
import com.bsy.hz.R

class MessageFoldDetailActivity: BaseHJFragmentActivity() {

    private lateinit var mBackRL: RelativeLayout
    private lateinit var mTitleTV: TextView
    private lateinit var mMessageFoldFragment: MessageFoldDetailFragment
    private lateinit var mMessageViewModel: MessageViewModel

    /**
     * Used only when the intent carries no "svr_message_type" extra.
     */
    private var mMsgType = 100
    /** 1 表示评论类型，其他表示点赞类型 */
    private var mMessageType = 1
    private var mMessageCount = 0
    private var mPackageId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_message_fold_detail_layout)
        setImmerseLayout(findViewById<View>(R.id.message_fold_status_bar_bgfl), R.color.bg_color_ff5593_dark_2e2d2d)

        // Passing the current value as the default keeps 100 if the extra is missing.
        mMsgType = intent.getIntExtra("svr_message_type", mMsgType)
        // A missing extra defaults to 1, so the screen is treated as the comment type.
        mMessageType = intent.getIntExtra("message_type", 1)
        mMessageCount = intent.getIntExtra("message_fold_count", 0)
        mPackageId = intent.getStringExtra("message_package_id")

        mBackRL = findViewById(R.id.message_fold_back_rl)
        mBackRL.setOnClickListener { finish() }

        mTitleTV = findViewById(R.id.message_fold_title_tv)
        val suffix = if (mMessageType == 1) "评论" else "点赞"
        // Example: count 3 with type 2 gives "3条点赞"; any type other than 1 uses the like suffix.
        mTitleTV.text = "${mMessageCount}条${suffix}"

        mMessageFoldFragment = MessageFoldDetailFragment.newInstance(mMsgType)
        // These are assigned after construction but before commit, so they are in place when the
        // fragment starts.
        mMessageFoldFragment.mMessageType = mMessageType
        mMessageFoldFragment.mPackageId = mPackageId

        supportFragmentManager.beginTransaction()
                .replace(R.id.message_fold_detail_FCV, mMessageFoldFragment)
                .commitAllowingStateLoss()

        // Scoped to this activity, so it lives as long as the activity, including across
        // configuration changes.
        mMessageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
    }

}
