/*
 * Two independent loads, the pay display and the privileges, each go into its own public
 * UIResourceLiveData through LiveDataLoader with a VipApi call. Pages observe the fields directly,
 * and either load can run without the other.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.ViewModel
import com.brirenix.hanju.model2.data.parse.SvrPrivilegesBean
import com.brirenix.hanju.model2.data.parse.SvrVipPayBean
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.VipApi
import com.brirenix.hanju.network.loader.LiveDataLoader

/**
 * The V享 pay page's data and the privileges page's data, as the server gives them.
 */
class VipViewModel : ViewModel() {

    val vipPayLiveData = UIResourceLiveData<SvrVipPayBean>()

    val privilegesLiveData = UIResourceLiveData<SvrPrivilegesBean>()

    fun loadVipPayDisplayData() {
        LiveDataLoader.load(vipPayLiveData, LiveDataLoader.LoadRequest { ServiceFactory.create(VipApi::class.java).getVipPayDisplay() })
    }

    fun loadPrivilegesData() {
        LiveDataLoader.load(privilegesLiveData, LiveDataLoader.LoadRequest { ServiceFactory.create(VipApi::class.java).getPrivileges() })
    }
}
