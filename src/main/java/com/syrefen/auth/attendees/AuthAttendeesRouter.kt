package com.syrefen.auth.attendees

import com.syrefen.auth.base.RegRouter

/**
 * Router contract with the two next steps from the attendee list.
 */
internal interface AuthAttendeesRouter : RegRouter {

  fun openEnterPin()

  fun openEnterName()
}
