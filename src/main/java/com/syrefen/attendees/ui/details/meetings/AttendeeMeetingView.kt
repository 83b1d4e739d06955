/*
 * Shows an attendee's meetings as a RecyclerView list built from several adapter modules, together
 * with a loading indicator and confirmation dialogs. Row clicks and dialog buttons are all routed
 * to the MeetingDetailsPresenter, and the view attaches itself to that presenter when it appears.
 * presenter and meetingsPresenter are lateinit and must be assigned before any click, dialog
 * button or onViewAppeared runs, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.syrefen.attendees.ui.details.meetings

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.attendees.R
import com.syrefen.flow.ViewLifecycle
import com.syrefen.ui.widget.SpacingItemDecoration
import com.syrefen.view.createLinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.behaviour.AppBarStateListener
import com.allenex.syrefen.ui.common.behaviour.setBehaviourEnabled
import com.allenex.syrefen.ui.common.options.OptionsSource
import com.syrefen.meetings.ui.ContextInitializer
import com.minyushov.adapter.SimpleItemAdapter
import com.minyushov.adapter.createAdapter
import com.minyushov.adapter.AdapterItem
import ui.binding.ListLoadingBinding

internal class AttendeeMeetingView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr),
    MeetingsView,
    ViewLifecycle,
    AppBarStateListener {

    private val binding = ListLoadingBinding.inflate(LayoutInflater.from(context), this)
    private val adapter = SimpleItemAdapter<AdapterItem>()
    /**
     * Property initializers run in declaration order, so binding already exists when its
     * RecyclerView is passed in here.
     */
    private val waitConfirmationModule = WaitConfirmationModule(binding.recyclerView)

    lateinit var presenter: MeetingDetailsPresenter
    lateinit var meetingsPresenter: ContextInitializer

    init {
        with(binding.recyclerView) {
            // The delete button module and DeleteAdapterModule both lead to onDeleteClicked, and
            // attendee rows and meeting rows both lead to onAttendeeClicked with the item id.
            adapter = createAdapter(
                this@AttendeeMeetingView.adapter,
                waitConfirmationModule,
                ButtonAdapterModule { _, _ -> presenter.onDeleteClicked() },
                AttendeeAdapterModule { item, _ -> presenter.onAttendeeClicked(item.id) },
                MeetingsAdapter { item, _ -> presenter.onAttendeeClicked(item.id) },
                RemovableAdapterModule { item, _ -> presenter.onItemRemoved(item.id) },
                DeleteAdapterModule { presenter.onDeleteClicked() },
                EmptyAdapterModule(),
                MeetingListAdapterModule(),
            )

            layoutManager = createLinearLayoutManager(context)

            // Left, right and bottom share one spacing value, while the top uses a separate
            // dimension.
            val space = resources.getDimensionPixelOffset(R.dimen.attendee_meeting_spacing)
            val leadingSpace = resources.getDimensionPixelOffset(R.dimen.attendee_meeting_top_spacing)

            addItemDecoration(
                SpacingItemDecoration(
                    left = space,
                    top = leadingSpace,
                    right = space,
                    bottom = space,
                ),
            )
        }
    }

    fun setOptionsModel(model: OptionsSource) {
        waitConfirmationModule.optionsMenuModel = model
    }

    /**
     * The callback given to meetingsPresenter routes back into presenter.onRetryClicked, so any
     * retry is handled by the details presenter.
     */
    override fun showIntervalsAlert() {
        meetingsPresenter.initialize(context) { presenter.onRetryClicked() }
    }

    /**
     * The collapsed flag is ignored, and the app bar behaviour is re-enabled on every state
     * change.
     */
    override fun onStateChanged(appBar: AppBarLayout, collapsed: Boolean) {
        appBar.setBehaviourEnabled(enabled = true)
    }

    /**
     * Replaces the whole list content with the given items.
     */
    override fun showItems(items: List<AdapterItem>) {
        adapter.setItems(items)
    }

    /**
     * Shows the loading view while a request runs and hides the list with INVISIBLE rather than
     * GONE, so the container keeps its layout size.
     */
    override fun hideLoading() {
        with(binding) {
            loadingView.showProgress()
            container.visibility = View.INVISIBLE
        }
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    override fun showMessage(message: CharSequence) {
        MaterialAlertDialogBuilder(context, 0)
            .setMessage(message)
            .setPositiveButton(R.string.attendee_meeting_message_ok, null)
            .create()
            .show()
    }

    /**
     * Shows an edit confirmation dialog; only the positive button calls presenter.onEditClicked,
     * and cancel just dismisses it.
     */
    override fun showLoading() {
        MaterialAlertDialogBuilder(context, 0)
            .setMessage(R.string.attendee_meeting_edit_message)
            .setPositiveButton(R.string.attendee_meeting_edit_confirm) { _, _ -> presenter.onEditClicked() }
            .setNegativeButton(R.string.attendee_meeting_edit_cancel, null)
            .create()
            .show()
    }

    /**
     * Restores the list and hides the loading view, reversing hideLoading.
     */
    override fun close() {
        with(binding) {
            loadingView.hideProgress()
            container.visibility = View.VISIBLE
        }
    }

    /**
     * Shows a start confirmation dialog whose positive button calls presenter.onStart.
     */
    override fun showError() {
        MaterialAlertDialogBuilder(context, 0)
            .setMessage(R.string.attendee_meeting_start_message)
            .setPositiveButton(R.string.attendee_meeting_start_confirm) { _, _ -> presenter.onStart() }
            .setNegativeButton(R.string.attendee_meeting_start_cancel, null)
            .create()
            .show()
    }

    /**
     * Attaches this view to the presenter first and then hides the soft keyboard.
     */
    override fun onViewAppeared() {
        presenter.attachView(this)
        // Below API 30 the keyboard is hidden through InputMethodManager with this view's window
        // token; from API 30 the view's WindowInsetsController hides the IME insets, and nothing
        // happens if that controller is null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ContextCompat.getSystemService(context, InputMethodManager::class.java)
                ?.hideSoftInputFromWindow(windowToken, 0)
        } else {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        }
    }

    /**
     * Reports the disappearance to the presenter through onLocationClicked.
     */
    override fun onViewDisappeared() {
        presenter.onLocationClicked()
    }

    /**
     * Inner class, so its callbacks can reach this view's presenter; cancel maps to onItemClicked
     * with the item id, and the chat action maps to onStop.
     */
    private inner class WaitConfirmationModule(container: RecyclerView) :
        AttendeeMeetingItemWaitConfirmation.Module(container) {

        override fun onCancelMeeting(item: MeetingListItem) {
            presenter.onItemClicked(item.id)
        }

        override fun onChatMessage(item: MeetingListItem) {
            presenter.onStop()
        }
    }
}
