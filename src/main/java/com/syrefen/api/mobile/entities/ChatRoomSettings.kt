/*
 * Pairs a room id with a push-notification level, and Gson reads and writes each level under its
 * lowercase key.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

class ChatRoomSettings(private val roomId: String, private val mobilePushNotifications: NotificationSettings) {

    enum class NotificationSettings {
        @SerializedName("default")
        DEFAULT,

        @SerializedName("all")
        ALL,

        @SerializedName("mentions")
        MENTIONS,

        @SerializedName("nothing")
        NOTHING
    }

}
