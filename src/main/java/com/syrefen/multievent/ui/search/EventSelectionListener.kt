/*
 * Single-method callback, usable as a lambda, that receives a chosen event item.
 */
package com.syrefen.multievent.ui.search

import com.syrefen.multievent.ui.list.EventItem

internal fun interface EventSelectionListener {
    fun onEventSelected(eventItem: EventItem)
}
