/*
 * Shows the schedule as one endless scrolling list with a floating month label and a date picker.
 * The presenter pushes a SessionsListState into showSessions, which replaces the adapter items,
 * rebuilds the list decorations and, on the first fill, restores a saved scroll position. Each
 * scroll event updates the month label and the overlay, and reports the date at the top of the
 * list back to the presenter. Tapping the month label opens a bottom-sheet calendar, and picking a
 * date there calls presenter.showDay. Both lateinit presenters must be set before the view appears
 * or the label is tapped; scrollToDate only works with the maps from the most recent showSessions.
 */
package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.recycler.clearDecorations
import app.schedule.ScheduleItem
import com.syrefen.ui.schedule.endless.sessions.ScheduleListPresenter.SchedulePosition
import com.syrefen.ui.schedule.regular.sessions.ScheduleItemDecoration
import binding2.EndlessScheduleMonthBinding
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.ui.schedule.common.view.StickyHeaderDecoration
import com.syrefen.ui.schedule.common.view.createAdapter
import com.syrefen.ui.schedule.common.view.endless.EndlessScheduleEventAdapter
import com.syrefen.ui.schedule.common.view.endless.EndlessScheduleFillerAdapter
import com.syrefen.ui.schedule.common.view.endless.EndlessScheduleReportAdapter
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleAdvImageAdapter
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleAdvTextAdapter
import com.syrefen.ui.schedule.endless.sessions.calendar.EndlessScheduleCalendarPresenter2
import com.syrefen.ui.schedule.endless.sessions.calendar.EndlessScheduleCalendarView
import com.syrefen.ui.schedule.tags.button.ScheduleFilterPresenter2
import com.syrefen.view.createLinearLayoutManager
import com.syrefen.view.slideInFromTop
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.AdapterItem
import res.Dimen
import res.StringIds
import java.util.Date
import com.syrefen.view.showWithCallback

internal class EndlessScheduleSessionsView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), ScheduleListPresenter, ViewLifecycle, ScreenNamed {

    override val screenName = "Schedule"

    lateinit var presenter: SessionsView
    lateinit var calendarPresenter: EndlessScheduleCalendarPresenter2
    private val binding: EndlessScheduleMonthBinding =
        EndlessScheduleMonthBinding.inflate(LayoutInflater.from(context), this)

    private val adapter = ItemAdapter<AdapterItem>()
    /**
     * Extra gap added by scrollToDate when the target item starts a month, so the item lands below
     * the month header.
     */
    private val topPadding = resources.getDimensionPixelOffset(Dimen.month_header_height)
    /**
     * Vertical line at the middle of the month label; updateStickyHeader compares the first
     * visible item's top against it.
     */
    private val shadowOffset = resources.getDimensionPixelOffset(Dimen.month_view_margin_top) +
        resources.getDimensionPixelOffset(Dimen.month_view_height) / 2

    /**
     * Maps a date to an adapter position for scrollToDate; it stays empty until the first
     * showSessions.
     */
    private var dateIndexes = emptyMap<Date, Int>()
    /**
     * Maps adapter position to month label. Lookups take the last matching key, which is the
     * nearest earlier month only if keys were inserted in ascending position order.
     */
    private var months = linkedMapOf<Int, String>()

    init {
        binding.monthView.setOnClickListener {
            // The calendar view is built in onCreate and reads calendarPresenter, so
            // calendarPresenter must be set before the first tap.
            object : BottomSheetDialog(context) {
                override fun onCreate(savedInstanceState: Bundle?) {
                    super.onCreate(savedInstanceState)
                    val calendarView = EndlessScheduleCalendarView(context).apply {
                        presenter = calendarPresenter
                        // A picked date moves the list through the presenter and then closes the
                        // sheet.
                        dateClickAction = {
                            this@EndlessScheduleSessionsView.presenter.showDay(it)
                            dismiss()
                        }
                        emptyDateClickAction = {
                            Toast.makeText(this.context, StringIds.no_sessions_on_date, Toast.LENGTH_SHORT).show()
                        }
                    }

                    setContentView(
                        calendarView,
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    )
                }
            }.show()
        }

        // The dy sign is passed on so the month label can animate in the direction of the scroll.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateStickyHeader(dy)
            }
        })

        binding.recyclerView.layoutManager = createLinearLayoutManager(context)
        // Report rows add a session and both advert row types remove one, each through the
        // presenter.
        binding.recyclerView.adapter = binding.recyclerView.createAdapter(adapter,
            favoriteClick = { item, state -> presenter.setSessionFavorite(item, state) },
            modules = arrayOf(
                EndlessScheduleEventAdapter(),
                EndlessScheduleReportAdapter { item, _ -> presenter.addSession(item) },
                RegularScheduleAdvImageAdapter { item, _ -> presenter.removeSession(item) },
                RegularScheduleAdvTextAdapter { item, _ -> presenter.removeSession(item) },
                EndlessScheduleFillerAdapter())
        )
    }

    override fun showSessions(data: SessionsListState) {
        dateIndexes = data.lastPositionByDate
        months = data.monthLabels

        // Read before setItems replaces the list. Only a fill into an empty adapter restores the
        // saved position and runs the entry animations; that covers the first load and the first
        // load after showError.
        val wasEmpty = adapter.itemCount == 0

        adapter.setItems(data.items) {
            // Clearing first stops decorations from stacking over repeated calls. The new
            // decorations hold this state's layouts.
            binding.recyclerView.clearDecorations()
            binding.recyclerView.addItemDecoration(ScheduleItemDecoration(context))
            binding.recyclerView.addItemDecoration(StickyHeaderDecoration(data.weekdayLayouts))
            binding.recyclerView.addItemDecoration(SessionHeaderDecoration(context, data.theme, data.monthLayouts))

            // Waiting for pre-draw lets the items lay out before scrollToPositionWithOffset runs.
            binding.recyclerView.doOnPreDraw {
                if (wasEmpty) {
                    (binding.recyclerView.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(data.savedPosition, data.savedOffset)
                    binding.recyclerView.slideInFromTop()
                    binding.monthView.showWithCallback()
                }
            }
        }
    }

    // ScheduleListPresenter
    override val scrollPosition: SchedulePosition?
        get() {
            // Records the first visible position, its top relative to the list padding with the
            // top margin removed, and a timestamp. Example: decorated top 120, margin 8 and
            // padding 40 give 72.
            val linearLayoutManager = binding.recyclerView.layoutManager as LinearLayoutManager

            val firstCompletelyVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
            // The result is null when no view is laid out at that position, such as in an empty
            // list.
            val firstVisibleView = linearLayoutManager.findViewByPosition(firstCompletelyVisiblePosition)
                ?: return null

            val viewTop = firstVisibleView.run {
                val topMargin = (layoutParams as? MarginLayoutParams)?.topMargin ?: 0
                linearLayoutManager.getDecoratedTop(firstVisibleView) - topMargin -
                    binding.recyclerView.paddingTop
            }

            return SchedulePosition(firstCompletelyVisiblePosition, viewTop, System.currentTimeMillis())
        }

    /**
     * A date missing from dateIndexes does nothing. Example: paddingTop 16, topPadding 48 and a
     * target at month start 30 give an offset of 64; position 0 keeps 16.
     */
    override fun scrollToDate(date: Date) {
        val position = dateIndexes[date] ?: -1
        if (position != -1) {
            val linearLayoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
            val startPadding = binding.recyclerView.paddingTop.let { basePadding ->
                if (position != 0 && months.containsKey(position)) basePadding + topPadding else basePadding
            }
            linearLayoutManager.startSmoothScroll(OffsetSmoothScroller(context, position, startPadding))
        }
    }

    override fun showEmpty() {
        binding.progressIndicator.visibility = View.GONE
    }

    /**
     * Clearing the items makes the next showSessions count as a first fill.
     */
    override fun showError() {
        adapter.setItems(emptyList())
        binding.overlayView.visibility = View.INVISIBLE
        binding.recyclerView.visibility = View.GONE
        binding.monthView.visibility = View.GONE
    }

    // ViewLifecycle
    override fun onViewAppeared() {
        // Attaching here lets the presenter push state once the view is on screen.
        presenter.attachPresenter(this)
    }

    override fun onViewDisappeared() {
        presenter.showLoading()
    }

    fun setFiltersButtonPresenter(presenter: ScheduleFilterPresenter2) {
        binding.filterView.presenter = presenter
    }

    private fun updateStickyHeader(dy: Int) {
        // The overlay shows only after the list has scrolled away from its very top.
        val offset = binding.recyclerView.computeVerticalScrollOffset()
        binding.overlayView.visibility = if (offset > 0) View.VISIBLE else View.INVISIBLE
        val linearLayoutManager = binding.recyclerView.layoutManager as LinearLayoutManager

        val firstCompletelyVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
        val firstVisibleView = linearLayoutManager.findViewByPosition(firstCompletelyVisiblePosition)

        if (firstVisibleView != null) {
            // Nearest month start at or before the first visible position. Example: with keys 0,
            // 25 and 60, position 30 gives 25.
            val key = months.keys.filter { firstCompletelyVisiblePosition >= it }.lastOrNull()
            if (key != null) {
                // When the first row has passed the middle of the label, the current month is
                // shown. Otherwise the label keeps the previous month, or the label at key 0 when
                // there is none. Example: key 25 with a top below the line shows month 0.
                if (firstVisibleView.top <= shadowOffset) {
                    months[key]?.let { binding.monthView.setText(it, dy >= 0) }

                } else {
                    months[months.keys.filter { key > it }.lastOrNull() ?: 0]
                        ?.let { binding.monthView.setText(it, dy >= 0) }
                }
            }
            // The date is only reported at the very top, or once the scroll offset passes the
            // first view's bottom. Only schedule entries carry a date.
            if (offset == 0 || offset > firstVisibleView.bottom) {
                val first = adapter.getItem(firstCompletelyVisiblePosition)
                if (first is ScheduleItem.ScheduleEntry) {
                    presenter.setSelectedDate(first.startDate)
                }
            }
        }
    }

    /**
     * Scrolls smoothly until the target's top sits offset pixels below the list start.
     */
    private class OffsetSmoothScroller(context: Context, targetPosition: Int, private val offset: Int) :
        LinearSmoothScroller(context) {

        init {
            setTargetPosition(targetPosition)
        }

        override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
            val dx = calculateDxToMakeVisible(targetView, horizontalSnapPreference)
            // Adding the offset leaves a gap above the target. Example: with a view top at 300, dy
            // is -300, and an offset of 64 makes it -236, so the view stops at 64.
            val dy = calculateDyToMakeVisible(targetView, verticalSnapPreference) + offset
            val distance = Math.sqrt((dx * dx + dy * dy).toDouble()).toInt()
            val time = calculateTimeForDeceleration(distance)
            // A zero time means there is no distance to travel, so the action is left unchanged.
            if (time > 0) {
                action.update(-dx, -dy, time, mDecelerateInterpolator)
            }
        }

        /**
         * Aligns the target's top edge, which the offset arithmetic in onTargetFound depends on.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
