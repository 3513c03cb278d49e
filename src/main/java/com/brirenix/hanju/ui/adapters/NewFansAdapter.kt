/*
 * Shows a list of new followers as one vlayout section with a linear layout helper. setNewFans
 * replaces the backing list and addNewFans appends to it. sysFollowState and updateFollowState
 * patch each user's relation in place, and then everything is rebound. FansViewHolder draws one
 * user: the header only on the first row, an end block only on the last, plus avatar, tail icon,
 * intro or publish text and follow button. Follow taps go to the listener registered through
 * setFollowClickListener, and row taps open the user's home page.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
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
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.model.net.bean.SvrFollowUser
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.parse.json.AuthorInfoJsonConverter
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.brirenix.hanju.ui.adapters.FollowClickListener
import com.brirenix.hanju.ui.view.DrawableCenterTextView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class NewFansAdapter : DelegateAdapter.Adapter<NewFansAdapter.FansViewHolder>() {

    /**
     * Only non-null users are stored, because both filling methods drop nulls, so a bound position
     * indexes straight into this list.
     */
    private val mNewFanUserList: ArrayList<SvrFollowUser> = ArrayList()

    /**
     * Until setFollowClickListener runs, this is null and follow taps do nothing.
     */
    private var mListener: FollowClickListener? = null

    fun addNewFans(list: MutableList<SvrFollowUser?>) {

        list.forEach {
            it?.let { mNewFanUserList.add(it) }
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mNewFanUserList.size
    }

    fun setFollowClickListener(listener: FollowClickListener) {
        mListener = listener
    }

    fun setNewFans(list: MutableList<SvrFollowUser?>) {
        mNewFanUserList.clear()

        list.forEach {
            it?.let { mNewFanUserList.add(it) }
        }

        notifyDataSetChanged()
    }

    /**
     * Copies the relation of each user whose uid is a key in the repository's relation map. Users
     * missing from the map keep their current relation.
     */
    fun sysFollowState() {
        val map = VideoAuthorRepository.getInstance().relations
        mNewFanUserList.forEach {
            if (map.containsKey(it.uid)) {
                it.relation = map[it.uid]
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Updates only the first user with a matching uid. A null result or relation leaves that user
     * with a null relation, which the follow button then shows as relation 1.
     */
    fun updateFollowState(followUserResult: FollowUserResult) {
        if (mNewFanUserList.isEmpty()) {
            return
        }
        for( fan in mNewFanUserList) {
            if (fan.uid == followUserResult.uid) {
                fan.relation = followUserResult.result?.relation
                break
            }
        }
        // Rebinds even when no uid matched.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FansViewHolder, position: Int) {
        holder.setView(mNewFanUserList[position], position)
    }

    override fun onCreateLayoutHelper(): LinearLayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = FansViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_new_fans_user, parent, false))

    inner class FansViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mNewFansRL: RelativeLayout = itemView.findViewById(R.id.new_fans_rl)
        private val mAvatarIV: ImageView = itemView.findViewById(R.id.follow_user_avatar_iv)
        private val mApproveIV: ImageView = itemView.findViewById(R.id.approve_icon)
        private val mApproveAuthorIV: ImageView = itemView.findViewById(R.id.approved_author_icon)
        private val mNickTV: TextView = itemView.findViewById(R.id.follow_user_nick_tv)
        private val mIntroOrPublishTV: TextView = itemView.findViewById(R.id.follow_user_intro_or_publish_tv)
        private val mBottomCutLine: View = itemView.findViewById(R.id.bottom_cut_line)
        private val mBottomCutBlock: View = itemView.findViewById(R.id.bottom_cut_block)
        private val mFollowCenterTV: DrawableCenterTextView = itemView.findViewById(R.id.follow_center_tv)

        private val mTailIcons: Array<View> = arrayOf(mApproveIV, mApproveAuthorIV)

        fun setView(item: SvrFollowUser, position: Int) {

            // The header layout belongs to the first row, so it appears once at the top of the
            // section.
            if (position == 0) {
                mNewFansRL.visibility = View.VISIBLE
            } else {
                mNewFansRL.visibility = View.GONE
            }

            // Example: with 3 fans, rows 0 and 1 show the separator line and row 2 shows the end
            // block instead. Because every row is rebound on each notify, appending fans moves the
            // block down.
            if (position == mNewFanUserList.size - 1) {
                mBottomCutLine.visibility = View.GONE
                mBottomCutBlock.visibility = View.VISIBLE
            } else {
                mBottomCutLine.visibility = View.VISIBLE
                mBottomCutBlock.visibility = View.GONE
            }

            Glide.with(itemView.context)
                    .load(item.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV)

            mNickTV.text = item.nick

            // -1 hides all tail icons, otherwise the index of the icon to show
            val attr = item.attr
            // Canceled takes priority over both approval flags. approve selects index 0 and
            // approvedAuthor selects index 1, following the order of mTailIcons.
            if (attr != null &&  attr.canceled == 1) {
                TailIconHelper.setter.setTailIcons(mTailIcons, -1)
            } else if (attr != null && attr.approve == 1) {
                TailIconHelper.setter.setTailIcons(mTailIcons, 0)
            } else if (attr != null && attr.approvedAuthor == 1) {
                TailIconHelper.setter.setTailIcons(mTailIcons, 1)
            } else {
                TailIconHelper.setter.setTailIcons(mTailIcons, -1)
            }

            // This is computed once per bind and captured by both click listeners below.
            val canceled = attr != null && attr.canceled == 1
            itemView.setOnClickListener {
                // A missing uid is handled like a canceled account and only shows the toast.
                if (canceled || item.uid == null) {
                    ToastUtils2.show(R.string.user_has_canceled)
                } else {
                    itemView.context.startActivity(Intent(itemView.context, PersonalHomePageActivity::class.java).apply {
                        putExtra("userInfo", AuthorInfoJsonConverter.convert(item))
                        // When the relation is unknown it is sent as 1, the same default the
                        // follow button uses.
                        putExtra("relation", item.relation ?: 1)
                    })
                }
            }

            when {
                // The intro wins over the publish text, and an empty string counts as missing. If
                // both are missing, the text view is hidden.
                !item.intro.isNullOrEmpty() -> {
                    mIntroOrPublishTV.visibility = View.VISIBLE
                    mIntroOrPublishTV.text = item.intro
                }
                !item.publish.isNullOrEmpty() -> {
                    mIntroOrPublishTV.visibility = View.VISIBLE
                    mIntroOrPublishTV.text = item.publish
                }
                else -> {
                    mIntroOrPublishTV.visibility = View.GONE
                }
            }

            FollowButtonHelper.setFollowState(mFollowCenterTV, item.relation ?: 1)
            mFollowCenterTV.setOnClickListener {
                // Since && binds tighter than ||, a canceled user who is still followed passes
                // through to the listener. A null uid always shows the toast.
                if (canceled && !item.isFollowed() || item.uid == null) {
                    ToastUtils2.show(R.string.user_has_canceled)
                } else {
                    // The requested state is the inverse of isFollowed, so a followed user
                    // produces an unfollow request.
                    item.uid?.toInt()?.let {appendUserId ->
                        mListener?.followOrUnfollow(appendUserId, !item.isFollowed())
                    }
                }
            }
        }
    }


}
