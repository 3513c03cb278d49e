/*
 * Integer role codes for live-room users, kept as plain Int constants; the values are not
 * consecutive.
 */
package com.ixvolio.mallsdk.live.model

const val LIVE_ROOM_ROLE_OW : Int = 10 // 主播
const val LIVE_ROOM_ROLE_MANAGER : Int = 1 // 房间管理员
const val LIVE_ROOM_ROLE_NORMAL : Int = 0 // 普通用户
