/*
 * Screen contract that toggles empty, loading and error states and shows tags as adapter items.
 */
package com.syrefen.ui.schedule.tags

import com.minyushov.adapter.AdapterItem

interface TagsView {

    fun showEmptyState()

    fun hideEmptyState()

    fun showLoading()

    fun showErrorMessage(messageId: Int)

    fun hideLoading()

    fun showError()

    fun hideError()

    fun showTags(tags: List<AdapterItem>)
}
