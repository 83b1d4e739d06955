/*
 * Supplies the modal spacer layout for any schedule item as a plain View, with no click action.
 */
package com.syrefen.ui.schedule.common.view.modal

import android.view.View
import app.schedule.ScheduleItem
import com.syrefen.ui.schedule.common.view.SessionItemModule
import res.Layouts

internal class ModalScheduleSpacerAdapter : SessionItemModule<View, ScheduleItem>(
    layoutId = Layouts.modalSpacer
)
