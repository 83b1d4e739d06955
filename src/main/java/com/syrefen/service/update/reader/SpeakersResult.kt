/*
 * Outcome of a speakers read: the attendee list or Empty.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.mobile.entities.Attendee

sealed class SpeakersResult : ReadOperation.Result2 {

    class Loaded(val speakers: List<Attendee>) : SpeakersResult()

    object Empty : SpeakersResult()
}
