/*
 * Android view for a modal schedule list with a toolbar, progress indicator and empty-state label,
 * driven by the presenter through the screen interface. Appearing binds the presenter and
 * disappearing unbinds it. Taps, favorite checks and ad clicks from the list go back to the
 * presenter. The list and toolbar are revealed before the next draw after their content is set.
 */
package com.syrefen.ui.schedule.modal

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.doOnPreDraw
import app.schedule.SectionedItems
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.recyclerview.SectionItemDecoration
import com.syrefen.ui.schedule.common.view.createAdapter
import com.syrefen.ui.schedule.common.view.modal.ModalScheduleAdvImageAdapter
import com.syrefen.ui.schedule.common.view.modal.ModalScheduleAdvTextAdapter
import com.syrefen.ui.schedule.common.view.modal.ModalScheduleFillerAdapter
import com.syrefen.ui.schedule.common.view.modal.ModalScheduleReportAdapter
import com.syrefen.ui.schedule.common.view.modal.ModalScheduleSpacerAdapter
import com.syrefen.ui.widget.SpacingItemDecoration
import com.syrefen.view.createLinearLayoutManager
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.AdapterItem
import binding2.ProgressListToolbarBinding
import app.recycler.clearDecorations
import com.syrefen.view.showWithCallback

class ModalScheduleView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ModalScheduleScreen, ViewLifecycle, ScreenNamed {
    /**
     * Must be assigned before the view appears or any list callback fires; otherwise the lateinit
     * access throws.
     */
    lateinit var presenter: SchedulePresenter

    override lateinit var screenName: String

    /**
     * Inflated with this layout as the parent, so the toolbar, list, progress and title views live
     * inside it.
     */
    private val binding = ProgressListToolbarBinding.inflate(LayoutInflater.from(context), this)
    private val adapter = ItemAdapter<AdapterItem>()

    init {
        orientation = VERTICAL
        fitsSystemWindows = true
        with(binding.recyclerView) {
            layoutManager = createLinearLayoutManager(context = context)
            // The shared item adapter is combined with one delegate per row type. The check lambda
            // forwards favorite toggles, report rows forward session taps, and both ad delegates
            // forward ad taps.
            adapter = createAdapter(
                this,
                this@ModalScheduleView.adapter,
                { item, isChecked -> presenter.onSessionChecked(item, isChecked) },
                ModalScheduleReportAdapter { item, _ ->
                    presenter.onSessionClick(item)
                },
                ModalScheduleAdvTextAdapter { item, _ ->
                    presenter.onAdClick(item)
                },
                ModalScheduleAdvImageAdapter { item, _ ->
                    presenter.onAdClick(item)
                },
                ModalScheduleSpacerAdapter(),
                ModalScheduleFillerAdapter()
            )
        }
    }

    override fun showSchedule(schedule: SectionedItems) {
        // Decorations are rebuilt in the completion callback so they match the new items. Clearing
        // first keeps repeated calls from stacking spacing and dividers. The 8dp side padding is
        // converted with the system display metrics, so a density of 2.0 gives 16px on each side.
        adapter.setItems(schedule.items) {
            binding.recyclerView.clearDecorations()
            binding.recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt(),
                    right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
                )
            )
            // Section dividers and headers come from the same schedule object, so they line up
            // with the items just set.
            binding.recyclerView.addItemDecoration(
                SectionItemDecoration(
                    context,
                    schedule.headers,
                    createDivider(context)
                )
            )
            // Revealing the list just before the next frame shows it only after it has laid out
            // the new rows.
            doOnPreDraw { binding.recyclerView.showWithCallback() }
        }
    }

    override fun hideProgress() {
        binding.progressIndicator.visibility = GONE
    }

    /**
     * The empty state is signalled by showing titleView; hideEmpty hides it again.
     */
    override fun showEmpty() {
        binding.titleView.visibility = VISIBLE
    }

    override fun hideEmpty() {
        binding.titleView.visibility = GONE
    }

    override fun setTitle(title: String?) {
        binding.toolbar.title = title
        // The toolbar is revealed only after its new title has been laid out.
        binding.toolbar.doOnPreDraw { it.showWithCallback() }
    }

    override fun onViewAppeared() = presenter.bind(this)
    override fun onViewDisappeared() = presenter.unbind()
}
