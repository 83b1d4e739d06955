/*
 * Pairs filler entries with the modal filler layout; only a layout id goes to the shared module,
 * with no click action.
 */
package com.syrefen.ui.schedule.common.view.modal

import app.schedule.ScheduleItem.ScheduleEntry.FillerEntry
import com.syrefen.ui.schedule.common.view.SessionItemModule
import res.Layouts

internal class ModalScheduleFillerAdapter : SessionItemModule<ModalScheduleFillerView, FillerEntry>(
    layoutId = Layouts.modalFiller
)
