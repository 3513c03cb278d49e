/*
 * Builds the star task screen as one vlayout DelegateAdapter that stacks six section adapters:
 * level, hit, a today-task title, daily tasks, a creative-task title and creative tasks.
 * setDialogType feeds the level and hit sections from a star detail, while the getters hand each
 * section to callers that load its data.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model2.data.parse.SvrStarDetail
import com.brirenix.hanju.utils.res.ResUtil
import com.bsy.hz.R

class StarTaskDelegateAdapter(manager: VirtualLayoutManager) : DelegateAdapter(manager) {

    private val mStarLevelAdapter = StarTaskLevelAdapter()
    private val mStarHitAdapter = StarHitAdapter()
    private val mTodayTaskTitleAdapter = StarTaskGroupTitleAdapter(ResUtil.getStringValue(
        R.string.today_task))
    private val mStarTaskAdapter = StarTaskAdapter()
    private val mCreativeTaskTitleAdapter = StarTaskGroupTitleAdapter(ResUtil.getStringValue(
        R.string.create_task))
    private val mCreativeTaskAdapter = CreativeTaskAdapter()

    /**
     * The addAdapter order is the top-to-bottom display order, so moving a line moves its section
     * on screen.
     */
    init {
        addAdapter(mStarLevelAdapter)
        addAdapter(mStarHitAdapter)
        addAdapter(mTodayTaskTitleAdapter)
        addAdapter(mStarTaskAdapter)
        addAdapter(mCreativeTaskTitleAdapter)
        addAdapter(mCreativeTaskAdapter)
    }

    /**
     * A null detail passes a null fan and a null star to both sections, and each chained call
     * binds the dialog type before setting the data.
     */
    fun setDialogType(dialogType: Int, svrStarDetail: SvrStarDetail?) {
        val starFan = svrStarDetail?.fan
        val star = svrStarDetail?.star
        mStarLevelAdapter.bindDialogType(dialogType).setData(starFan)
        mStarHitAdapter.bindDialogType(dialogType).setData(star, starFan)
    }

    /**
     * Gives callers direct access to this section so they can push data into it.
     */
    fun getStarLevelAdapter(): StarTaskLevelAdapter {
        return mStarLevelAdapter
    }

    fun getStarTaskAdapter(): StarTaskAdapter {
        return mStarTaskAdapter
    }

    fun getTodayTaskTitleAdapter(): StarTaskGroupTitleAdapter {
        return mTodayTaskTitleAdapter
    }

    fun getCreativeTaskTitleAdapter(): StarTaskGroupTitleAdapter {
        return mCreativeTaskTitleAdapter
    }

    fun getStarHitAdapter(): StarHitAdapter {
        return mStarHitAdapter
    }

    fun getCreativeTaskAdapter(): CreativeTaskAdapter {
        return mCreativeTaskAdapter
    }
}
