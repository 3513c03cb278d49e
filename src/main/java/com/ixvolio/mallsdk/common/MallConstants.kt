/*
 * Holds the shared preference key names and the live-room share link. The link is built from
 * HostUtils.H5_HOST when this object loads, and a room id is appended after roomId=.
 */
package com.ixvolio.mallsdk.common

import com.ixvolio.mallsdk.common.net.HostUtils

object MallConstants {

    const val USER_INFO = "user_info"

    const val JUMP_CONFIG = "jump_config"

    const val PREFERENCE_IDOLYC = "preference_idolyc"

    const val SHOP_NUM = "shop_num"

    const val SDK_TYPE = "sdk_type"

    const val HANJU_UID = "hanju_uid"

    /**
     * 直播间分享链接
     */
    val LIVE_ROOM_SHARE_URL = HostUtils.H5_HOST + "/#/pages/liveBroadCastRoom/LiveBroadCastRoom?roomId="

}
