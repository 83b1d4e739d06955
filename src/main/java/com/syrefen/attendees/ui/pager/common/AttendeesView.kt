/*
 * Shows a swipe-to-refresh paged list of attendees, with its content, placeholder and loading
 * states driven by an AttendeesViewModel. The view is its own lifecycle owner and view-model-store
 * owner through the flow owner delegates, so its LiveData observers follow that lifecycle. Call
 * setViewModel before reading screenName. It sets the placeholder, observes paging data, empty
 * state, load state and the reload signal, and wires the adapter, retry and refresh listeners.
 */
package com.syrefen.attendees.ui.pager.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.syrefen.attendees.R
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.FlowViewModelStoreOwner
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.meetings.ui.ContextInitializer
import com.syrefen.view.createLinearLayoutManager
import ui.binding.RefreshableListBinding

class AttendeesView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    ViewLifecycle, ScreenNamed, LifecycleOwner, ViewModelStoreOwner {

    /**
     * Must be set before reloadSignal emits, because that observer calls initialize on it with a
     * callback that opens meetings through the router.
     */
    lateinit var meetingsPresenter: ContextInitializer

    private lateinit var viewModel: AttendeesViewModel

    private val lifecycleOwner = FlowLifecycleOwner()
    private val viewModelStoreOwner = FlowViewModelStoreOwner()

    private val binding = RefreshableListBinding.inflate(LayoutInflater.from(context), this)

    init {
        fitsSystemWindows = true
        binding.run {
            refreshLayout.setColorSchemeResources(R.color.colorAccent)
            recyclerView.layoutManager = createLinearLayoutManager(context)
        }
    }

    /**
     * Reading this before setViewModel throws, since viewModel is lateinit.
     */
    override val screenName get() = viewModel.screenName

    override val lifecycle: Lifecycle get() = lifecycleOwner.lifecycle
    override val viewModelStore: ViewModelStore get() = viewModelStoreOwner.viewModelStore

    fun setViewModel(viewModel: AttendeesViewModel) {
        this.viewModel = viewModel

        viewModel.placeholder.run {
            binding.placeholderView.setTitle(title)
            binding.placeholderView.setDescription(description)
            binding.placeholderView.setIcon(icon)
        }

        binding.refreshLayout.isEnabled = viewModel.showErrors

        viewModel.pagingData.observe(this) {
            // submitData suspends, so it runs in a coroutine on this view's own lifecycle scope
            // and only while that lifecycle is started.
            lifecycleScope.launchWhenStarted {
                viewModel.adapter.submitData(it)
            }
        }
        viewModel.emptyState.observe(this) {
            // Each state shows at most one of the list and the placeholder. Idle and Errored hide
            // both and use the loading view, Loading shows the placeholder, and Finished shows the
            // list.
            when (it) {
                is PagingState.Idle -> {
                    binding.recyclerView.visibility = View.GONE
                    binding.placeholderView.visibility = View.GONE
                    binding.loadingView.showLoading()
                }
                is PagingState.Errored -> {
                    binding.recyclerView.visibility = View.GONE
                    binding.placeholderView.visibility = View.GONE
                    binding.loadingView.showError(it.error)
                }
                is PagingState.Loading -> {
                    binding.recyclerView.visibility = View.GONE
                    binding.placeholderView.visibility = View.VISIBLE
                    binding.loadingView.reset()
                }
                is PagingState.Finished -> {
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.placeholderView.visibility = View.GONE
                    binding.loadingView.reset()
                }
            }
        }

        viewModel.loadState.observe(this) {
            // Only a finished or failed load stops the refresh spinner, and Pending leaves it
            // running.
            when (it) {
                is LoadResult.Pending -> {}
                is LoadResult.Done, is LoadResult.Failed ->
                    binding.refreshLayout.isRefreshing = false
            }
        }

        viewModel.reloadSignal.observe(this) {
            meetingsPresenter.initialize(context) { viewModel.router.openMeetings() }
        }

        // The footer and the full-screen loading view share this retry action, which retries the
        // adapter's failed load.
        val onRetry: () -> Unit = { viewModel.adapter.retry() }

        binding.run {
            recyclerView.adapter = viewModel.adapter.withLoadStateFooter(RetryLoadStateAdapter(onRetry))
            loadingView.setRetryListener(onRetry)
            refreshLayout.setOnRefreshListener(RefreshListener(viewModel))
        }
    }
}
