/*
 * Shows a vertical list of followed or fan users inside a vlayout DelegateAdapter, one row per
 * SvrFollowUser. Pages arrive through setPageItems or appendPageItems, which copy only the
 * non-null users into mFollowUserList. updateFollowState and sysFollowState rewrite the relation
 * of matching users in place, and each change to the list, its relations or the divider flag ends
 * with notifyDataSetChanged. At bind time each view holder reads the list and mShowBottomLine. A
 * row tap opens the user's home page, and a follow tap goes to the listener from
 * setFollowClickListener, so taps do nothing until that listener is set.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.common.FollowButtonHelper
import com.brirenix.hanju.common.TailIconHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.model.net.bean.SvrFollowUser
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.parse.json.AuthorInfoJsonConverter
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.ui.view.DrawableCenterTextView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class FollowOrFansUserAdapter : DelegateAdapter.Adapter<FollowOrFansUserAdapter.FollowUserViewHolder>(), IPagePresenter<SvrFollowUser> {

    /**
     * Holds no nulls because both page methods drop them, so an adapter position is a direct index
     * into this list.
     */
    private val mFollowUserList: MutableList<SvrFollowUser> = mutableListOf()
    /**
     * When false, the last row hides its divider; it is read on each bind, so the notify after a
     * change applies it to the rows shown.
     */
    private var mShowBottomLine = true

    /**
     * With null, follow taps do nothing.
     */
    private var mListener: FollowClickListener? = null

    /**
     * Replaces the whole list: for example, [A, null, B] leaves two rows, A then B.
     */
    override fun setPageItems(items: List<SvrFollowUser?>) {
        mFollowUserList.clear()

        items.forEach { user ->
            user?.let {
                mFollowUserList.add(it)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Adds after the existing rows without clearing them and skips nulls; it signals a full
     * refresh, not a range insert.
     */
    override fun appendPageItems(items: List<SvrFollowUser?>) {
        items.forEach { user ->
            user?.let {
                mFollowUserList.add(it)
            }
        }
        notifyDataSetChanged()
    }

    fun setFollowClickListener(listener: FollowClickListener) {
        this.mListener = listener
    }

    fun setShowBottomLine(isShow: Boolean) {
        mShowBottomLine = isShow
        notifyDataSetChanged()
    }


    /**
     * Changes only the first user whose uid matches; a null result sets relation to null, which
     * binding then shows as 1.
     */
    fun updateFollowState(followUserResult: FollowUserResult) {
        if (mFollowUserList.isEmpty()) {
            return
        }
        for (svrFollowUser in mFollowUserList) {
            if (svrFollowUser.uid == followUserResult.uid) {
                svrFollowUser.relation = followUserResult.result?.relation
                break
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Copies the relations cached in the repository onto users whose uid is a key in that map;
     * users not in the map keep their current relation.
     */
    fun sysFollowState() {
        val repository = VideoAuthorRepository.getInstance()
        val relations = repository.relations
        for (svrFollowUser in mFollowUserList) {
            if (relations.containsKey(svrFollowUser.uid)) {
                svrFollowUser.relation = relations[svrFollowUser.uid]
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mFollowUserList.size
    }

    override fun onCreateLayoutHelper(): LinearLayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowUserViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_my_follow_user, parent, false)
        return FollowUserViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FollowUserViewHolder, position: Int) {
        holder.setView(mFollowUserList[position], position)
    }

    inner class FollowUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mAvatarIV: ImageView = itemView.findViewById(R.id.follow_user_avatar_iv)
        private val mApproveIV: ImageView = itemView.findViewById(R.id.approve_icon)
        private val mApproveAuthorIV: ImageView = itemView.findViewById(R.id.approved_author_icon)
        private val mNickTV: TextView = itemView.findViewById(R.id.follow_user_nick_tv)
        private val mIntroOrPublishTV: TextView = itemView.findViewById(R.id.follow_user_intro_or_publish_tv)
        private val mBottomCutLine: View = itemView.findViewById(R.id.bottom_cut_line)
        private val mFollowCenterTV: DrawableCenterTextView

        private val mTailIcons: Array<out View> = arrayOf(mApproveIV, mApproveAuthorIV)

        init {
            mFollowCenterTV = itemView.findViewById(R.id.follow_center_tv)
        }

        fun setView(item: SvrFollowUser, position: Int) {

            // With three users and mShowBottomLine false, position 2 hides the divider while
            // positions 0 and 1 show it.
            if (position == mFollowUserList.size - 1 && !mShowBottomLine) {
                mBottomCutLine.visibility = View.GONE
            } else {
                mBottomCutLine.visibility = View.VISIBLE
            }

            Glide.with(itemView.context)
                    .load(item.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV)
            mNickTV.text = (item.nick)
            val attr = item.attr
            // Canceled is checked before approve, and approve before approvedAuthor; a canceled
            // user and a user with no flags both pass -1.
            if (attr != null && attr.canceled == 1) {
                TailIconHelper.setter.setTailIcons(mTailIcons, -1)
            } else if (attr != null && attr.approve == 1) {
                TailIconHelper.setter.setTailIcons(mTailIcons, 0)
            } else if (attr != null && attr.approvedAuthor == 1) {
                TailIconHelper.setter.setTailIcons(mTailIcons, 1)
            } else {
                TailIconHelper.setter.setTailIcons(mTailIcons, -1)

            }

            // Computed once per bind and captured by both click listeners below.
            val canceled = attr != null && attr.canceled == 1
            itemView.setOnClickListener {
                // A canceled user, or one without a uid, shows a toast instead of opening the home
                // page.
                if (canceled || item.uid == null) {
                    ToastUtils2.show(R.string.user_has_canceled)
                    return@setOnClickListener
                }
                itemView.context.startActivity(Intent(itemView.context, PersonalHomePageActivity::class.java).apply {
                    this.putExtra("userInfo", AuthorInfoJsonConverter.convert(item))
                    // A missing relation defaults to 1, the same default the follow button uses
                    // below.
                    this.putExtra("relation", item.relation ?: 1)
                })
            }

            val intro = item.intro
            val publish = item.publish
            // intro takes precedence over publish; if both are null or empty, the line is hidden.
            if (!intro.isNullOrEmpty()) {
                mIntroOrPublishTV.visibility = View.VISIBLE
                mIntroOrPublishTV.text = item.intro
            } else if (!publish.isNullOrEmpty()) {
                mIntroOrPublishTV.visibility = View.VISIBLE
                mIntroOrPublishTV.text = item.publish
            } else {
                mIntroOrPublishTV.visibility = View.GONE
            }
            FollowButtonHelper.setFollowState(mFollowCenterTV, item.relation ?: 1)
            mFollowCenterTV.setOnClickListener {
                // && binds tighter than ||, so this reads (canceled and not followed) or uid null;
                // a canceled user who is still followed passes, so that user can still be
                // unfollowed.
                if (canceled && !item.isFollowed || item.uid == null) {
                    ToastUtils2.show(R.string.user_has_canceled)
                    return@setOnClickListener
                }
                item.uid?.let {
                    // Requests the opposite of the current follow state; the row itself changes
                    // only when updateFollowState or sysFollowState runs later.
                    mListener?.followOrUnfollow(it.toInt(), !item.isFollowed)
                }
            }
        }
    }
}
