/*
 * Receives a rating submission response and shows a success toast only when its result code is 0;
 * any other code does nothing.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.bsy.hz.R

import io.reactivex.functions.Consumer

object RatingSubmitConsumer: Consumer<SvrBaseBean> {

    override fun accept(bean: SvrBaseBean) {
        if (bean.getRescode() == 0) {
            ToastUtils2.show(R.string.star_rating_success)
        }
    }

}
