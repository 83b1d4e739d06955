/*
 * Implements the chat invitation presenter with empty bodies. Every call is ignored, including
 * attaching a view and setting the action.
 */
package com.syrefen.chats.ui.chat.group

import com.syrefen.chats.ui.chat.messages.invitation.ChatInvitationPresenter
import com.syrefen.chats.ui.chat.messages.invitation.InvitationView

class NoOpGroupInvitation: ChatInvitationPresenter {
    override fun setOnAction(action: () -> Unit) {}
    override fun onDeclineClick() {}
    override fun onAcceptClick() {}
    override fun attachView(view: InvitationView) {}
    override fun detachView() {}
}
