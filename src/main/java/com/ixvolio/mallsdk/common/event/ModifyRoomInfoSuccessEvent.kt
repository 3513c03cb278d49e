/*
 * Event object holding one RoomInfo reference, set when constructed and never reassigned.
 */
package com.ixvolio.mallsdk.common.event

import com.ixvolio.mallsdk.live.model.RoomInfo

class ModifyRoomInfoSuccessEvent(val roomInfo: RoomInfo) {

}
