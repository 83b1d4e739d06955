/*
 * Shows the meetings list screen and forwards every user action to MeetingsListPresenter. The
 * screen has a toolbar with a filter item, a RecyclerView of meeting and progress rows, a
 * free-time button, an action button and a container. The presenter must be assigned before the
 * view is attached or any listener fires, because attaching and every click handler read it. In
 * turn, the presenter drives the view through the MeetingsListView calls: fades for the list and
 * the container, two dialogs, new list content and the title.
 */
package com.syrefen.meetings.ui.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import app.binding.ActionScreenBinding
import app.recycler.clearDecorations
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.meetings.MeetingsLayoutIds
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.meetings.ResourceIds
import com.syrefen.recyclerview.SectionItemDecoration
import com.syrefen.view.createLinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.minyushov.adapter.SimpleItemAdapter
import com.minyushov.adapter.createAdapter
import com.minyushov.adapter.AdapterItem

class MeetingsView constructor(context: Context,
                               attrs: AttributeSet? = null,
                               defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr),
                                                        MeetingsListView,
                                                        ViewLifecycle,
                                                        ScreenNamed {

    /**
     * Reading this lateinit before it is assigned throws UninitializedPropertyAccessException,
     * which onAttachedToWindow or any click would trigger.
     */
    lateinit var presenter: MeetingsListPresenter

    override val screenName = "Meetings: My meetings"

    /**
     * Holds the row items. createAdapter below wraps it with the two modules, and setMeetings
     * feeds new items through it.
     */
    private val adapter = SimpleItemAdapter<AdapterItem>()

    private val binding: ActionScreenBinding = ActionScreenBinding
        .inflate(LayoutInflater.from(context), this)

    init {
        fitsSystemWindows = true
        orientation = LinearLayout.VERTICAL
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)

        with(binding) {
            toolbar.inflateMenu(MeetingsLayoutIds.meetingsListLayoutId)
            // The toolbar navigation button leaves for the menu.
            toolbar.setNavigationOnClickListener { presenter.onBackClicked() }
            // Only the filter item is consumed by returning true. Any other item returns false and
            // stays unhandled here.
            toolbar.setOnMenuItemClickListener {
                when {
                    it.itemId == ResourceIds.filterMenuItemId -> {
                        presenter.onFilterClicked()
                        true
                    }
                    else -> false
                }
            }

            recyclerView.layoutManager = createLinearLayoutManager(context)
            // Both modules route their callbacks to the presenter. Item clicks ignore the position
            // argument, and the progress row's click ignores both arguments.
            recyclerView.adapter = createAdapter(
                    adapter,
                    MeetingItemModule(clickAction = { item, _ -> presenter.onMeetingClicked(item) }),
                    MeetingsListModule(clickAction = { _, _ -> presenter.onSetFreeTimeClicked() })
            )

            // The "Set my free time" button and the progress row share one presenter entry point.
            buttonBinding.root.setOnClickListener { presenter.onSetFreeTimeClicked() }
            // The action button opens the filter, the same as the toolbar filter item.
            actionButton.setOnClickListener { presenter.onFilterClicked() }
        }
    }

    override fun showList() {
        // Cancelling first stops a running fade-out. The new animation starts from the current
        // alpha, so a half-faded list fades back in from where it stopped and becomes visible as
        // soon as it starts.
        binding.recyclerView.animate().cancel()
        binding.recyclerView.animate()
            .withStartAction { binding.recyclerView.visibility = VISIBLE }
            .alpha(1f)
    }

    override fun showNoMeetingsDialog() {
        // The negative button has no listener, so it only closes the dialog. Only the positive
        // button reaches the presenter.
        MaterialAlertDialogBuilder(context)
            .setTitle(MeetingsStrings.noMeetingsTitle)
            .setMessage(MeetingsStrings.noMeetingsMessage)
            .setPositiveButton(MeetingsStrings.openCalendar) { _, _ -> presenter.onOpenCalendar() }
            .setNegativeButton(MeetingsStrings.cancel, null)
            .create()
            .show()
    }

    override fun showEmptyState() {
        binding.recyclerView.animate().cancel()
        // Visibility becomes GONE only once alpha reaches 0, so the list finishes fading before it
        // leaves the layout.
        binding.recyclerView.animate()
            .withEndAction { binding.recyclerView.visibility = GONE }
            .alpha(0f)
    }

    override fun showContainer() {
        // Same cancel-then-animate pattern as the list, applied to `container`. This keeps
        // fade-ins and fade-outs from racing.
        binding.container.animate().cancel()
        binding.container.animate()
            .withStartAction { binding.container.visibility = VISIBLE }
            .alpha(1f)
    }

    override fun hideError() {
        binding.container.animate().cancel()
        // Fades the container out and then removes it with GONE, the reverse of showContainer.
        binding.container.animate()
            .withEndAction { binding.container.visibility = GONE }
            .alpha(0f)
    }

    override fun showSignInDialog() {
        // The retry button goes to the presenter's sign-in path.
        MaterialAlertDialogBuilder(context)
            .setMessage(MeetingsStrings.loadErrorMessage)
            .setPositiveButton(MeetingsStrings.retry) { _, _ -> presenter.onSignInClicked() }
            .setNegativeButton(MeetingsStrings.dismiss, null)
            .create()
            .show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with detachView below, so each time the view enters a window the presenter gets
        // it, and each time it leaves, the presenter is told.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun onViewAppeared() {
        presenter.onViewAppeared()
    }

    override fun setMeetings(data: MeetingsListContent) {
        // In the callback given to setItems, the old decorations are cleared before one built from
        // this update's headers is added.
        adapter.setItems(data.items) {
            binding.recyclerView.clearDecorations()
            binding.recyclerView.addItemDecoration(SectionItemDecoration(context, data.headers, createDividerDecoration(context)))
        }
    }

    override fun setTitle(title: String) {
        binding.toolbar.setTitle(title)
    }
}
