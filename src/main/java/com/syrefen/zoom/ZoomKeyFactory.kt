/*
 * Builds ZoomKey objects for ExtraNavigator by passing the event id, title, meeting id and
 * optional password straight through.
 */
package com.syrefen.zoom

import com.syrefen.ExtraNavigator

internal class ZoomKeyFactory : ExtraNavigator {

    override fun createExtraKey(
        eventId: Long,
        title: String,
        meetingId: String,
        meetingPassword: String?
    ) = ZoomKey(eventId, title, meetingId, meetingPassword)
}
