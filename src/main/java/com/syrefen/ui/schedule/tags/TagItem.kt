/*
 * Row model for one event tag, with colour and selection flag.
 */
package com.syrefen.ui.schedule.tags

import com.minyushov.adapter.AdapterItem

data class TagItem(
    val eventId: Long,
    val id: Long,
    val name: String,
    val color: Int,
    val isSelected: Boolean
) : AdapterItem
