/*
 * Declares the display calls made on the locations list: progress, error, empty or content state,
 * and setting rows.
 */
package com.syrefen.meetings.ui.locations.list

import com.minyushov.adapter.AdapterItem

interface LocationsListView {

    fun showProgress()
    fun hideProgress()

    fun setItems(items: List<AdapterItem>)

    fun showEmptyState()
    fun showContent()

    fun showError()
    fun hideError()
}
