/*
 * Supplies a new MeetingDetailsScopeModel, built with all default arguments, each time create is
 * called.
 */
package com.syrefen.meetings.ui

import com.syrefen.flow.ScopeModelProvider

class MeetingDetailsKey : ScopeModelProvider<MeetingDetailsScopeModel>() {
    override fun create(): MeetingDetailsScopeModel {
        return MeetingDetailsScopeModel()
    }
}
