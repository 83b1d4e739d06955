/*
 * Shows session details under a collapsing app bar, with a header, a toolbar menu and a tab strip
 * that switches pages in a view shifter. Lifecycle callbacks bind and unbind the presenter and are
 * forwarded to the view shifter. The presenter pushes content and favorite state back, while tab
 * changes and menu clicks go to the presenter. The presenter property must be assigned before the
 * view appears or any tab or menu event arrives.
 */
package com.syrefen.ui.session

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.syrefen.flow.BackHandler
import com.syrefen.flow.ViewLifecycle
import com.syrefen.pager.PagerTabLayout
import com.syrefen.pager.TabOffsetListener
import com.syrefen.pager.ViewShifterAdapter
import com.syrefen.view.applySystemBarsPadding
import com.google.android.material.tabs.TabLayout
import com.allenex.syrefen.ui.common.behaviour.AppBarStateListener
import com.allenex.syrefen.ui.common.behaviour.ToolbarTitleOffsetListener
import binding2.SessionDetailsBinding2
import res.R
import com.syrefen.view.showWithCallback

class SessionDetailsView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), SessionDetailsScreen, ViewLifecycle, BackHandler {

    lateinit var presenter: SessionDetailsPresenterContract

    private val binding = SessionDetailsBinding2.inflate(LayoutInflater.from(context), this)
    /**
     * Stored once so every showContent call passes the same listener instance; tab picks made by
     * the user are animated.
     */
    private val onTabSelected: (TabLayout.Tab) -> Unit = { tab -> onTabChanged(tab.position, true) }
    private val viewShifterAdapter: ViewShifterAdapter<SessionDetailsTab>

    private val favoriteItem: MenuItem
    /**
     * Last nonzero app bar scroll range seen, so the layout listener reacts only to a change.
     */
    private var scrollRange = 0

    init {
        orientation = VERTICAL
        applySystemBarsPadding()
        // The divider starts disabled and is enabled only after the view shifter's pending action
        // has shown it.
        binding.dividerView.isEnabled = false
        binding.viewShifter.addPendingAction {
            binding.dividerView.showWithCallback {
                binding.dividerView.isEnabled = true
            }
        }

        viewShifterAdapter = ViewShifterAdapter(binding.viewShifter)

        binding.headerView.setViewShifter(binding.viewShifter)

        binding.toolbar.inflateMenu(R.menu.session_details)
        favoriteItem = binding.toolbar.menu.findItem(R.id.menu_item_favorite)
        binding.toolbar.setOnMenuItemClickListener { item -> onMenuItemSelected(item) }

        binding.appBarLayout.addOnOffsetChangedListener(
            ToolbarTitleOffsetListener(
                binding.toolbar,
                binding.titleView,
                binding.headerView.titleView
            )
        )
        binding.appBarLayout.addOnOffsetChangedListener(TabOffsetListener(binding.headerView.tabLayout))
        // Re-apply the app bar state to the current page once the scroll range becomes known or changes
        binding.appBarLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val totalScrollRange = binding.appBarLayout.totalScrollRange
            // A range of zero is skipped because nothing is collapsible yet; for layouts giving
            // ranges 0, 240, 240, the state is re-applied once, at 240.
            if (totalScrollRange > 0 && totalScrollRange != scrollRange) {
                scrollRange = totalScrollRange
                val view = binding.viewShifter.getView()
                (view as? AppBarStateListener)?.onStateChanged(binding.appBarLayout, false)
            }
        }
    }

    override fun showContent(data: SessionDetailsContent) {
        binding.titleView.setText(data.header.title)
        binding.headerView.setSession(data.header)

        viewShifterAdapter.setItems(data.tabs)
        // A single tab hides the strip, selects page 0 and uses SCROLL; with several tabs the
        // strip is shown and SCROLL_UNTIL_COLLAPSED is used.
        if (data.tabs.size == 1) {
            binding.headerView.hideTabLayout()
            onTabChanged(0, false)
            binding.headerView.applyScrollBehaviour(PagerTabLayout.ScrollBehaviour.SCROLL)
        } else {
            // A position the adapter still reports wins over the model's selectedTab; for example,
            // adapter at 2 and selectedTab 0 gives 2, while -1 falls back to 0.
            val selectedTab = viewShifterAdapter.getCurrentPosition().takeIf { it != -1 }
                ?: data.selectedTab
            binding.headerView.setTabs(data.tabs, selectedTab)
            binding.headerView.addTabSelectedListener(onTabSelected)
            binding.headerView.applyScrollBehaviour(PagerTabLayout.ScrollBehaviour.SCROLL_UNTIL_COLLAPSED)
            binding.headerView.showTabLayout()
            onTabChanged(selectedTab, false)
        }
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        return when {
            item == favoriteItem -> {
                // The checked state is toggled locally before being sent to the presenter.
                item.isChecked = !item.isChecked
                presenter.onFavoriteButtonChecked(item.isChecked)
                true
            }
            item.itemId == R.id.menu_item_add_to_calendar -> {
                presenter.onAddToCalendarClicked()
                true
            }
            else -> false
        }
    }

    private fun onTabChanged(position: Int, animated: Boolean) {
        // The page is selected first, so getView and getCurrentItem below refer to the new page.
        // The presenter then passes that tab to the model.
        viewShifterAdapter.select(position)

        val view = binding.viewShifter.getView()
        (view as? AppBarStateListener)?.onStateChanged(binding.appBarLayout, animated)

        presenter.onTabSelected(viewShifterAdapter.getCurrentItem())
    }

    override fun onBackPressed(): Boolean {
        // Hides the keyboard through the insets controller on API 30 and up and through
        // InputMethodManager below that. Returning false reports the press as not consumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            val inputMethodManager = ContextCompat.getSystemService(
                context, InputMethodManager::class.java
            )
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        }
        return false
    }

    override fun onViewAppeared() {
        // Called on every appearance; the presenter ignores a bind while it still holds a screen.
        presenter.bind(this)
        binding.viewShifter.onViewAppeared()
    }

    override fun onViewDestroyed() {
        presenter.unbind()
        binding.viewShifter.onViewDestroyed()
    }

    override fun onViewDisappeared() {
        binding.viewShifter.onViewDisappeared()
    }

    override fun onViewWillDisappear() {
        binding.viewShifter.onViewWillDisappear()
    }

    override fun setFavoriteButtonChecked(checked: Boolean) {
        // The write is skipped when the state already matches, as after a menu click has toggled
        // it.
        if (favoriteItem.isChecked != checked) {
            favoriteItem.isChecked = checked
        }
    }

    fun setTitle(title: String) {
        binding.titleView.setText(title)
        binding.headerView.setTitle(title)
    }
}
