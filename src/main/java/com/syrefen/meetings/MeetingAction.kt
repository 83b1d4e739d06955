/*
 * Names the actions that MeetingsNavigator passes into a MeetingDetailsKey.
 */
package com.syrefen.meetings

enum class MeetingAction {
    INVITE, REPLY, CHANGE
}
