/*
 * Declares the calls the meeting details screen makes into its presenter. They cover binding and
 * unbinding, loading, the answer buttons, invite, chat, map and notifications, and typed input.
 */
package com.syrefen.meetings.ui.details

/**
 * What the meeting details screen tells its presenter.
 */
interface MeetingDetailsActions {

    fun bind(view: DetailsView)

    fun unbind()

    fun load()

    fun onAcceptClick()

    fun onRejectClick()

    fun onInviteClick()

    fun onCancelApproved()

    fun onConfirmClick()

    fun onOfferClick()

    fun onOpenChatClick()

    fun onAdvancedClick()

    fun onMapClick()

    fun onNotificationsToggled(enabled: Boolean)

    fun onInputChanged(input: String)

    fun onHintChanged(hint: String)
}
