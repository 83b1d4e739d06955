/*
 * Shows the favorite sessions in a RecyclerView, with a progress indicator and an empty
 * placeholder. Appearing binds the presenter and disappearing unbinds it, so the presenter field
 * must be assigned before the view appears. Each schedule emission replaces the adapter items and
 * rebuilds the decorations. After the next pre-draw, it tells the presenter, which then calls
 * showEmpty or showContent. Checkbox and report-click events are forwarded to the presenter.
 */
package com.syrefen.ui.schedule.favorites

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import app.recycler.clearDecorations
import binding2.PlaceholderListBinding
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.ui.schedule.common.view.createAdapter
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleEventAdapter
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleReportHolder
import com.syrefen.ui.schedule.regular.sessions.ScheduleItemDecoration
import com.syrefen.view.createLinearLayoutManager
import com.syrefen.view.hideWithCallback
import com.syrefen.view.slideInFromBottom
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ItemAdapter
import app.schedule.ScheduleItem

class FavoriteScheduleView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FavoriteScheduleViewContract, ViewLifecycle, ScreenNamed {

    /**
     * Must be assigned before onViewAppeared. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: FavoriteSchedulePresenterContract

    override val screenName = "Favorite events"

    /**
     * Inflates the layout directly into this FrameLayout, which serves as the binding's parent.
     */
    private val binding = PlaceholderListBinding.inflate(LayoutInflater.from(context), this)
    private val adapter = ItemAdapter<AdapterItem>()

    init {

        binding.recyclerView.layoutManager = createLinearLayoutManager(context)

        binding.recyclerView.adapter = binding.recyclerView.createAdapter(
            adapter,
            ::onSessionChecked,

            RegularScheduleEventAdapter(),
            RegularScheduleReportHolder(::onClick)
        )
    }

    override fun showSchedule(schedule: FavoriteSchedule) {

        // The decoration rebuild runs in the callback passed along with the new items, so the
        // headers come from the same schedule as the items.
        adapter.setItems(schedule.items) {

            // Every emission adds two decorations, so clearing them first keeps the decorations
            // from piling up across updates.
            binding.recyclerView.clearDecorations()
            binding.recyclerView.addItemDecoration(ScheduleItemDecoration(context))

            val headerDecoration = FavoriteHeaderDecoration(
                context,
                schedule.theme,
                schedule.dayHeaders,
                schedule.timeHeaders
            )

            binding.recyclerView.addItemDecoration(headerDecoration)

            // Defers the empty-or-content choice until the next pre-draw, after this layout pass.
            // The listener removes itself after one call.
            OneShotPreDrawListener.add(this) { presenter.onScheduleLoaded(schedule) }
        }
    }


    override fun hideProgress() {

        binding.progressIndicator.visibility = GONE
    }

    override fun showEmpty() {

        binding.recyclerView.hideWithCallback()
        binding.placeholderView.slideInFromBottom()
    }

    override fun showContent() {

        binding.placeholderView.hideWithCallback()
        binding.recyclerView.slideInFromBottom()
    }

    override fun onViewAppeared() {

        presenter.bind(this)
    }

    override fun onViewDisappeared() {

        presenter.unbind()
    }

    private fun onClick(session: ScheduleItem.ScheduleEntry.ReportEntry, position: Int) {

        presenter.openSession(session)
    }

    private fun onSessionChecked(session: ScheduleItem.ScheduleEntry, checked: Boolean) {

        presenter.onSessionChecked(session, checked)
    }
}
