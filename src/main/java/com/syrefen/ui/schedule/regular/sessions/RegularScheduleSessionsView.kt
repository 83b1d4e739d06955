/*
 * Shows a schedule screen built from three lists: a horizontal row of locations, a horizontal row
 * of days whose items are sized to fill the row, and a vertical list of sessions with sticky
 * section headers. User actions in every list go to the presenter. The presenter pushes state back
 * through the SessionsView methods such as showState, setDays and setLocations. The presenter must
 * be assigned before the view is attached, because attaching calls attachView and each click
 * lambda reads it. After each update, the location and day rows fade in or out and then register
 * their ScrollToSelectedOnDraw helper.
 */
package com.syrefen.ui.schedule.regular.sessions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.clearDecorations
import app.schedule.SectionedItems
import binding2.ScheduleFilterBinding
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.ui.schedule.common.view.StickyHeaderDecoration
import com.syrefen.ui.schedule.common.view.createAdapter
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleAdvImageAdapter
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleAdvTextAdapter
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleEventAdapter
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleFillerAdapter
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleReportHolder
import com.syrefen.ui.schedule.tags.button.ScheduleFilterPresenter2
import com.syrefen.ui.widget.PositionSpacingDecoration
import com.syrefen.view.createLinearLayoutManager
import d2.Dimen
import kotlin.math.roundToInt
import com.syrefen.view.showWithCallback

class RegularScheduleSessionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    SessionsView,
    ViewLifecycle,
    ScreenNamed {

    override val screenName: String = "Schedule"

    /**
     * The layout is inflated with this view as its parent, so every child list is reached through
     * binding.
     */
    private val binding = ScheduleFilterBinding.inflate(LayoutInflater.from(context), this)

    private val daysAdapter = com.minyushov.adapter.SimpleItemAdapter<com.minyushov.adapter.AdapterItem>()
    private val locationsAdapter = com.minyushov.adapter.ItemAdapter<com.minyushov.adapter.AdapterItem>()
    private val sessionsAdapter = com.minyushov.adapter.ItemAdapter<com.minyushov.adapter.AdapterItem>()

    private val locationsHelper: ScrollToSelectedOnDraw
    private val daysHelper: ScrollToSelectedOnDraw

    /**
     * This must be set before attach or any click, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SessionsPresenter

    init {
        with(binding.speakersList) {
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
            setHasFixedSize(true)
            addItemDecoration(
                PositionSpacingDecoration(
                    0,
                    resources.getDimensionPixelSize(Dimen.locationsSpacing)
                )
            )
            // The item's position is ignored, and only the clicked item reaches the presenter.
            adapter = com.minyushov.adapter.createAdapter(
                locationsAdapter,
                LocationAdapter { item, _ -> presenter.onLocationClicked(item) }
            )
        }
        with(binding.tagsList) {
            // This layout manager sizes each day item as a share of the row width, as set through
            // setVisibleCount.
            layoutManager = DaysLayoutManager(context, RecyclerView.HORIZONTAL)
            setHasFixedSize(true)
            adapter = com.minyushov.adapter.createAdapter(
                daysAdapter,
                DayAdapter(context) { item, _ -> presenter.onDayClicked(item) }
            )
        }

        // The helpers are built only after both rows have their layout manager and adapter.
        locationsHelper = ScrollToSelectedOnDraw(binding.speakersList, locationsAdapter, true)
        daysHelper = ScrollToSelectedOnDraw(binding.tagsList, daysAdapter, false)

        with(binding.sessionsList) {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The footer shows only once the list has scrolled away from the top. An
                    // offset of 0 hides it.
                    binding.footerView.visibility =
                        if (recyclerView.computeVerticalScrollOffset() <= 0) INVISIBLE else VISIBLE
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                }
            })
            layoutManager = createLinearLayoutManager(context)
            // The lambda toggles a filter by its checked state. The image and text ad holders both
            // report onFilterCleared.
            adapter = createAdapter(
                sessionsAdapter,
                { item, checked -> presenter.setFilterEnabled(item, checked) },
                RegularScheduleReportHolder { item, _ -> presenter.onFilterClicked(item) },
                RegularScheduleAdvImageAdapter { item, _ -> presenter.onFilterCleared(item) },
                RegularScheduleAdvTextAdapter { item, _ -> presenter.onFilterCleared(item) },
                RegularScheduleFillerAdapter(),
                RegularScheduleEventAdapter()
            )
        }
    }

    override fun showState(data: SectionedItems) {
        // This is read before setItems, because the count changes once the new items are applied.
        val wasEmpty = sessionsAdapter.itemCount == 0
        sessionsAdapter.setItems(data.items) {
            // All decorations are rebuilt on every update, so sticky headers come from the new
            // data and do not stack on top of old ones.
            binding.sessionsList.clearDecorations()
            binding.sessionsList.addItemDecoration(ScheduleItemDecoration(context))
            binding.sessionsList.addItemDecoration(
                StickyHeaderDecoration(
                    data.headers,
                    true
                )
            )
            // Only the first fill of an empty list reveals it. This waits for the next pre-draw,
            // after the new items are laid out.
            if (wasEmpty)
                OneShotPreDrawListener.add(binding.sessionsList) {
                    binding.sessionsList.showWithCallback()
                }
        }
    }

    override fun showEmpty() {
        // This resets to the top and hides the footer, matching the scroll listener's rule for an
        // offset of 0.
        binding.sessionsList.scrollToPosition(0)
        binding.footerView.visibility = INVISIBLE
    }

    override fun showContent() {
        binding.progressIndicator.visibility = GONE
    }

    override fun showError() {
        // Without the completion callback, the decorations and reveal from showState are not
        // redone here.
        sessionsAdapter.setItems(emptyList())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is attached on every attach to the window.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Each detach from the window calls presenter.onRefresh.
        presenter.onRefresh()
    }

    override fun onViewAppeared() {
        presenter.onViewAppeared()
    }

    override fun onViewDisappeared() {
        presenter.onViewDisappeared()
    }

    override fun setDays(days: List<DayItem>) {
        (binding.tagsList.layoutManager as DaysLayoutManager).setVisibleCount(days.size)
        // The visible count is set before the items, so the next layout sizes day items for the
        // new count.
        daysAdapter.setItems(days) {
            // Empty days fade the row out and then set it GONE. Otherwise the row becomes VISIBLE,
            // fades in, and registers the helper.
            OneShotPreDrawListener.add(binding.tagsList) {
                if (days.isEmpty()) {
                    binding.tagsList.animate().alpha(0f)
                        .withEndAction { binding.tagsList.visibility = GONE }
                } else {
                    binding.tagsList.visibility = VISIBLE
                    binding.tagsList.animate().alpha(1.0f)
                    daysHelper.registerPreDrawListener()
                }
            }
        }
    }

    fun setFiltersButtonPresenter(presenter: ScheduleFilterPresenter2) {
        binding.filterView.presenter = presenter
    }

    override fun setLocations(locations: List<LocationItem>) {
        // Cancelling first stops a pending fade-out, whose end action would otherwise hide the row
        // after new locations arrive.
        binding.speakersList.animate().cancel()
        locationsAdapter.setItems(locations) {
            OneShotPreDrawListener.add(binding.speakersList) {
                if (locations.isEmpty()) {
                    binding.speakersList.animate().alpha(0f)
                        .withEndAction { binding.speakersList.visibility = GONE }
                } else {
                    binding.speakersList.visibility = VISIBLE
                    binding.speakersList.animate().alpha(1.0f)
                    locationsHelper.registerPreDrawListener()
                }
            }
        }
    }

    /**
     * Forces every child's width or height to itemSize, so a chosen number of items fills the row.
     */
    private class DaysLayoutManager(
        context: Context,
        @RecyclerView.Orientation orientation: Int = RecyclerView.VERTICAL,
        reverseLayout: Boolean = false
    ) : LinearLayoutManager(context, orientation, reverseLayout) {

        /**
         * With the default of 1, a single item spans the whole row.
         */
        private var visibleCount = 1f

        /**
         * For example, a row 1000 wide with 4 days gives 250 per item. With 7 days the count
         * becomes 4.5, so 1000 / 4.5 rounds to 222.
         */
        private val itemSize: Int
            get() = ((if (orientation == RecyclerView.HORIZONTAL) width else height) /
                visibleCount).roundToInt()

        private fun applyItemSize(p: RecyclerView.LayoutParams) = p.apply {
            if (orientation == RecyclerView.HORIZONTAL) {
                width = itemSize
            } else {
                height = itemSize
            }
        }

        /**
         * Params whose width differs from itemSize fail this check, so RecyclerView rebuilds them
         * through generateLayoutParams, which applies the size.
         */
        override fun checkLayoutParams(params: RecyclerView.LayoutParams) =
            super.checkLayoutParams(params) && params.width == itemSize

        override fun generateDefaultLayoutParams() =
            applyItemSize(super.generateDefaultLayoutParams())

        override fun generateLayoutParams(layoutParams: ViewGroup.LayoutParams) =
            applyItemSize(super.generateLayoutParams(layoutParams))

        // up to five days share the whole size; with more, a half item stays visible at the edge
        fun setVisibleCount(count: Int) {
            // For example, 3 days give 3.0 and each takes a third, while 8 days give 4.5.
            visibleCount = if (count <= 5) count.toFloat() else 4.5f
        }
    }
}
