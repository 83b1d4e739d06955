/*
 * Presenter contract behind the invitation accept and decline buttons, bound to an InvitationView.
 */
package com.syrefen.chats.ui.chat.messages.invitation

interface ChatInvitationPresenter {

  fun setOnAction(action: () -> Unit)

  fun onDeclineClick()

  fun onAcceptClick()

  fun attachView(view: InvitationView)

  fun detachView()
}
