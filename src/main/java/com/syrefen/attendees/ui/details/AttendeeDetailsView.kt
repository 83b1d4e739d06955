/*
 * Builds the attendee details screen as a vertical layout with a toolbar, a collapsible header
 * holding the tabs, and a view shifter that pages between tab views, and forwards user input to
 * the presenter. The presenter is reached through a lateinit property, so it must be assigned
 * before any click or lifecycle callback arrives. onViewAppeared attaches this view to the
 * presenter, which then drives it through the show and hide methods. Every tab change goes through
 * selectTab, which switches the shifted view, updates the app bar for it and reports the tab type
 * back to the presenter.
 */
package com.syrefen.attendees.ui.details

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.R
import com.syrefen.attendees.data.AttendeeHeaderData
import com.syrefen.flow.ViewLifecycle
import com.syrefen.pager.PagerTabLayout
import com.syrefen.pager.TabOffsetListener
import com.syrefen.pager.ViewShifterAdapter
import com.syrefen.view.applySystemBarsPadding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.allenex.syrefen.ui.common.behaviour.AppBarStateListener
import com.allenex.syrefen.ui.common.behaviour.ToolbarTitleOffsetListener
import com.allenex.syrefen.ui.common.options.OptionsPresenter
import ui.binding.AttendeeDetailsBinding
import com.syrefen.view.showWithCallback

@SuppressLint("ViewConstructor")
class AttendeeDetailsView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AttendeeDetailsContract2, ViewLifecycle {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and the
     * menu, photo, retry and lifecycle paths all read it.
     */
    lateinit var presenter: AttendeeDetailsPresenterApi

    private val binding: AttendeeDetailsBinding
    private val favoriteMenuItem: MenuItem
    private val adapter: ViewShifterAdapter<AttendeeDetailsTab>
    /**
     * Created once in init, so each showTabs call hands the header the same listener; a user tab
     * click selects with shift = true, while the selections made in showTabs and showLoadError use
     * false.
     */
    private val tabSelectedListener: (TabLayout.Tab) -> Unit

    init {
        orientation = VERTICAL
        applySystemBarsPadding()

        val inflater = LayoutInflater.from(context)
        binding = AttendeeDetailsBinding.inflate(inflater, this).apply {
            toolbar.inflateMenu(R.menu.m_favorite)
            toolbar.setOnMenuItemClickListener(::handleMenuItemClick)
            // The separator starts disabled and is enabled only in the showWithCallback callback,
            // which runs from an action queued on the view shifter.
            separator.isEnabled = false
            viewShifter.addPendingAction {
                separator.showWithCallback { separator.isEnabled = true }
            }
            headerView.setViewShifter(viewShifter)
            headerView.photoClickListener = { title, photo -> presenter.onPhotoClicked(title, photo) }
            headerView.setImage(null)
            appBar.addOnOffsetChangedListener(ToolbarTitleOffsetListener(toolbar, titleText, headerView.nameView))
            appBar.addOnOffsetChangedListener(TabOffsetListener(headerView.tabLayout))
            // Clearing both the outline provider and the state list animator removes the app bar's
            // elevation shadow, including the one AppBarLayout animates as it scrolls.
            appBar.outlineProvider = null
            appBar.stateListAnimator = null

            loadingView.setRetryListener { presenter.onRetryClicked() }
        }

        // The favorite item stays hidden until showFavorite makes it visible.
        favoriteMenuItem = binding.toolbar.menu.findItem(R.id.favorite_item).apply { isVisible = false }

        adapter = ViewShifterAdapter(binding.viewShifter)

        tabSelectedListener = { tab -> selectTab(tab.position, true) }
    }

    /**
     * Flips the checked state locally before reporting the new value, so a false item becomes true
     * and the presenter receives true; returns true only for the favorite item, leaving other
     * items unhandled.
     */
    private fun handleMenuItemClick(menuItem: MenuItem): Boolean =
        when (menuItem) {
            favoriteMenuItem -> {
                menuItem.isChecked = !menuItem.isChecked
                presenter.onFavoriteChanged(menuItem.isChecked)
                true
            }
            else -> false
        }

    override fun showMeetingErrorDialog(@StringRes string: Int) {
        MaterialAlertDialogBuilder(context)
            .setMessage(string)
            .setPositiveButton(R.string.ok, null)
            .setCancelable(false)
            .show()
    }

    /**
     * The adapter is switched first, so setAppBar sees the new shifted view and the tab type
     * reported to the presenter is that of the new item.
     */
    private fun selectTab(index: Int, shift: Boolean) {
        adapter.select(index)
        setAppBar(shift)
        presenter.setCurrentTab(adapter.getCurrentItem().type)
    }

    /**
     * Only shifted views that implement AppBarStateListener learn of the app bar state; any other
     * view is skipped by the safe cast.
     */
    private fun setAppBar(shift: Boolean) {
        with(binding) { (viewShifter.getView() as? AppBarStateListener)?.onStateChanged(appBar, shift) }
    }

    /**
     * Collapses the app bar and lets the tabs scroll until the header is collapsed.
     */
    fun collapseHeader() {
        binding.headerView.applyScrollBehaviour(PagerTabLayout.ScrollBehaviour.SCROLL_UNTIL_COLLAPSED)
        // The second argument turns off the animation, so the app bar collapses at once.
        with(binding.appBar) { setExpanded(false, false) }
    }

    /**
     * Follows whatever item the adapter last selected, not the value the presenter was told.
     */
    override val currentTab: AttendeeTabType
        get() = adapter.getCurrentItem().type

    override fun hideProgress() {
        // The loading view is reset before it is hidden, so a later showProgress starts from a
        // cleared state.
        binding.loadingView.reset()
        binding.loadingView.visibility = View.GONE
    }

    override fun showProgress() {
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.showLoading()
    }

    override fun showAttendee(header: AttendeeHeaderData) {
        binding.titleText.text = header.name
        binding.headerView.setData(header)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.headerView.tabLayout.requestLayout()
    }

    /**
     * detach is also called from onViewDisappeared, so the presenter can receive it more than once
     * for the same view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    override fun onViewAppeared() {
        presenter.attachView(this)
    }

    /**
     * Inside with, the unqualified call resolves to the view shifter's method first, not to this
     * view's override.
     */
    override fun onViewDestroyed() = with(binding.viewShifter) {
        onViewDestroyed()
    }

    override fun onViewDisappeared() = with(binding.viewShifter) {
        // The presenter is detached before the shifter is told that the view disappeared.
        this@AttendeeDetailsView.presenter.detach()
        onViewDisappeared()
    }

    override fun onViewWillDisappear() = with(binding.viewShifter) {
        onViewWillDisappear()
    }

    override fun hideFavorite() {
        favoriteMenuItem.isVisible = false
    }

    /**
     * isChecked is written only when it differs, so repeated updates with the same value leave the
     * item untouched.
     */
    override fun showFavorite(isChecked: Boolean) {
        favoriteMenuItem.isVisible = true
        if (favoriteMenuItem.isChecked != isChecked) {
            favoriteMenuItem.isChecked = isChecked
        }
    }

    /**
     * Only the loading view is made visible here; the tab content is not hidden.
     */
    override fun showError(throwable: Throwable) {
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.showError(throwable)
    }

    fun setName(name: String?) {
        binding.titleText.text = name
        binding.headerView.setName(name)
    }

    fun setOptionsMenuPresenter(presenter: OptionsPresenter) {
        binding.headerView.setOptionsMenuPresenter(presenter)
    }

    /**
     * With one tab the tab strip is hidden and the header scrolls freely. With more tabs the
     * adapter's current position is reused when it is not -1, so a position of 2 wins over a
     * defaultIndex of 0, and after a reset (-1) defaultIndex is used. The tab listener is attached
     * after setTabs and before selectTab, and the strip is shown last.
     */
    override fun showTabs(tabs: List<AttendeeDetailsTab>, defaultIndex: Int) {

        adapter.setItems(tabs)

        if (tabs.size == 1) {
            binding.headerView.hideTabLayout()
            selectTab(0, shift = false)
            binding.headerView.applyScrollBehaviour(PagerTabLayout.ScrollBehaviour.SCROLL)
        } else {
            // Try to restore the last active position, or use the default one passed by the presenter
            val index = adapter.getCurrentPosition().takeIf { it != -1 } ?: defaultIndex
            binding.headerView.setTabs(tabs, index)
            binding.headerView.setOnTabSelectedListener(tabSelectedListener)
            binding.headerView.applyScrollBehaviour(PagerTabLayout.ScrollBehaviour.SCROLL_UNTIL_COLLAPSED)
            selectTab(index, shift = false)
            binding.headerView.showTabLayout()
        }
    }

    /**
     * Hides the tabs and still reports tab 0's type to the presenter, then removes the whole pager
     * area from the layout.
     */
    override fun showLoadError() {
        binding.headerView.hideTabLayout()
        selectTab(0, shift = false)
        binding.viewShifter.visibility = View.GONE
    }
}
