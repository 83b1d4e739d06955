package com.syrefen.ui.schedule.regular.sessions

import com.minyushov.adapter.g_2
import j2.Selectable

/**
 * The serverId, not the name, identifies a location.
 */
internal data class LocationItem(
    val serverId: Long,
    val name: String,
    override val isSelected: Boolean,
) : g_2, Selectable
