/*
 * Room data that crosses intents as one Gson JSON string instead of field-by-field parcel writes.
 * writeToParcel and CREATOR must stay paired.
 */
package com.ixvolio.mallsdk.live.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A live room as the room list and the entering call give it. It travels in intents as its JSON.
 */
data class RoomInfo(
    val roomId: String? = null,
    val roomName: String? = null,
    val roomIcon: String? = null,
    val uid: Long = 0,
    val anchorId: String? = null,
    val anchorName: String? = null,
    val anchorFace: String? = null,
    var desc: String? = null,
    val isOnLive: Boolean? = null,
    val onlineCount: Int = 0,
    val likeNum: Int = 0,
    val liveSite: String? = null,
    val noticeMsg: String? = null,
    val hasLiveQa: Boolean = false,
    val followCoupon: FollowCoupon? = null,
    val sessionInfo_2: SessionInfo? = null,
    val recommendReplayInfo: SessionInfo? = null,
    val decalsInfoMap: Map<String, StickerItem>? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nested sessions, coupon and sticker map all go inside this one string, so no field order
        // has to match.
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RoomInfo> {
        /**
         * Reads back the single string writeToParcel wrote; any change to one side must match the
         * other.
         */
        override fun createFromParcel(source: Parcel): RoomInfo =
            Gson().fromJson(source.readString(), RoomInfo::class.java)

        /**
         * Slots start null, as Parcelable arrays expect.
         */
        override fun newArray(size: Int): Array<RoomInfo?> = arrayOfNulls(size)
    }
}
