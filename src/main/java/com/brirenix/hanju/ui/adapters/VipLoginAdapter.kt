/*
 * Shows a single login row while the session is signed out and no row otherwise. show takes the
 * session state, and setVipLoginClickListener sets who receives the tap.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bsy.hz.R

/**
 * V享页顶部的登录入口：未登录时一行“登录”提示，登录后不显示。数据到达前也不显示。
 */
class VipLoginAdapter : DelegateAdapter.Adapter<VipLoginAdapter.LoginViewHolder>() {

    /**
     * Starts as signed in, so the row stays hidden until show reports the real state.
     */
    private var mIsLogin = true
    private var mListener: VipLoginClickListener? = null

    /**
     * isLogin is the session state: the entry shows only for a user who is not signed in.
     */
    fun show(isLogin: Boolean) {
        mIsLogin = isLogin
        notifyDataSetChanged()
    }

    fun setVipLoginClickListener(listener: VipLoginClickListener) {
        mListener = listener
    }

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    override fun getItemCount(): Int = if (mIsLogin) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginViewHolder {
        return LoginViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vip_login_item, parent, false))
    }

    override fun onBindViewHolder(holder: LoginViewHolder, position: Int) {
        // The tap reads mListener when it happens, so a listener set after binding is still used;
        // with none set, the tap does nothing.
        holder.loginTV.setOnClickListener { mListener?.onLoginClick() }
    }

    class LoginViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loginTV: View = itemView.findViewById(R.id.vip_login_tv)
    }

    interface VipLoginClickListener {
        fun onLoginClick()
    }
}
