/*
 * Paging footer adapter that renders each load state with a PagingLoadingView.
 */
package com.syrefen.attendees.ui.pager.common

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import app.recycler.BoundViewHolder

class RetryLoadStateAdapter(
    private val onRetry: () -> Unit,
) : LoadStateAdapter<BoundViewHolder<PagingLoadingView>>() {

    /**
     * The same holder is rebound as the load state changes, so setState updates it in place.
     */
    override fun onBindViewHolder(holder: BoundViewHolder<PagingLoadingView>, loadState: LoadState) {
        holder.view.setState(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): BoundViewHolder<PagingLoadingView> {
        // The retry callback is wired once at creation, and every created footer shares it.
        val view = PagingLoadingView(parent.context).apply {
            setRetryListener(onRetry)
        }

        return BoundViewHolder(view)
    }
}
