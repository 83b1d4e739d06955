/*
 * Implements the interval picker screen as a vertical LinearLayout, forwarding retry, picker, menu
 * and submit events to the presenter. The presenter is attached when the view appears and detached
 * when it disappears, so it must be assigned before the view is shown or any listener fires. The
 * presenter calls the setters here to change the title, picker contents, load states, save button
 * and menu.
 */
package com.syrefen.meetings.ui.interval

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.IntervalPickerBinding
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.meetings.MeetingsLayoutIds
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.meetings.ResourceIds
import com.syrefen.meetings.ui.interval.picker.IntervalPicker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MeetingsIntervalSelectionView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IntervalSelectionView, ViewLifecycle,
    ScreenNamed {


    private val binding: IntervalPickerBinding

    override val screenName = "Meetings: Edit meeting time interval"
    /**
     * Set by the screen after construction; listeners read it only when they fire, so init can
     * register them first.
     */
    lateinit var presenter: IntervalSelectionPresenter


    init {
        binding = IntervalPickerBinding.inflate(LayoutInflater.from(context), this)
        fitsSystemWindows = true
        orientation = VERTICAL
        // Tapping the loading view retries the fetch.
        binding.loadingView.setOnClickListener { presenter.onLoad() }
        binding.intervalPicker.setOnSelectedIntervalChangedListener(
            object : IntervalPicker.SelectedIntervalListener {
                override fun onIntervalSelected(interval: IntervalPicker.Interval) {
                    // The presenter enables save only when start and end differ.
                    presenter.onIntervalChanged(interval.start, interval.end)
                }
            }
        )
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == ResourceIds.actionRemove) {
                presenter.onRemoveClick()

                return@setOnMenuItemClickListener true
            }
            return@setOnMenuItemClickListener false
        }
        binding.submitButton.setOnClickListener {
            // A null selection makes the tap do nothing.
            binding.intervalPicker.getSelectedInterval()?.let {
                presenter.onSaveClick(it.start, it.end)
            }
        }
    }

    /**
     * Attaching restarts state collection and the fetch; detaching below cancels them.
     */
    override fun onViewAppeared() = presenter.attachView(this)

    override fun onViewDisappeared() = presenter.detachView()

    override fun setDay(day: Date) {
        // The pattern comes from a string resource and formats in the device's default locale.
        binding.toolbar.title = SimpleDateFormat(resources.getString(MeetingsStrings.meetingIntervalDayFormat), Locale.getDefault())
            .format(day)
    }

    override fun setInterval(items: List<Date>) {
        binding.intervalPicker.setIntervals(items)
    }

    override fun showIntervalWithSelection(items: List<Date>, selectedStart: Date, selectedEnd: Date) {
        binding.intervalPicker.setIntervals(
            items, selectedStart, selectedEnd
        )
    }

    override fun showLoading() {
        binding.loadingView.hideContent()
        binding.loadingView.showProgress()
        binding.contentContainer.visibility = VISIBLE
    }

    override fun showContent() {
        binding.loadingView.hideProgress()
        binding.loadingView.hideContent()
        binding.contentContainer.visibility = GONE
        // Each running animation is cancelled before fading back to full opacity.
        binding.toolbar.animate().cancel()
        binding.toolbar.animate().alpha(1f)
        binding.container.animate().cancel()
        binding.container.animate().alpha(1f)
    }

    override fun showError() {
        binding.loadingView.hideProgress()
        binding.loadingView.showContent()
        binding.contentContainer.visibility = VISIBLE
        // Only the toolbar's opacity is restored here, not the container's.
        binding.toolbar.animate().cancel()
        binding.toolbar.animate().alpha(1f)
    }

    override fun setSaveButtonEnabled(enabled: Boolean) {
        binding.submitButton.isEnabled = enabled
    }

    override fun clearMenu() {
        // Clearing here and inflating in inflateMenu make the menu follow whether both selection
        // ends are set.
        binding.toolbar.menu.clear()
    }

    override fun inflateMenu() {
        binding.toolbar.inflateMenu(MeetingsLayoutIds.meetingsEmptyLayoutId)
    }

}
