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

/**
 * Hosts the attendees list as a view that is its own lifecycle and view-model store owner, so
 * LiveData observers and coroutines started here follow the flow's lifecycle rather than a
 * fragment's.
 */
class AttendeesView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    ViewLifecycle, ScreenNamed, LifecycleOwner, ViewModelStoreOwner {

    /**
     * Must be assigned before a reload signal arrives; an unset value throws when the reload
     * observer runs.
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
            attendeesView.layoutManager = context.createLinearLayoutManager()
        }
    }

    /**
     * Throws until setViewModel has been called, because viewModel is lateinit.
     */
    override fun getScreenName() = viewModel.screenName

    override fun getLifecycle(): Lifecycle = lifecycleOwner.lifecycle
    override fun getViewModelStore(): ViewModelStore = viewModelStoreOwner.viewModelStore

    fun setViewModel(viewModel: AttendeesViewModel) {
        this.viewModel = viewModel

        viewModel.placeholder.run {
            binding.emptyView.setTitle(title)
            binding.emptyView.setDescription(description)
            binding.emptyView.setIcon(icon)
        }

        // Pull-to-refresh is enabled only when the view model shows errors.
        binding.refreshLayout.isEnabled = viewModel.isShowErrors

        // Observers are bound to this view's own lifecycle, so they stop when the flow lifecycle
        // ends.
        viewModel.pagingData.observe(this) {
            lifecycleScope.c {
                viewModel.adapter.submitData(it)
            }
        }
        // Exactly one of the list and the empty view is visible in the Loading and Finished
        // states; Idle and Errored hide both and let the loading view take over.
        viewModel.emptyState.observe(this) {
            when (it) {
                is ListState.Idle -> {
                    binding.attendeesView.visibility = View.GONE
                    binding.emptyView.visibility = View.GONE
                    binding.loadingView.showLoading()
                }
                is ListState.Errored -> {
                    binding.attendeesView.visibility = View.GONE
                    binding.emptyView.visibility = View.GONE
                    binding.loadingView.showError(it.error)
                }
                is ListState.Loading -> {
                    binding.attendeesView.visibility = View.GONE
                    binding.emptyView.visibility = View.VISIBLE
                    binding.loadingView.hide()
                }
                is ListState.Finished -> {
                    binding.attendeesView.visibility = View.VISIBLE
                    binding.emptyView.visibility = View.GONE
                    binding.loadingView.hide()
                }
            }
        }

        // The refresh spinner stops on both success and failure, and stays as it is while pending.
        viewModel.loadState.observe(this) {
            when (it) {
                is LoadResult.Pending -> {}
                is LoadResult.Done, is LoadResult.Failed ->
                    binding.refreshLayout.isRefreshing = false
            }
        }

        viewModel.reloadSignal.observe(this) {
            meetingsPresenter.initialize(context) { viewModel.router.openMeetings() }
        }

        // One retry action is shared by the footer and the full-screen error, so both retry the
        // same adapter.
        val onRetry: () -> Unit = { viewModel.adapter.retry() }

        binding.run {
            attendeesView.adapter = viewModel.adapter.B(RetryLoadStateAdapter(onRetry))
            loadingView.setOnRetryListener(onRetry)
            refreshLayout.setOnRefreshListener(RefreshListener(viewModel))
        }
    }
}
