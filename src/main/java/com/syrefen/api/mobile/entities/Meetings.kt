/*
 * Wraps a meeting list and parses status strings.
 */
package com.syrefen.api.mobile.entities

class Meetings {
    lateinit var items: List<Meeting>
}

/**
 * Uses an exact, case-sensitive match on Status's wire names. Null, "None" or any other string,
 * for example "finished", gives NONE.
 */
fun parseMeetingStatus(status: String?): Meeting.Status {
    return when (status) {
        "NeedConfirmation" -> Meeting.Status.NEED_CONFIRMATION
        "WaitConfirmation" -> Meeting.Status.WAIT_CONFIRMATION
        "Confirmed" -> Meeting.Status.CONFIRMED
        "Canceled" -> Meeting.Status.CANCELED
        "Finished" -> Meeting.Status.FINISHED
        else -> Meeting.Status.NONE
    }
}
