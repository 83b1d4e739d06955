/*
 * One location choice keyed by server id, with its name and its selection.
 */
package com.syrefen.ui.schedule.regular.sessions

import com.minyushov.adapter.AdapterItem


data class LocationItem(
    val serverId: Long,
    val name: String,
    override val isSelected: Boolean,
) : AdapterItem, Selectable
