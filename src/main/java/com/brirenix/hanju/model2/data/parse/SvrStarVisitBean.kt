/*
 * Wraps one non-null SvrStarTaskResult in stres, extending SvrBaseBean.
 */
package com.brirenix.hanju.model2.data.parse

import com.ralmeza.common.base.annotation.ServerData

@ServerData
data class SvrStarVisitBean(
        var stres: SvrStarTaskResult
) : SvrBaseBean()
