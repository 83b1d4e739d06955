package com.syrefen.ui.schedule.common.view.regular

import com.syrefen.ui.schedule.common.view.SessionItemModule
import res.Layouts
import app.schedule.ScheduleItem

/**
 * A regular view adapter for text ad items.
 */
class RegularScheduleAdvTextAdapter(
        clickAction: (ScheduleItem.AdItem.TextAd, Int) -> Unit) :
        SessionItemModule<RegularScheduleAdvTextView, ScheduleItem.AdItem.TextAd>(
                Layouts.regularScheduleAdvText, clickAction)
