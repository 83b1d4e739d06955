package com.syrefen.ui.schedule.regular.sessions

import com.minyushov.adapter.AdapterItem
import j2.Selectable

/**
 * The serverId, not the name, identifies a location.
 */
internal data class LocationItem(
    val serverId: Long,
    val name: String,
    override val isSelected: Boolean,
) : AdapterItem, Selectable
