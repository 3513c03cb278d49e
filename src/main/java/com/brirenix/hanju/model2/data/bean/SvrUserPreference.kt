/*
 * Server data bean wrapping one SvrPreference object for a user.
 */
package com.brirenix.hanju.model2.data.bean

import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.ralmeza.common.base.annotation.ServerData

@ServerData
data class SvrUserPreference(
        var preference: SvrPreference
): SvrBaseBean() {
}
