/*
 * Outcome of an event strings read: the loaded strings or Empty.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.content.entities.EventStrings

sealed class StringsResult : ReadOperation.Result2 {

    class Loaded(val strings: EventStrings) : StringsResult()

    object Empty : StringsResult()
}
