/*
 * A singleton list entry with no data, which ButtonAdapterModule renders as its button row.
 */
package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.AdapterItem

object ButtonItem : AdapterItem
