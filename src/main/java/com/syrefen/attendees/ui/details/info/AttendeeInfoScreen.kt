package com.syrefen.attendees.ui.details.info

import com.allenex.syrefen.ui.common.widget.ActionSheetDialog
import com.minyushov.adapter.AdapterItem

/**
 * View side of the info tab, driven by the presenter.
 */
internal interface AttendeeInfoScreen {

    /**
     * Shows an empty state view.
     */
    fun showEmptyState()

    /**
     * Hides an empty state view.
     */
    fun hideEmptyState()

    /**
     * Shows the item list.
     */
    fun showList()

    /**
     * Hides the item list.
     */
    fun hideList()

    /**
     * Updates the item list with new items.
     */
    fun showItems(items: List<AdapterItem>)

    /**
     * Shows an action sheet dialog.
     */
    fun showActionSheet(builder: ActionSheetDialog.Builder)
}
