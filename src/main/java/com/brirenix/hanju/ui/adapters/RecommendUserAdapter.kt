/*
 * Shows a list of recommended users as one vertical section of a vlayout DelegateAdapter. Callers
 * load users with setRecommendUsers, reveal or hide the section with setShowState, and push
 * follow-state changes through sysFollowState or updateFollowState; each of these calls rebinds
 * every row. The view holder puts a header on the first row and a "change batch" block on the last
 * row. Clicking that block passes the mode and the comma-joined uids of the current list to
 * ChangeRecommendClickCallback. Follow clicks go to FollowClickListener, and row clicks open
 * PersonalHomePageActivity unless the user is canceled or has no uid.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.common.FollowButtonHelper
import com.brirenix.hanju.common.TailIconHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.mode.ModeHelper
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.model.net.bean.AuthorAttr
import com.brirenix.hanju.model.net.bean.SvrFollowUser
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.parse.json.AuthorInfoJsonConverter
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.brirenix.hanju.ui.view.DrawableCenterTextView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * mode is compared with ModeHelper.recommendMode() to pick the header title and to decide whether
 * the top cut line may show.
 */
class RecommendUserAdapter(mode: String?) :
    DelegateAdapter.Adapter<RecommendUserAdapter.RecommendFollowViewHolder>() {

    /**
     * Passed back unchanged in ChangeRecommendClickCallback.onChanged.
     */
    private var mMode: String? = mode

    /**
     * 推荐的用户列表
     */
    private val mRecommendUserList = ArrayList<SvrFollowUser>()

    /**
     * 是否显示部分
     */
    private var mIsShow = false

    /**
     * 是否显示顶部分割线
     */
    private var mIsShowTopCutLine = true

    /**
     * 关注按钮点击监听器、推荐按钮点击监听器
     */
    private var mFollowListener: FollowClickListener? = null
    /**
     * Both listeners are nullable; while one is unset, its clicks do nothing.
     */
    private var mRecommendListener: ChangeRecommendClickCallback? = null

    /**
     * 获取推荐用户uids
     */
    fun getExUids(): String? {
        // An empty list gives null rather than an empty string.
        if (mRecommendUserList.isEmpty()) {
            return null
        }
        val sb = StringBuilder()
        // A comma goes before every uid but the first, detected by the builder being non-empty;
        // uids 12, 34, 56 give "12,34,56".
        for (user: SvrFollowUser in mRecommendUserList) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(user.uid.toString())
        }
        return sb.toString()
    }

    /**
     * While hidden the count is 0, so the list can be loaded first and shown later without rows
     * appearing early.
     */
    override fun getItemCount(): Int {
        // 显示部分才有数据
        return if (mIsShow) mRecommendUserList.size else 0
    }

    override fun onCreateLayoutHelper(): LinearLayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendFollowViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_recommend_user, parent, false)
        return RecommendFollowViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecommendFollowViewHolder, position: Int) {
        // position indexes the list directly, which holds because the count is either 0 or exactly
        // the list size.
        holder.setView(mRecommendUserList[position], position)
    }

    /**
     * 设置关注按钮点击监听器
     */
    fun setFollowListener(listener: FollowClickListener) {
        mFollowListener = listener
    }

    /**
     * 设置推荐按钮点击监听器
     */
    fun setRecommendListener(listener: ChangeRecommendClickCallback) {
        mRecommendListener = listener
    }

    /**
     * 设置推荐作者列表
     */
    fun setRecommendUsers(list: List<SvrFollowUser?>) {
        // Null entries are dropped, so positions follow the filtered list: [A, null, B] gives two
        // rows, and B at position 1 gets the last-row block.
        mRecommendUserList.clear()
        for (user in list) {
            if (user != null) {
                mRecommendUserList.add(user)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 设置显示状态
     */
    fun setShowState(isShow: Boolean) {
        mIsShow = isShow
        notifyDataSetChanged()
    }

    /**
     * 设置是否显示顶部分割线
     */
    fun setShowTopCutLine(isShow: Boolean) {
        mIsShowTopCutLine = isShow
        notifyDataSetChanged()
    }

    /**
     * 同步关注状态
     */
    fun sysFollowState() {
        // Relations are keyed by uid; users missing from the map keep their current relation.
        val relations: Map<Int, Int> = VideoAuthorRepository.getInstance().getRelations()
        for (user in mRecommendUserList) {
            if (relations.containsKey(user.uid)) {
                user.relation = relations[user.uid]
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 更新关注状态
     */
    fun updateFollowState(followUserResult: FollowUserResult) {
        // Returns without notifying when there is nothing to update.
        if (mRecommendUserList.isEmpty()) {
            return
        }
        for (user in mRecommendUserList) {
            // Only the first user with a matching uid is updated; the adapter still notifies even
            // when no uid matches.
            if (user.uid == followUserResult.uid) {
                user.relation = followUserResult.result?.relation
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 关注推荐用户项视图持有者
     */
    inner class RecommendFollowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTopCutView: View = itemView.findViewById(R.id.top_cut_block)
        private val mHeadRL: RelativeLayout = itemView.findViewById(R.id.head_rl)
        private val mTitleTV: TextView = itemView.findViewById(R.id.header_tv)
        private val mChangeRecommendRL: RelativeLayout = itemView.findViewById(R.id.change_recommend_rl)
        private val mBottomCutView: View = itemView.findViewById(R.id.bottom_cut_block)
        private val mAvatarIV: ImageView = itemView.findViewById(R.id.follow_user_avatar_iv)
        private val mApproveIV: ImageView = itemView.findViewById(R.id.approve_icon)
        private val mApproveAuthorIV: ImageView = itemView.findViewById(R.id.approved_author_icon)
        private val mNickTV: TextView = itemView.findViewById(R.id.follow_user_nick_tv)
        private val mIntroOrPublishTV: TextView = itemView.findViewById(R.id.follow_user_intro_or_publish_tv)
        private val mFollowCenterTV: DrawableCenterTextView = itemView.findViewById(R.id.follow_center_tv)
        /**
         * setView hands this array to TailIconHelper together with an index of -1, 0 or 1.
         */
        private val mTailIcons: Array<View> = arrayOf(mApproveIV, mApproveAuthorIV)

        /**
         * 设置视图
         */
        fun setView(item: SvrFollowUser, position: Int) {
            // 设置头视图
            if (position == 0) {
                // The top cut line needs both the flag from setShowTopCutLine and recommend mode;
                // in any other mode it stays hidden.
                mTopCutView.visibility = if (mIsShowTopCutLine && TextUtils.equals(mMode,ModeHelper.recommendMode()))
                    View.VISIBLE else View.GONE
                mHeadRL.visibility = View.VISIBLE
                mTitleTV.setText(if (TextUtils.equals(mMode, ModeHelper.recommendMode())) R.string.my_follow_recommend_authors
                else R.string.author_video_recommend_authors)
                // With a single row, position 0 is also the last, and the else-if below is never
                // reached, so the header branch must show the change-batch block itself.
                if (mRecommendUserList.size == 1) {
                    // 设置换一批视图
                    mChangeRecommendRL.visibility = View.VISIBLE
                    mBottomCutView.visibility = View.VISIBLE
                    mChangeRecommendRL.setOnClickListener {
                        mRecommendListener?.onChanged(mMode, getExUids())
                    }
                } else {
                    mChangeRecommendRL.visibility = View.GONE
                    mBottomCutView.visibility = View.GONE
                }
            } else if (position == mRecommendUserList.size - 1) {
                // The last row of a list with two or more rows carries only the change-batch
                // block.
                mTopCutView.visibility = View.GONE
                mHeadRL.visibility = View.GONE
                mChangeRecommendRL.visibility = View.VISIBLE
                mBottomCutView.visibility = View.VISIBLE
                // 设置换一批视图
                mChangeRecommendRL.setOnClickListener {
                    // getExUids runs at click time, so it reflects the list as it is then, not as
                    // it was at bind time.
                    mRecommendListener?.onChanged(mMode, getExUids())
                }
            } else {
                // Middle rows hide every decoration explicitly because recycled holders may still
                // show the header or block from an earlier position.
                mTopCutView.visibility = View.GONE
                mHeadRL.visibility = View.GONE
                mChangeRecommendRL.visibility = View.GONE
                mBottomCutView.visibility = View.GONE
            }

            // 设置用户头像
            Glide.with(itemView.context)
                .load(item.avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(mAvatarIV)

            // 设置用户昵称
            mNickTV.text = item.nick

            // 设置尾标记
            val attr: AuthorAttr? = item.attr
            // The order of checks sets priority: canceled outranks approve and approvedAuthor, so
            // canceled=1 with approve=1 gives -1.
            if(attr != null && attr.canceled == 1){
                // 设置为"已注销"状态
                TailIconHelper.setter.setTailIcons(mTailIcons, -1)
            }else if(attr != null && attr.approve == 1){
                // 设置为"已认证"状态
                TailIconHelper.setter.setTailIcons(mTailIcons, 0)
            }else if(attr != null && attr.approvedAuthor == 1){
                // 设置为"特约作者"状态
                TailIconHelper.setter.setTailIcons(mTailIcons, 1)
            }else{
                TailIconHelper.setter.setTailIcons(mTailIcons, -1)
            }

            /**
             * 是否已注销
             */
            val isCanneled = attr != null && attr.canceled == 1

            /**
             * 点击用户项事件
             */
            itemView.setOnClickListener {
                // A null uid gets the same canceled toast as a canceled user.
                if (isCanneled || null == item.uid) {
                    ToastUtils2.show(R.string.user_has_canceled)
                } else {
                    val i = Intent(itemView.context, PersonalHomePageActivity::class.java)
                    i.putExtra("userInfo", AuthorInfoJsonConverter.convert(item))
                    // A null relation defaults to 1, the same default used for the follow button
                    // below.
                    i.putExtra("relation", item.relation ?: 1)

                    itemView.context.startActivity(i)
                }
            }

            // 设置描述信息
            if (!TextUtils.isEmpty(item.intro)) {
                // intro is preferred over publish; when both are null or empty, the line is
                // hidden.
                mIntroOrPublishTV.visibility = View.VISIBLE
                mIntroOrPublishTV.text = item.intro
            } else if (!TextUtils.isEmpty(item.publish)) {
                mIntroOrPublishTV.visibility = View.VISIBLE
                mIntroOrPublishTV.text = item.publish
            } else {
                mIntroOrPublishTV.visibility = View.GONE
            }

            // 设置关注按钮状态
            FollowButtonHelper.bindFollowButton(mFollowCenterTV, item.relation ?: 1)

            // 设置关注按钮点击事件
            mFollowCenterTV.setOnClickListener {
                // This parses as (canceled and not followed) or uid is null, so a canceled user
                // who is still followed can be unfollowed; a canceled user who is not followed
                // gets the toast.
                if (isCanneled && !item.isFollowed() || item.uid == null) {
                    ToastUtils2.show(R.string.user_has_canceled)
                    return@setOnClickListener
                }

                val uid = item.uid?.toInt()
                if (null != mFollowListener && null != item.uid) {
                    // The second argument is the opposite of the current state, so a followed user
                    // produces a false (unfollow) request. relation is not changed here;
                    // updateFollowState or sysFollowState bring in the new state.
                    mFollowListener!!.followOrUnfollow(uid!!.toInt(), !item.isFollowed())
                }
            }

        }
    }

    /**
     * 换一批点击监听器
     */
    interface ChangeRecommendClickCallback {
        /**
         * exUIds is the result of getExUids, so it is null when the list is empty.
         */
        fun onChanged(mode: String?, exUIds: String?)
    }
}
