/*
 * Turns a swipe-to-refresh gesture into a refresh of the view model's paging adapter.
 */
package com.syrefen.attendees.ui.pager.common

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class RefreshListener(
    private val viewModel: AttendeesViewModel
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        viewModel.adapter.refresh()
    }
}
