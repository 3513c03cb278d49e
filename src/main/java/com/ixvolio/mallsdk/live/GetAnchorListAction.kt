/*
 * Sets the view model's isAnchor flag by checking whether the uid from AccountService appears
 * among the userIds in a successful anchor-list response.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.live.model.AnchorListResponse
import com.ixvolio.mallsdk.service.account.AccountService

internal class GetAnchorListAction(
        private val model: LivePlayViewModel,
        private val response: AnchorListResponse
) : () -> Unit {

    override operator fun invoke() {
        if (response.success200()) {
            response.data?.apply {
                // The current user is an anchor when listed among the anchors
                val uid = AccountService.getUid()
                // The uid is compared as a string, so uid 42 matches userId "42". Null data or a
                // failed response leaves isAnchor unchanged.
                model.isAnchor = filter { it.userId == uid.toString() }.isNotEmpty()
            }
        }
    }
}
