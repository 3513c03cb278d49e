/*
 * Observes the gain-gift response and, only when rescode is 0, passes the whole response to the
 * page router to open the star gift page.
 */
package com.brirenix.hanju.ui.activity

import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.model2.data.parse.SvrStarCreateGainGiftBean
import com.brirenix.hanju.model2.tools.data.DataObserver

class StarGiftCallback internal constructor(): DataObserver<SvrStarCreateGainGiftBean>() {
    override fun onData(data: SvrStarCreateGainGiftBean) {
        if (data.rescode == 0) {
            PageRouter.instance.openStarGift(data)
        }
    }
}
