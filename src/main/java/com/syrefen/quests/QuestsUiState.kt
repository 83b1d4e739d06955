/*
 * Screen states: empty; content with a title, a highlight flag and adapter items; or failure
 * carrying the error.
 */
package com.syrefen.quests

import com.minyushov.adapter.AdapterItem

internal sealed class QuestsUiState {

    internal object Empty : QuestsUiState()

    /**
     * Content state.
     */
    internal class Content(
        val title: String,
        val highlighted: Boolean,
        val items: List<AdapterItem>) : QuestsUiState()

    /**
     * Error state.
     */
    internal class Failure(val throwable: Throwable) : QuestsUiState()
}
