package com.syrefen.meetings.data

import com.syrefen.api.mobile.entities.Meeting as ApiMeeting

// Maps the API meeting status to the local one; null for an absent status.
fun mapStatus(status: ApiMeeting.Status?): Meeting.Status? = when (status) {
  // Each API status maps to the local constant of the same name.
  ApiMeeting.Status.WAIT_CONFIRMATION -> Meeting.Status.WAIT_CONFIRMATION
  ApiMeeting.Status.NEED_CONFIRMATION -> Meeting.Status.NEED_CONFIRMATION
  ApiMeeting.Status.CONFIRMED -> Meeting.Status.CONFIRMED
  ApiMeeting.Status.CANCELED -> Meeting.Status.CANCELED
  ApiMeeting.Status.FINISHED -> Meeting.Status.FINISHED
  else -> null
}
