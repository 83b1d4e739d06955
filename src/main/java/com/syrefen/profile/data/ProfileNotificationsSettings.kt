/*
 * Per event and profile, whether SMS, email and push notifications are on.
 */
package com.syrefen.profile.data

data class ProfileNotificationsSettings(
    val eventId: Long,
    val profileId: Long,
    val sms: Boolean,
    val email: Boolean,
    val push: Boolean
)
