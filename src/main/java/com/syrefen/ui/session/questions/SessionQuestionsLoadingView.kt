/*
 * Shows the loading footer for paged questions, with a progress indicator and an error row that
 * has a retry control. The show and hide calls touch separate views and do not affect each other,
 * so the caller decides which of them are visible together.
 */
package com.syrefen.ui.session.questions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.PagingLoadingBinding

internal class SessionQuestionsLoadingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = PagingLoadingBinding.inflate(LayoutInflater.from(context), this)

    fun setRetryAction(action: () -> Unit) {
        // Each call replaces the previous retry listener.
        binding.retryView.setOnClickListener { action() }
    }

    fun hideError() {
        // INVISIBLE keeps the error row's space in the layout, unlike the progress view, which
        // hideProgress sets to GONE.
        binding.errorView.visibility = INVISIBLE
    }

    fun hideProgress() {
        binding.progressView.visibility = GONE
    }

    fun showError(error: CharSequence) {
        binding.errorText.text = error
        binding.errorView.visibility = VISIBLE
    }

    fun showProgress() {
        binding.progressView.visibility = VISIBLE
    }
}
