/*
 * Pairs an event data request with the results that its read operations loaded.
 */
package com.syrefen.service.update.reader

import com.syrefen.service.update.EventDataRequest

class ReaderInput(

        val request: EventDataRequest,

        /**
        Loaded data
         */
        val data: Iterable<ReadOperation.Result2>)
