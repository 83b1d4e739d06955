/*
 * Android screen that shows the meeting date picker and forwards taps and picker selections to the
 * presenter, which drives it back through DateSelectionViewContract. The presenter must be
 * assigned before the view appears, because onViewAppeared attaches it and every click listener
 * calls it. One shared layout holds either the loading view or the error view. The toolbar, hint,
 * placeholder and content appear and vanish through alpha fades.
 */
package com.syrefen.meetings.ui.date

import android.content.Context
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.getSystemService
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.meetings.MeetingsDrawableIds
import com.syrefen.meetings.MeetingsStrings
import network.NetworkTypeResolver
import app.binding.MeetingDatePickerBinding

class MeetingDateSelectionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewLifecycle, DateSelectionViewContract, ScreenNamed {

    override val screenName: String = "Meetings: Select meeting time"

    /**
     * Inflates the layout directly into this LinearLayout, so the binding's views are children of
     * this view.
     */
    private val binding = MeetingDatePickerBinding.inflate(LayoutInflater.from(context), this)

    lateinit var presenter: DateSelectionPresenter

    /**
     * Each listener reads presenter only when it fires, so the lateinit field can be set after
     * construction but must be set before any tap.
     */
    init {
        fitsSystemWindows = true

        orientation = VERTICAL

        with(binding) {
            errorView.setRefreshButtonOnClickListener { presenter.onRefresh() }
            secondaryButton.setOnClickListener { presenter.onUnavailableDatesClicked() }
            primaryButton.setOnClickListener { presenter.onConfirm() }
            datePicker.setOnDaySelectedListener { presenter.onDaySelected(it) }
            datePicker.setOnTimeSelectedListener { presenter.onTimeSelected(it) }
        }
    }

    /**
     * Cancelling first stops a running fadeIn from overriding this fade. The view becomes
     * INVISIBLE only once alpha reaches 0, so it keeps its layout space.
     */
    private fun View.fadeOut() {
        animate().cancel()
        animate().alpha(0F).withEndAction { visibility = INVISIBLE }
    }

    /**
     * Visibility is set at the start so the view is drawn while its alpha rises to 1.
     */
    private fun View.fadeIn() {
        animate().cancel()
        animate().alpha(1F).withStartAction { visibility = VISIBLE }
    }

    /**
     * Pairs with onViewDisappeared: each appearance attaches the presenter and each disappearance
     * detaches it.
     */
    override fun onViewAppeared() {
        presenter.attach(this)
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
    }

    override fun onViewDisappeared() {
        presenter.detach()
    }

    override fun onViewWillDisappear() {
        super.onViewWillDisappear()
    }

    override fun showPlaceholder() {
        binding.placeholderView.fadeIn()
    }

    override fun setUnavailableDates(unavailableDates: MeetingDateSelection.UnavailableDates) {
        with(binding.secondaryButton) {
            when (unavailableDates) {
                // The label names the action the tap performs: while VISIBLE it offers to hide
                // the unavailable dates, while HIDDEN to show them.
                MeetingDateSelection.UnavailableDates.VISIBLE -> setText(resources.getString(MeetingsStrings.showUnavailableDates))
                MeetingDateSelection.UnavailableDates.HIDDEN -> setText(resources.getString(MeetingsStrings.hideUnavailableDates))
                else -> setText("")
            }
            // Runs for every value, so this call also reverses hideUnavailableDatesButton.
            visibility = VISIBLE
        }
    }

    override fun hideContent() {
        binding.contentFrame.fadeOut()
    }

    override fun disableConfirmButton() {
        binding.primaryButton.isEnabled = false
    }

    /**
     * Only the picker's avatar is cleared; the day and time lists stay as last set.
     */
    override fun clearSelection() {
        binding.datePicker.clearAvatar()
    }

    override fun hideUnavailableDatesButton() {
        // INVISIBLE rather than GONE, so the other views do not shift when the button hides.
        binding.secondaryButton.visibility = INVISIBLE
    }

    override fun enableConfirmButton() {
        binding.primaryButton.isEnabled = true
    }

    override fun showToolbar() {
        binding.toolbar.fadeIn()
    }

    override fun setHintStatus(status: MeetingDateSelection.Status) {
        with(binding) {
            // The image is enabled only for the two scheduled statuses. Any other status leaves
            // the title text and image unchanged.
            when (status) {
                MeetingDateSelection.Status.UNAVAILABLE_BY_USER -> {
                    titleView.setText(resources.getString(MeetingsStrings.hintUnavailableByUser))
                    imageView.fadeIn()
                    imageView.isEnabled = false
                }
                MeetingDateSelection.Status.UNAVAILABLE_BY_ATTENDEE -> {
                    titleView.setText(resources.getString(MeetingsStrings.hintUnavailableByAttendee))
                    imageView.fadeIn()
                    imageView.isEnabled = false
                }
                MeetingDateSelection.Status.MEETING_SCHEDULED_BY_USER -> {
                    titleView.setText(resources.getString(MeetingsStrings.hintScheduledByUser))
                    imageView.fadeIn()
                    imageView.isEnabled = true
                }
                MeetingDateSelection.Status.MEETING_SCHEDULED_BY_ATTENDEE -> {
                    titleView.setText(resources.getString(MeetingsStrings.hintScheduledByAttendee))
                    imageView.fadeIn()
                    imageView.isEnabled = true
                }
                else -> {}
            }
            // Runs for every status, so the title and divider appear even when no branch matched.
            titleView.fadeIn()
            divider.fadeIn()
        }
    }

    override fun hideHint() {
        with(binding) {
            titleView.fadeOut()
            imageView.fadeOut()
            divider.fadeOut()
        }
    }

    override fun showSelectedDate(date: String?) {
        binding.datePicker.showAvatar(date)
    }

    /**
     * The loading and error views share layout, so showing one hides the other.
     */
    override fun showLoading() {
        with(binding) {
            loadingView.showProgress()
            layout.visibility = VISIBLE
            loadingView.visibility = VISIBLE
            errorView.visibility = GONE
        }
    }

    /**
     * Hides the whole shared layout, and with it any error view on display.
     */
    override fun hideLoading() {
        with(binding) {
            loadingView.hideProgress()
            layout.visibility = GONE
        }
    }

    override fun showGenericError() {
        with(binding) {
            errorView.setIcon(MeetingsDrawableIds.genericErrorIcon)
            errorView.setTitle(MeetingsStrings.genericErrorTitle)
        }
        showError()
    }

    override fun showNetworkError() {
        with(binding) {
            errorView.setIcon(MeetingsDrawableIds.networkErrorIcon)
            // The title depends on the network type that NetworkTypeResolver reads from the
            // ConnectivityManager.
            errorView.setTitle(NetworkTypeResolver.errorTitle(NetworkTypeResolver.resolve(context.getSystemService<ConnectivityManager>()), context))
        }
        showError()
    }

    /**
     * Does the same as hideLoading: it stops the progress and hides the shared layout.
     */
    override fun hideInfo() {
        with(binding) {
            loadingView.hideProgress()
            layout.visibility = GONE
        }
    }

    override fun setDays(days: List<Day>) {
        binding.datePicker.setDays(days)
    }

    override fun setName(name: String) {
        binding.toolbar.title = name
    }

    override fun setTime(time: List<Time>) {
        binding.datePicker.setTime(time)
    }

    override fun showContent() {
        binding.contentFrame.fadeIn()
    }

    /**
     * The callers set the error icon and title before calling this, then the error view takes the
     * shared layout from the loading view.
     */
    private fun showError() {
        with(binding) {
            layout.visibility = VISIBLE
            errorView.visibility = VISIBLE
            loadingView.visibility = GONE
        }
    }
}
