/*
 * Defines the closed set of row kinds for the locations list. Each kind is an AdapterItem drawn by
 * its own adapter module in the modules package.
 */
package com.syrefen.meetings.ui.locations.list

import com.minyushov.adapter.AdapterItem

sealed class LocationListItem : AdapterItem {

    object ProgressItem : LocationListItem()

    data class Location(
        val id: Long?,
        val name: String,
        val isSelected: Boolean
    ) : LocationListItem()

    data class HeaderLocal(val isEmpty: Boolean) : LocationListItem()

    object AddLocationItem : LocationListItem()

    object FooterItem : LocationListItem()
}
