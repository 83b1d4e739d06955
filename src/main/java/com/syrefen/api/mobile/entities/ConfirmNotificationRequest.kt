/*
 * Request body that names a notification id to confirm for an event and a profile.
 */
package com.syrefen.api.mobile.entities

class ConfirmNotificationRequest(
        private val id: String,
        private val eventId: Long,
        private val profileId: Long
)
