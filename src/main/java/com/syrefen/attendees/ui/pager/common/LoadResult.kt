/*
 * Outcome of a load: still pending, done, or failed with the error that caused it.
 */
package com.syrefen.attendees.ui.pager.common

sealed class LoadResult {

    object Pending : LoadResult()

    object Done : LoadResult()

    data class Failed(private val error: Throwable) : LoadResult() {
        override fun toString() = "Error(error=$error)"
    }
}
