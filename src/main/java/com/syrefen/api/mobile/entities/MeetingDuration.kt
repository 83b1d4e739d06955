/*
 * Holds the current meeting duration from the JSON key currentMeetingDuration; null if absent.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

data class MeetingDuration(
        @SerializedName("currentMeetingDuration")
        val meetingDuration: Long? = null)
