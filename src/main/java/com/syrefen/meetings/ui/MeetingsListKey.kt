/*
 * Supplies a new MeetingIntervalsScopeModel each time create is called.
 */
package com.syrefen.meetings.ui

import com.syrefen.flow.ScopeModelProvider

class MeetingsListKey : ScopeModelProvider<MeetingIntervalsScopeModel>() {
    override fun create() = MeetingIntervalsScopeModel()
}
