/*
 * Sealed set of three action kinds, Invite, Apply and Offer, each carrying whether its action is
 * enabled.
 */
package com.syrefen.meetings.ui.details

internal sealed class ActionState(open val isActionEnabled: Boolean) {

    data class Invite(override val isActionEnabled: Boolean) : ActionState(isActionEnabled)

    data class Apply(override val isActionEnabled: Boolean) : ActionState(isActionEnabled)

    data class Offer(override val isActionEnabled: Boolean) : ActionState(isActionEnabled)
}
