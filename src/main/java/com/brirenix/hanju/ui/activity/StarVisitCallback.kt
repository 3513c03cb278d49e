/*
 * Observes the star visit response and, only when rescode is 0, hands its stres value to the page
 * router's handleStres together with the argument 3.
 */
package com.brirenix.hanju.ui.activity

import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.model2.data.parse.SvrStarVisitBean
import com.brirenix.hanju.model2.tools.data.DataObserver

class StarVisitCallback internal constructor(): DataObserver<SvrStarVisitBean>() {
    override fun onData(data: SvrStarVisitBean) {
        if (data.rescode == 0) {
            PageRouter.instance.handleStres(data.stres, 3)
        }
    }
}
