/*
 * Inline footer for paged lists that shows a progress indicator, or an error message with a retry
 * control. Callers either drive it directly with reset, showLoading and showError, or hand it a
 * Paging LoadState through setState. All hiding uses INVISIBLE rather than GONE, so the view keeps
 * its size between states.
 */
package com.syrefen.attendees.ui.pager.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.paging.LoadState
import com.syrefen.api.getErrorMessage
import databinding.PagingLoadingBinding

class PagingLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the layout with this view as its parent.
     */
    private val binding = PagingLoadingBinding.inflate(LayoutInflater.from(context), this)

    fun setRetryListener(action: () -> Unit) {
        binding.retryView.setOnClickListener { action() }
    }

    fun reset() {
        binding.errorText.text = null

        // Clears the error text and hides the error, retry and progress views.
        arrayOf(binding.errorView, binding.retryView, binding.progressView).forEach {
            it.visibility = View.INVISIBLE
        }
    }

    fun showError(error: Throwable) {
        // The message comes from the error through getErrorMessage with this view's context.
        binding.errorText.text = error.getErrorMessage(context)

        binding.errorView.visibility = View.VISIBLE
        binding.retryView.visibility = View.VISIBLE
        binding.progressView.visibility = View.INVISIBLE
    }

    fun showLoading() {
        binding.errorText.text = null

        binding.errorView.visibility = View.INVISIBLE
        binding.retryView.visibility = View.INVISIBLE
        binding.progressView.visibility = View.VISIBLE
    }

    /**
     * Maps a LoadState onto the views. Error shows the message and hides progress, Loading hides
     * the error and shows progress, and NotLoading hides both. Retry visibility is left as it was.
     */
    fun setState(state: LoadState) {
        if (state is LoadState.Error) {
            binding.errorText.text = state.error.getErrorMessage(context)
            binding.errorView.visibility = View.VISIBLE
        } else {
            binding.errorView.visibility = View.INVISIBLE
        }

        binding.progressView.visibility = if (state is LoadState.Loading) View.VISIBLE else View.INVISIBLE
    }
}
