/*
 * Shows one topic's header as a single vlayout block: author avatar, nickname and badges, title,
 * HTML content, view count, lock state and an inform row. The host sets up the adapter through
 * chained setters and then calls setData, which refreshes the list. getItemCount turns the held
 * TopicInfo into zero or one item, and onBindViewHolder passes it to TopicInfoViewHolder.setViews,
 * which fills every view on each bind. Click and long-click handlers read the adapter's listener
 * fields only when they fire, but mSrc is read during binding.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class TopicInfoAdapter : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each listener may be null; its matching click or long-click is then silently ignored.
     */
    private var mKstListener: KstListener? = null
    private var mInformClickListener: TopicInformClickListener? = null
    /**
     * The only data source: null means the block has no item and is never bound.
     */
    private var mTopicInfo: TopicInfo? = null
    private var mTopicOperationHelper: TopicOperationHelper? = null

    interface KstListener {
        fun onKstClick()
    }

    interface TopicInformClickListener {
        fun onInformClick()
    }

    interface WebViewLongClickListener {
        fun onLongClick(event: MotionEvent, content: String)
    }

    private fun getHtmlString(content: String): String {
        return if (ThemeConfig.isNightMode())
            model.replace("#ffffff", "#232326").replace("#333333", "#cccccc").replace("\${content}", content)
        else
            model.replace("\${content}", content)

    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.topic_info_layout, parent, false)
        return TopicInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates TopicInfoViewHolder, so this cast holds for every
        // holder passed here.
        holder as TopicInfoViewHolder
        // getItemCount is 0 while mTopicInfo is null, so this is reached only with a non-null
        // topic, which setViews relies on.
        holder.setViews(mTopicInfo)
    }

    override fun getItemCount(): Int {
        return if (mTopicInfo == null) 0 else 1
    }

    /**
     * Like the other setters, this returns the adapter for chaining and does not rebind. The click
     * lambdas read the field when clicked, so a listener set after binding still takes effect.
     */
    fun setKstListener(listener: KstListener?): TopicInfoAdapter {
        this.mKstListener = listener
        return this
    }

    fun setTopicInformClickListener(listener: TopicInformClickListener?): TopicInfoAdapter{
        this.mInformClickListener = listener
        return this
    }

    private var mWebViewLongClickListener: WebViewLongClickListener? = null

    fun setWebViewLongClickListener(listener: WebViewLongClickListener?): TopicInfoAdapter{
        mWebViewLongClickListener = listener
        return this
    }

    /**
     * Triggers a full refresh: a non-null info shows one item, and null removes the block.
     */
    fun setData(info: TopicInfo?): TopicInfoAdapter {
        mTopicInfo = info
        notifyDataSetChanged()
        return this
    }

    /**
     * Read only during binding to decide whether the inform row is shown. Calling setSrc after
     * data is bound has no visible effect until the next rebind.
     */
    private var mSrc = "hanju_new_series"
    fun setSrc(src: String): TopicInfoAdapter{
        mSrc = src
        return this
    }
    fun setTopicOperationHelper(helper: TopicOperationHelper){
        mTopicOperationHelper = helper
    }

    /**
     * Looks up every child view once, when the holder is created, so rebinding only updates their
     * contents and listeners.
     */
    inner class TopicInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val mAvatarIV: CornerImageView = view.findViewById(R.id.avatar_iv)
        private val mHeadWidget: ImageView = view.findViewById(R.id.head_widget)
        private val mNickTV: TextView = view.findViewById(R.id.nick_name_tv)
        private val mPublishTimeTV: TextView = view.findViewById(R.id.publish_time_tv)
        private val mTitleTV: TextView = view.findViewById(R.id.title_tv)
        private val mBanUserTV: TextView = view.findViewById(R.id.ban_user_tv)
        private val mContentTV: TextView = view.findViewById(R.id.content_tv)
        private val mManagerIV: ImageView = view.findViewById(R.id.bbs_manager_iv)
        private val mOfficialIV: ImageView = view.findViewById(R.id.official_iv)
        private val mKstIV: ImageView = view.findViewById(R.id.kst_iv)
        private val mApproveIV: ImageView = view.findViewById(R.id.approve_icon)
        private val mFansLevelIV: ImageView = view.findViewById(R.id.star_fans_level_iv)
        private val mViewCountTV: TextView = view.findViewById(R.id.topic_view_count_tv)
        private val mVipIV: ImageView = view.findViewById(R.id.vip_iv)
        private val mInformRL: RelativeLayout = view.findViewById(R.id.topic_info_rl)

        private val mLockedTipRL: RelativeLayout = view.findViewById(R.id.locked_tip_rl)
        private val mLockedIconIV: ImageView = view.findViewById(R.id.locked_icon_iv)

        @SuppressLint("ClickableViewAccessibility")
        fun setViews(info: TopicInfo?) {
            itemView.let {
                // The non-null assertion depends on getItemCount returning 0 whenever the topic is
                // null.
                Glide.with(it.context).load(info!!.userAvatar).apply(RequestOptions.circleCropTransform()).into(mAvatarIV)

                mNickTV.text = info.userNick

                // A missing user hides this badge and the following ones, because each check needs
                // user to be non-null.
                mManagerIV.visibility = if (info.user?.moderator == 1) View.VISIBLE
                else View.GONE
                val user = info.user
                mOfficialIV.visibility = if (user != null && user.official == 1) View.VISIBLE else View.GONE
                mKstIV.visibility = if (user != null && user.kst == 1) View.VISIBLE else View.GONE
                mApproveIV.visibility = if (user != null && user.approve == 1) View.VISIBLE else View.GONE
                // The fan level picks the nickname color: 13–14 gives a pink resource color, 15–17
                // red, above 17 purple, and anything else orange. The head widget is shown from
                // level 16 up. For example, level 15 shows a red name with the widget hidden, and
                // level 16 shows a red name with the widget visible.
                val fan = info.fan
                if (fan != null) {
                    mFansLevelIV.visibility = View.VISIBLE
                    Glide.with(it.context).load(fan.levelSimpleIcon).into(mFansLevelIV)
                    if (fan.level in  13..14) mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_f925a6_dark_80_f925a6))
                    else if (fan.level in 15..17) mNickTV.setTextColor(Color.parseColor("#f12622"))
                    else if (fan.level > 17) mNickTV.setTextColor(Color.parseColor("#a166fc"))
                    else mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_f7894d_dark_80_f7894d))
                    if (fan.level >= 16){
                        mHeadWidget.visibility = View.VISIBLE
                    }else{
                        // INVISIBLE rather than GONE keeps the widget's space, so the layout does
                        // not shift between levels.
                        mHeadWidget.visibility = View.INVISIBLE
                    }
                } else {
                    mFansLevelIV.visibility = View.GONE
                    mHeadWidget.visibility = View.INVISIBLE
                    // The color is set on every path so that a color from an earlier bind does not
                    // carry over.
                    mNickTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_f7894d_dark_80_f7894d))
                }
                // The VIP icon appears only when at is 1, the current user is VIP and the grade
                // icon is non-null. Only a null vnjoy hides it explicitly; the other non-null
                // cases leave its visibility unchanged.
                val vnjoy = info.vnjoy
                if (null != vnjoy) {
                    if (vnjoy.at == 1) {
                        // 如果用户已经不是VIP了，就不展示VIP标志
                        if (VipUtil.isVip()) {
                            if (vnjoy.grade.icon != null) {
                                Glide.with(itemView.context).load(vnjoy.grade.icon).into(this@TopicInfoViewHolder.mVipIV)
                                this@TopicInfoViewHolder.mVipIV.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    this@TopicInfoViewHolder.mVipIV.visibility = View.GONE
                }

                val viewCount = info.viewCount
                // The text is always formatted, but it is shown only from 100 views: 99 hides it
                // and 100 shows it.
                mViewCountTV.text = String.format(ResUtil.getStringValue(R.string.topic_view_count), NumberFormatter.formatCount(viewCount))
                mViewCountTV.visibility = if (viewCount >= 100) View.VISIBLE else View.GONE

                if (user != null && user.banned==1) {
                    mBanUserTV.text = "(此人已被封禁,无法发言)"
                    mBanUserTV.visibility = View.VISIBLE
                }
                else {
                    // INVISIBLE keeps the banned notice's space reserved even for users who are
                    // not banned.
                    mBanUserTV.visibility = View.INVISIBLE
                }

                mTitleTV.text = info.title
                // Night mode uses a normal weight for the title and day mode uses bold.
                if (ThemeConfig.isNightMode()){
                    mTitleTV.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }else{
                    mTitleTV.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                // Both lock views follow the same flag, locked == 1.
                mLockedTipRL.visibility = if(info.locked == 1) View.VISIBLE else View.GONE
                mLockedIconIV.visibility = if(info.locked == 1) View.VISIBLE else View.GONE

                // The content text is set on every bind so mContentTV shows the current topic's
                // content.
                mContentTV.text = Html.fromHtml(info.content)

                mPublishTimeTV.text = NumberFormatter.formatTime(info.postTime)

                // The listener field is checked at click time, so a null listener makes the tap do
                // nothing.
                mKstIV.setOnClickListener{
                    if (mKstListener != null) {
                        mKstListener!!.onKstClick()
                    }
                }
                // One handler is shared by the avatar and the nickname. It builds a UserInfo from
                // the topic's author fields plus two zeros and opens the personal home page,
                // tagged as coming from "TOPIC".
                val avatarToUserInfoPage = View.OnClickListener {
                    val intent = Intent().apply {
                        setClass(itemView.context, PersonalHomePageActivity::class.java)
                        val userInfo = UserInfo(info.uid, info.userNick,info.userAvatar,info.userGender,0,0)
                        putExtra("userInfo", userInfo)
                        putExtra("from", "TOPIC")
                    }
                    itemView.context.startActivity(intent)
                }
                mAvatarIV.setOnClickListener(avatarToUserInfoPage)
                mNickTV.setOnClickListener(avatarToUserInfoPage)
                mFansLevelIV.setOnClickListener{
                    PageRouter.instance.openFansLevel(itemView.context,"topic")
                }

                // Each touch installs a new long-click listener that captures that touch's event.
                // Returning false lets the view keep handling the touch itself, so its own
                // long-press detection can fire. The long click passes the event and the title
                // joined with the content's plain text, trimmed, and returns true to consume the
                // long press.
                mContentTV.setOnTouchListener(View.OnTouchListener { v, event ->
                    v.setOnLongClickListener {
                        mWebViewLongClickListener?.onLongClick(event,info.title.plus(Html.fromHtml(info.content)).trim())
                        true
                    }
                    return@OnTouchListener false
                })

                // Same as the content view: a long press on the title reports the same combined
                // title-and-content text.
                mTitleTV.setOnTouchListener(View.OnTouchListener { v, event ->
                    v.setOnLongClickListener {
                        mWebViewLongClickListener?.onLongClick(event,info.title.plus(Html.fromHtml(info.content)).trim())
                        true
                    }
                    return@OnTouchListener false
                })

                // The inform row is shown only when mSrc equals "hanju_new_series", including the
                // default value; any other source hides it.
                if (TextUtils.equals(this@TopicInfoAdapter.mSrc, "hanju_new_series")){
                    mInformRL.visibility = View.VISIBLE
                }else{
                    mInformRL.visibility = View.GONE
                }
                // The click is forwarded only when an inform listener is set at the time of the
                // click.
                mInformRL.setOnClickListener{
                    if (mInformClickListener != null) {
                        mInformClickListener!!.onInformClick()
                    }
                }

            }
        }

    }

    companion object {
        const val model = """<!DOCTYPE html>
<html>
	<head>
		<style>
			html, body {
				margin: 0;
				padding: 0;
				background-color: #ffffff;
			}
			#topic_title {
				color: #333333;
				font-size: 22px;
				font-weight: bold;
				line-height: 25px;
			}
			#topic_content {
				color: #333333;
				font-size: 17px;
				line-height: 26px;
			}
			a {
				text-decoration:none;
				color: #007aff;
			}
		</style>
	</head>
	<body>
		<div id="topic_content">${'$'}{content}</div>
	</body>
</html>"""
    }
}
