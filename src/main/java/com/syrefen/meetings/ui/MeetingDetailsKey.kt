package com.syrefen.meetings.ui

import flow.h_2

/**
 * Supplies a fresh, empty scope model for the meeting details screen.
 */
class MeetingDetailsKey : h_2() {
    override fun a(): Any {
        return MeetingDetailsScopeModel()
    }
}
