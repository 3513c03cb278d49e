/*
 * Shows at most one card row, and only show decides whether it is there; the account from
 * setUserAccount only changes what the row says. Each bind reads the nickname from the session and
 * derives the state line and the level text from the stored account. Either setter redraws the
 * card with the latest values of both.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.model2.data.parse.SvrVipPayBean
import com.bsy.hz.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * V享页的会员卡：登录后显示昵称、V享等级和到期日；未登录或数据到达前不显示。
 */
class VipCardInfoAdapter : DelegateAdapter.Adapter<VipCardInfoAdapter.CardViewHolder>() {

    /**
     * False until show(true), so the card stays hidden until the host reports a signed-in session.
     */
    private var mShow = false
    private var mVnjoy: SvrVipPayBean.Vnjoy? = null

    /**
     * isLogin is the session state: the card shows only for a signed-in user.
     */
    fun show(isLogin: Boolean) {
        mShow = isLogin
        notifyDataSetChanged()
    }

    fun setUserAccount(vnjoy: SvrVipPayBean.Vnjoy?) {
        mVnjoy = vnjoy
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    override fun getItemCount(): Int = if (mShow) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vip_card_info_item, parent, false))
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.nickTV.text = UserSession.getNickName()
        val vnjoy = mVnjoy
        // No account or no expiry (0) means the user has never opened V享.
        if (vnjoy == null || vnjoy.expire <= 0) {
            holder.stateTV.setText(R.string.vip_card_not_open)
        } else {
            // expire is treated as milliseconds since the epoch, as Date expects, and is shown as
            // year-month-day in the China locale; the formatter is created anew on each bind.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(vnjoy.expire))
            holder.stateTV.text = holder.itemView.context.getString(R.string.vip_card_expire, date)
        }
        // The level name shows only when at equals 1. In every other case, including when there is
        // no account, the text is cleared so that a reused row shows no old level.
        holder.levelTV.text = if (vnjoy != null && vnjoy.at == 1) vnjoy.levelName else ""
    }

    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nickTV: TextView = itemView.findViewById(R.id.vip_card_nick_tv)
        val levelTV: TextView = itemView.findViewById(R.id.vip_card_level_tv)
        val stateTV: TextView = itemView.findViewById(R.id.vip_card_state_tv)
    }
}
