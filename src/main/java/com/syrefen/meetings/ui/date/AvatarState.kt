/*
 * Models an avatar as hidden, or visible with a possibly null string.
 */
package com.syrefen.meetings.ui.date

sealed class AvatarState {
    object Hidden : AvatarState()
    data class Visible(val avatar: String?) : AvatarState()
}
