/*
 * Shows the fans contribution ranking. setData replaces the rows with the given SvrStarFans. Each
 * bind sets the rank number, a rise, same or down icon, the circle-cropped avatar, the nick and
 * the level icon. Tapping a row opens PersonalHomePageActivity for that fan, passing a UserInfo
 * built from the row and a from extra.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.model2.data.parse.SvrStarFans
import com.brirenix.hanju.model.net.bean.UserInfo
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 粉丝贡献榜：每行名次、升降、头像、昵称和等级；点一行打开那位粉丝的主页。
 */
class FansContributionAdapter : RecyclerView.Adapter<FansContributionAdapter.FansViewHolder>() {

    private val mList = mutableListOf<SvrStarFans>()

    /**
     * null (a failed load) empties the list.
     */
    fun setData(list: List<SvrStarFans>?) {
        mList.clear()
        list?.let { mList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FansViewHolder {
        return FansViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fans_contribution_item, parent, false))
    }

    override fun onBindViewHolder(holder: FansViewHolder, position: Int) {
        holder.bind(mList[position])
    }

    class FansViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rankTV: TextView = itemView.findViewById(R.id.fans_rank_tv)
        private val riseIV: ImageView = itemView.findViewById(R.id.fans_rise_iv)
        private val avatarIV: ImageView = itemView.findViewById(R.id.fans_avatar_iv)
        private val nickTV: TextView = itemView.findViewById(R.id.fans_nick_tv)
        private val levelIV: ImageView = itemView.findViewById(R.id.fans_level_iv)

        fun bind(fans: SvrStarFans) {
            rankTV.text = fans.index.toString()
            // The icon is picked by the sign of rise: 3 gives the rise icon, 0 the same icon, and
            // -2 the down icon.
            riseIV.setImageResource(when {
                fans.rise > 0 -> R.mipmap.fans_contribution_rise
                fans.rise == 0 -> R.mipmap.fans_contribution_same
                else -> R.mipmap.fans_contribution_down
            })
            Glide.with(itemView).load(fans.avatar).apply(RequestOptions.circleCropTransform()).into(avatarIV)
            nickTV.text = fans.nick
            Glide.with(itemView).load(fans.levelSimpleIcon).into(levelIV)
            itemView.setOnClickListener {
                val intent = Intent(it.context, PersonalHomePageActivity::class.java)
                // The profile page gets only uid, nick and avatar from the ranking. The other
                // UserInfo fields are fixed values.
                intent.putExtra("userInfo", UserInfo(fans.uid, fans.nick, fans.avatar, 99, 0, 0))
                // Marks the fans contribution list as the source of the visit.
                intent.putExtra("from", "fans_contribution")
                it.context.startActivity(intent)
            }
        }
    }
}
