/*
 * Paging progress for a list: idle, loading, finished, or errored with its cause.
 */
package com.syrefen.attendees.ui.pager.common

sealed class PagingState {

    object Finished : PagingState()

    object Loading : PagingState()

    data class Errored(val error: Throwable) : PagingState() {
        override fun toString() = "Error(error=$error)"
    }

    object Idle : PagingState()
}
