/*
 * Sends one activity type, which Gson writes as "appUsage".
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

data class UserMetrics(private val activityType: ActivityType) {

    enum class ActivityType {
        @SerializedName("appUsage")
        APP_USAGE
    }
}
