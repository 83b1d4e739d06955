package com.syrefen.meetings.ui

import flow.h_2

/**
 * Supplies a fresh MeetingIntervalsScopeModel for the meetings list screen.
 */
class MeetingsListKey : h_2() {
    override fun a(): Any = MeetingIntervalsScopeModel()
}
