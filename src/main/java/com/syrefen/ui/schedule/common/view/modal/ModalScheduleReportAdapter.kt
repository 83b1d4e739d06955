/*
 * Shows report entries in the modal list by reusing the endless report view and layout, with a
 * click action.
 */
package com.syrefen.ui.schedule.common.view.modal

import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.recycler.BoundViewHolder
import app.schedule.ScheduleItem.ScheduleEntry.ReportEntry
import com.syrefen.ui.schedule.common.view.SessionItemModule
import com.syrefen.ui.schedule.common.view.endless.EndlessScheduleReportView
import res.Backgrounds
import res.Layouts

internal class ModalScheduleReportAdapter(
    clickAction: (ReportEntry, Int) -> Unit
) : SessionItemModule<EndlessScheduleReportView, ReportEntry>(
    layoutId = Layouts.endlessReport,
    itemAction = clickAction
) {

    /**
     * Each created holder's view gets zero elevation and the report background once, at creation;
     * setBackgroundResource replaces whatever background the inflated layout had.
     */
    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<EndlessScheduleReportView> =
        super.onCreateViewHolder(parent).apply {
            ViewCompat.setElevation(view, 0f)
            view.setBackgroundResource(Backgrounds.reportBackground)
        }
}
