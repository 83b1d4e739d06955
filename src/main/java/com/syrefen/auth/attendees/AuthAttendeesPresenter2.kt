package com.syrefen.auth.attendees

import com.syrefen.auth.base.RegPresenterApi

/**
 * Presenter contract that the attendee view calls for its attach, sign-up and row-click events.
 */
internal interface AuthAttendeesPresenter2 : RegPresenterApi {

  fun attachView(view: AuthAttendeesScreen)

  fun onSignUpClicked()

  fun onAttendeeClicked(attendee: Item)
}
