/*
 * Drives a collapsing app-bar list of events from an EventsViewModel held in the Koin scope
 * "scope.events". The constructor wires up clicks, the adapter and the logo, then shows the loader
 * and observes uiState. A ListState with items fills the list and turns on the toolbar's scroll
 * flags. An empty ListState or a Header state toggles fades and the loadingView instead. While
 * loadingView shows progress or content, the toolbar is pinned by clearing its scroll flags.
 * onViewAppeared requests fresh events and repeats the request whenever appState reports
 * FOREGROUND.
 */
package com.syrefen.multievent.ui.list

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.PopupMenu
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import app.recycler.clearDecorations

import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ViewLifecycle
import com.syrefen.multievent.R
import com.syrefen.recyclerview.SectionItemDecoration
import com.syrefen.ui.widget.SpacingItemDecoration
import com.syrefen.view.createLinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.allenex.syrefen.services.app.AppState

import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named

import ui.bindings.CollapsingListBinding
import com.syrefen.view.hideWithCallback
import com.syrefen.view.showWithCallback

class EventsView : FrameLayout, ViewLifecycle, KoinComponent, LifecycleOwner {

    /**
     * Backs this view's LifecycleOwner implementation, and the uiState and appState observers are
     * bound to it.
     */
    private val lifecycleOwner = FlowLifecycleOwner()
    private val binding: CollapsingListBinding
    private val adapter = com.minyushov.adapter.SimpleItemAdapter<com.minyushov.adapter.AdapterItem>()
    /**
     * Resolved lazily from the scope created or reused under "scope.events"; the first access is
     * the uiState observe call at the end of the constructor.
     */
    private val viewModel: com.syrefen.multievent.ui.list.EventsViewModel by getKoin()
        .getOrCreateScope("scope.events", named("scope.events"))
        .inject()

    override val lifecycle get() = lifecycleOwner.lifecycle

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        binding = CollapsingListBinding.inflate(LayoutInflater.from(context), this)
        fitsSystemWindows = true

        // Setup the logo view if it's existed
        context.resources
            .getIdentifier("events_logo", "drawable", context.packageName)
            .takeIf { it != 0 }
            ?.also(binding.image::setImageResource)

        binding.contentBinding.root.setOnClickListener { viewModel.shareApp(context) }

        // The loadingView doubles as a retry button: it swaps the message for progress and asks
        // for another update.
        binding
            .loadingView
            .setOnClickListener {
                hideMessage()
                showLoader()
                viewModel.updateEvents(context)
            }

        binding
            .container
            .setOnClickListener { viewModel.openSearch(context) }

        // The popup menu is built from whatever menu resource the view model's brandRes holds.
        binding
            .container
            .setLongTouchListener { showMenu(viewModel.brandRes) }

        binding.list.layoutManager = createLinearLayoutManager(context)
        // Regular items open the tapped event, and placeholder items share the app.
        binding.list.adapter = com.minyushov.adapter.createAdapter(
            adapter,
            EventItemModule { item, _ -> viewModel.openEvent(context, item) },
            PlaceholderModule { _, _ -> viewModel.shareApp(context) }
        )

        // The loader is shown before observing, so progress stays visible until the first state
        // arrives.
        showLoader()
        viewModel.uiState.observe(this, Observer { item ->
            when (item) {
                is ListItem.ListState -> {
                    hideLoader()
                    hideMessage()
                    // For an empty list, titleText is hidden and the header is hidden only if a
                    // placeholder is set; the list is shown and the app bar is expanded, while the
                    // scroll flags are left as they were.
                    if (item.items.isEmpty()) {
                        fadeOutEmpty()
                        if (item.placeholder != null)
                            fadeOutHeader()
                        fadeInList()
                        expandAppBar()
                    } else {
                        fadeInEmpty()
                        fadeInHeader()
                        showData(item)
                    }
                }
                is ListItem.Header -> {
                    hideLoader()
                    fadeInList()
                    fadeInEmpty()
                    fadeInHeader()
                    showMessage(R.string.events_no_events)
                }
                else -> Unit
            }
        })
    }

    /**
     * Requests events right away, then again on each FOREGROUND value from appState.
     */
    override fun onViewAppeared() {
        viewModel.updateEvents(context)

        viewModel
            .appState
            .observe(this, Observer {
                if (it == AppState.FOREGROUND) {
                    viewModel.updateEvents(context)
                }
            })
    }

    /**
     * A flag value of 0 pins the collapsing toolbar; the params are reassigned so the view applies
     * the change.
     */
    private fun clearScrollFlags() {
        with(binding.collapsingToolbar) {
            val params = layoutParams as AppBarLayout.LayoutParams
            params.scrollFlags = 0
            layoutParams = params
        }
    }

    private fun enableScrollFlags() {
        with(binding.collapsingToolbar) {
            val params = layoutParams as AppBarLayout.LayoutParams
            // The toolbar scrolls away with the list but stops at its collapsed height.
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            layoutParams = params
        }
    }

    private fun fadeInList() {
        binding.list.showWithCallback()
    }

    private fun fadeOutEmpty() {
        binding.titleText.hideWithCallback()
    }

    private fun fadeInEmpty() {
        binding.titleText.showWithCallback()
    }

    private fun fadeOutHeader() {
        binding.contentBinding.root.hideWithCallback()
    }

    private fun fadeInHeader() {
        binding.contentBinding.root.showWithCallback()
    }

    private fun expandAppBar() {
        binding.appBar.setExpanded(true)
    }

    /**
     * Decorations are rebuilt in the setItems callback after the items are applied;
     * clearDecorations runs first so repeated states do not stack decorations.
     */
    private fun showData(data: ListItem.ListState) {
        adapter.setItems(data.items) {
            binding.list.apply {
                clearDecorations()

                // Pixel sizes come from the dp extension: at density 2.0, 8f and 2f become 16 px
                // and 4 px.
                val horizontalSpacing = 8f
                val verticalSpacing = 2f
                val spacing = SpacingItemDecoration(
                    horizontalSpacing.dp,
                    verticalSpacing.dp,
                    horizontalSpacing.dp,
                    verticalSpacing.dp
                )
                addItemDecoration(spacing)

                // A section decoration is added only when textLayout is present.
                data.textLayout?.run {
                    val textResId = mapOf(this)
                    addItemDecoration(
                        SectionItemDecoration(
                            this@EventsView.context,
                            textResId,
                            createAdapter(this@EventsView.context, data.theme)
                        )
                    )
                }

                ((data.textLayout?.first) ?: Int.MAX_VALUE)
                    .also { fadeInPosition -> addItemDecoration(EventsItemDecoration(this@EventsView.context, fadeInPosition)) }

                // If the list is still hidden, it is faded in only once it is about to draw with
                // the new items.
                doOnPreDraw {
                    if (visibility != VISIBLE) {
                        showWithCallback(200)
                    }
                }
            }
        }

        // Scrolling collapse is allowed only after data is shown; showLoader and showMessage turn
        // it off again.
        enableScrollFlags()
    }

    /**
     * Switches loadingView to its content panel and pins the toolbar.
     */
    private fun showMessage(messageId: Int) {
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.showContent()
        clearScrollFlags()
    }

    private fun showLoader() {
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.showProgress()
        clearScrollFlags()
    }

    private fun hideMessage() {
        // INVISIBLE keeps the loadingView's layout space, unlike GONE.
        binding.loadingView.visibility = View.INVISIBLE
        binding.loadingView.hideContent()
    }

    private fun hideLoader() {
        binding.loadingView.visibility = View.INVISIBLE
        binding.loadingView.hideProgress()
    }

    /**
     * Only the feedback and test ids trigger actions, but every click returns true and so counts
     * as handled.
     */
    private fun showMenu(menuRes: Int) {
        PopupMenu(context, binding.container)
            .apply {
                inflate(menuRes)
                setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.settings_feedback -> viewModel.sendFeedback(context)
                            R.id.settings_test -> viewModel.throwTestException()
                        }
                        return true
                    }
                })
            }
            .show()
    }
}

/**
 * Converts using the system display metrics and truncates: 2f at density 2.75 gives 5.5, then 5.
 */
private val Float.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics).toInt()
