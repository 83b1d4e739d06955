/*
 * Callbacks the invitation presenter drives: show an error, enable or disable the buttons.
 */
package com.syrefen.chats.ui.chat.messages.invitation

interface InvitationView {

  fun showError(error: CharSequence)

  fun enableButtons()

  fun disableButtons()
}
