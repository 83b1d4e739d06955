package com.syrefen.auth.attendees

import com.minyushov.adapter.AdapterItem

/**
 * Operations the presenter can call on the attendee screen: the list, error and confirm dialogs,
 * progress, and the sign-up button.
 */
internal interface AuthAttendeesScreen {

  fun showUsers(users: List<AdapterItem>)

  fun showError(errorMessage: CharSequence)

  fun showConfirmDialog()

  fun setProgressVisible(visible: Boolean)

  fun setSignUpButtonVisible(visible: Boolean)
}
