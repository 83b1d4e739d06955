/*
 * Acts as the passive view for IntervalsSettingsPresenter: taps on the toolbar, error refresh,
 * retry button, day rows, placeholder and time ranges are forwarded to the presenter, which pushes
 * item lists and screen states back through the IntervalsSettingsView methods. Days are shown in a
 * horizontal list and the interval content in a vertical one, each fed by its own adapter.
 * onViewAppeared binds this view to the presenter and onViewDisappeared detaches it.
 */
package com.syrefen.meetings.ui.intervals

import app.ui.intervals.EdgeSpacingDecoration
import app.ui.intervals.IntervalDateAdapter
import app.ui.intervals.IntervalSpacingDecoration
import app.ui.intervals.PlaceholderAdapter
import app.ui.intervals.StatusHeaderAdapter
import app.ui.intervals.StatusIconAdapter
import app.ui.intervals.TimeRangeAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.meetings.MeetingsDrawableIds
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.view.createLinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.minyushov.adapter.createAdapter
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.SimpleItemAdapter
import app.binding.ListScreenBinding
import network.NetworkTypeResolver

internal class MeetingsIntervalsSettingsView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
	ConstraintLayout(context, attrs, defStyleAttr),
	IntervalsSettingsView,
	ViewLifecycle,
	ScreenNamed {
	/**
	 * Must be assigned before the view is attached or clicked, because every listener and
	 * lifecycle callback reads it and an early read throws UninitializedPropertyAccessException.
	 */
	lateinit var presenter: IntervalsSettingsPresenter

	override val screenName = "Meetings: Time for meetings"

	/**
	 * Passing this layout as the parent attaches the inflated children directly to it.
	 */
	private val binding = ListScreenBinding.inflate(LayoutInflater.from(context), this)
	/**
	 * One scroller is reused by every selectDay call; only its target position changes.
	 */
	private val scroller = SmoothScroller(context)
	private val daysAdapter = SimpleItemAdapter<AdapterItem>()
	/**
	 * Also handed to IntervalSpacingDecoration, so the vertical list's spacing is computed from
	 * the same items.
	 */
	private val intervalsAdapter = ItemAdapter<AdapterItem>()

	init {
		fitsSystemWindows = true

		with(binding) {
			toolbar.setNavigationOnClickListener { presenter.onBackClick() }

			errorView.setRefreshButtonOnClickListener { presenter.onLoad() }

			retryButton.setOnClickListener { presenter.onSaveClick() }

			recyclerView.layoutManager = createLinearLayoutManager(context, RecyclerView.HORIZONTAL)
			recyclerView.addItemDecoration(EdgeSpacingDecoration())

			recyclerView.adapter = createAdapter(
				daysAdapter,
				IntervalDateAdapter { item, _ -> presenter.onDayClick(item) })

			secondaryRecyclerView.layoutManager = createLinearLayoutManager(context)
			secondaryRecyclerView.addItemDecoration(IntervalSpacingDecoration(intervalsAdapter))

			// The delegate adapters share one item list; only the placeholder and time range
			// delegates report clicks.
			secondaryRecyclerView.adapter = createAdapter(
				intervalsAdapter,
				StatusHeaderAdapter(),
				StatusIconAdapter(),
				PlaceholderAdapter { _, _ -> presenter.onOpen() },
				TimeRangeAdapter(context) { item, _ -> presenter.onIntervalClick(item) })
		}
	}

	// region View implementation

	override fun setDays(items: List<AdapterItem>) = daysAdapter.setItems(items)

	override fun setIntervalsContent(items: List<AdapterItem>) = intervalsAdapter.setItems(items)

	/**
	 * Does nothing if the list's layout manager is not linear.
	 */
	override fun selectDay(position: Int) {
		val layoutManager = (binding.recyclerView.layoutManager as? LinearLayoutManager) ?: return

		// Waits for the next pre-draw so the visibility checks below use the layout produced by
		// the latest setDays.
		OneShotPreDrawListener.add(binding.recyclerView) {
			// Both calls return -1 when no day is fully visible, so any position above -1 then
			// scrolls; with days 2 to 5 fully visible, position 7 scrolls and position 4 does not.
			val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
			val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()

			// Scroll only when the day is not fully visible
			if (position < firstVisible || position > lastVisible) {
				scroller.targetPosition = position
				layoutManager.startSmoothScroll(scroller)
			}
		}
	}

	override fun showProgress() = fadeIn(binding.placeholderView)

	/**
	 * Shows the progress container with its spinner running and the error view hidden.
	 */
	override fun showEmpty() {
		with(binding) {
			loadingView.showProgress()
			progressContainer.visibility = View.VISIBLE
			loadingView.visibility = View.VISIBLE
			errorView.visibility = View.GONE
		}
	}

	/**
	 * Stops the spinner and hides the whole progress container, error view included.
	 */
	override fun showError() {
		with(binding) {
			loadingView.hideProgress()
			progressContainer.visibility = View.GONE
		}
	}

	override fun hideError() {
		binding.errorView.setIcon(MeetingsDrawableIds.errorIcon)
		binding.errorView.setTitle(MeetingsStrings.errorTitle)

		showErrorLayout()
	}

	/**
	 * The title reflects the current connection type, looked up from ConnectivityManager at the
	 * moment of the call.
	 */
	override fun enableSave() {
		with(binding) {
			errorView.setIcon(MeetingsDrawableIds.networkErrorIcon)
			errorView.setTitle(NetworkTypeResolver.errorTitle(
				NetworkTypeResolver.resolve(ContextCompat.getSystemService(context, ConnectivityManager::class.java)), context))
		}

		showErrorLayout()
	}

	override fun disableSave() {
		with(binding) {
			loadingView.hideProgress()
			progressContainer.visibility = View.GONE
		}
	}

	/**
	 * Only the positive button calls back into the presenter; the negative one just closes the
	 * alert.
	 */
	override fun hideProgress() {
		MaterialAlertDialogBuilder(context)
			.setMessage(MeetingsStrings.alertMessage)
			.setPositiveButton(MeetingsStrings.alertConfirm) { _, _ -> presenter.onSaveRequested() }
			.setNegativeButton(MeetingsStrings.alertCancel, null)
			.create()
			.show()
	}

	/**
	 * Both buttons call the presenter: yes applies the intervals to all, the negative button goes
	 * back.
	 */
	override fun scrollToSelection() {
		MaterialAlertDialogBuilder(context)
			.setMessage(MeetingsStrings.discardMessage)
			.setPositiveButton(MeetingsStrings.dialogYes) { _, _ -> presenter.onApplyIntervalsToAllAlertYesClick() }
			.setNegativeButton(MeetingsStrings.discardNegative) { _, _ -> presenter.onBack() }
			.create()
			.show()
	}

	override fun showSaveDialog() {
		MaterialAlertDialogBuilder(context)
			.setMessage(MeetingsStrings.saveMessage)
			.setPositiveButton(MeetingsStrings.dialogYes) { _, _ -> presenter.onConfirmSkipClick() }
			.setNegativeButton(MeetingsStrings.saveCancel, null)
			.create()
			.show()
	}

	/**
	 * The message is resolved from the connection type at call time, and the single OK button only
	 * closes the dialog.
	 */
	override fun showDialog() {
		with(MaterialAlertDialogBuilder(context)) {
			setMessage(NetworkTypeResolver.errorTitle(
				NetworkTypeResolver.resolve(ContextCompat.getSystemService(context, ConnectivityManager::class.java)), context))
			setPositiveButton(MeetingsStrings.networkErrorOk, null)
			create().show()
		}
	}

	override fun dismissDialog() {
		with(binding) {
			fadeIn(messageText)
			fadeIn(recyclerView)
			fadeIn(overlay)
		}
	}

	override fun hideKeyboard() {
		with(binding) {
			fadeIn(secondaryRecyclerView)
			fadeIn(retryButton)
		}
	}

	// endregion

	// region ViewLifecycle implementation

	override fun onViewAppeared() = presenter.bind(this)

	override fun onViewDisappeared() {
		presenter.detach()
	}

	// endregion

	// region Helpers

	private fun fadeIn(view: View) {
		// Cancelling first stops any running animation, so an earlier one cannot finish after this
		// one starts.
		view.animate().cancel()
		// Visibility is set when the animation starts and alpha rises from its current value, so a
		// view already at alpha 1 just becomes visible.
		view.animate()
			.withStartAction { view.visibility = View.VISIBLE }
			.alpha(1f)
	}

	/**
	 * The counterpart of showEmpty: same container, but with the error view shown instead of the
	 * loading view.
	 */
	private fun showErrorLayout() {
		with(binding) {
			progressContainer.visibility = View.VISIBLE
			errorView.visibility = View.VISIBLE
			loadingView.visibility = View.GONE
		}
	}

	/**
	 * Scrolling takes a constant 150 ms for any dx.
	 */
	private class SmoothScroller(context: Context) : LinearSmoothScroller(context) {
		/**
		 * LinearSmoothScroller also derives its deceleration time from this value, so the final
		 * slowdown no longer depends on distance either.
		 */
		override fun calculateTimeForScrolling(dx: Int) = 150
	}

	// endregion
}
