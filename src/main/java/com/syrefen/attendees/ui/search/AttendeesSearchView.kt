/*
 * Shows a searchable, paged list of attendees, with a placeholder and a loading view for the
 * states around it. The init block sets up input, list and loading view, but all view-model wiring
 * waits for setViewModel. Because viewModel is lateinit, a back press or a read of screenName
 * before that call throws. setViewModel sends typed text to the view model as the query, passes
 * paging data to the adapter through PagingObserver, and turns each SearchState into visibility of
 * list, placeholder and loading view. The view acts as its own LifecycleOwner and
 * ViewModelStoreOwner by delegating to FlowLifecycleOwner and FlowViewModelStoreOwner, so
 * lifecycleScope and the observers follow that lifecycle.
 */
package com.syrefen.attendees.ui.search

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import ui.binding.SearchListBinding
import com.syrefen.attendees.ui.pager.common.RetryLoadStateAdapter
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.FlowViewModelStoreOwner
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.applySystemBarsPadding
import com.syrefen.view.createLinearLayoutManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@SuppressLint("ViewConstructor")
class AttendeesSearchView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ViewLifecycle, ScreenNamed, LifecycleOwner, ViewModelStoreOwner {

    private val lifecycleOwner = FlowLifecycleOwner()

    private lateinit var viewModel: AttendeesSearchViewModel

    private val viewModelStoreOwner = FlowViewModelStoreOwner()
    private val binding: SearchListBinding = SearchListBinding.inflate(LayoutInflater.from(context), this)

    init {
        applySystemBarsPadding()
        // The lambda reads viewModel only when back is pressed, so registering it here before
        // setViewModel is allowed.
        binding.searchInput.doOnBackPressed { viewModel.router.goBack() }
        binding.recyclerView.layoutManager = createLinearLayoutManager(context)
        binding.loadingView.reset()
        binding.searchInput.focusInput()
    }

    override val screenName get() = viewModel.screenName

    override fun onViewAppeared() {
        super<ViewLifecycle>.onViewAppeared()
    }

    override fun onViewDestroyed() {
        super<ViewLifecycle>.onViewDestroyed()
    }

    /**
     * Hides the soft keyboard as the screen leaves. API 30 and newer use the window insets
     * controller, and older versions use InputMethodManager with this view's window token. Either
     * call is skipped when the controller or service is null.
     */
    override fun onViewDisappeared() {
        super<ViewLifecycle>.onViewDisappeared()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            ContextCompat.getSystemService(context, InputMethodManager::class.java)
                ?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun onViewWillDisappear() {
        super<ViewLifecycle>.onViewWillDisappear()
    }

    /**
     * Each call launches another input collection and adds more observers, so calling it twice
     * sends each query twice.
     */
    internal fun setViewModel(viewModel: AttendeesSearchViewModel) {
        this.viewModel = viewModel
        val placeholder = viewModel.placeholder
        binding.placeholderView.setDescription(placeholder.description)
        binding.placeholderView.setIcon(placeholder.icon)

        // The collection runs in this view's own lifecycleScope, so it ends with that lifecycle.
        binding.searchInput.input.onEach { viewModel.setQuery(it) }.launchIn(lifecycleScope)
        viewModel.data.observe(this, PagingObserver(viewModel, this))
        viewModel.state.observe(this) { state ->
            when (state) {
                is SearchState.Initial -> {
                    binding.recyclerView.isVisible = false
                    binding.placeholderView.isVisible = false

                    // The spinner appears only when the adapter holds no items yet.
                    if (viewModel.adapter.itemCount == 0) {
                        binding.loadingView.showLoading()
                    }
                }
                is SearchState.Error -> {
                    binding.recyclerView.isVisible = false
                    binding.placeholderView.isVisible = false
                    binding.loadingView.showError(state.error)
                }
                // Idle puts back the default placeholder text, because Empty may have replaced it
                // with its own description.
                SearchState.Idle -> {
                    binding.recyclerView.isVisible = false
                    binding.placeholderView.isVisible = true
                    binding.placeholderView.setDescription(viewModel.placeholder.description)
                    binding.loadingView.reset()
                }
                is SearchState.Empty -> {
                    binding.recyclerView.isVisible = false
                    binding.placeholderView.isVisible = true
                    binding.placeholderView.setDescription(state.description)
                    binding.loadingView.reset()
                }
                is SearchState.Loading -> {
                    binding.recyclerView.isVisible = true
                    binding.placeholderView.isVisible = false
                    binding.loadingView.reset()
                }
                else -> { }
            }
        }
        // The footer and the full-screen loading view share one lambda, and both retry the
        // adapter's failed load.
        val retry = { viewModel.adapter.retry() }
        binding.recyclerView.adapter = viewModel.adapter.withLoadStateFooter(RetryLoadStateAdapter(retry))
        binding.loadingView.setRetryListener(retry)
    }

    override val lifecycle: Lifecycle get() = lifecycleOwner.lifecycle

    override val viewModelStore: ViewModelStore get() = viewModelStoreOwner.viewModelStore
}
