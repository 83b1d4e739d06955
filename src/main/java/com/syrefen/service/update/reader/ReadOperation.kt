/*
 * Base class for one suspending read of event data. Subclasses implement load to return a typed
 * result. Equality and hashing depend only on the request.
 */
package com.syrefen.service.update.reader

import com.syrefen.service.update.EventDataRequest

abstract class ReadOperation<T : ReadOperation.Result2> constructor(val request: EventDataRequest) {

    interface Result2

    abstract suspend fun load(): T

    override fun hashCode(): Int {
        return request.hashCode()
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) {

            return true
        }

        // Comparing javaClass keeps different operation types on an equal request unequal. Their
        // hash codes still match, because hashCode uses only the request.
        if (javaClass != other?.javaClass) {

            return false
        }

        other as ReadOperation<*>

        if (request != other.request) {

            return false
        }

        return true
    }
}
