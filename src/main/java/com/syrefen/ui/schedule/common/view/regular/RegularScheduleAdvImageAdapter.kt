package com.syrefen.ui.schedule.common.view.regular

import com.syrefen.ui.schedule.common.view.SessionItemModule
import res.Layouts
import app.schedule.ScheduleItem

/**
 * A regular view adapter for image ad items.
 */
class RegularScheduleAdvImageAdapter(
        clickAction: (ScheduleItem.AdItem.ImageAd, Int) -> Unit) :
        SessionItemModule<RegularScheduleAdvImageView, ScheduleItem.AdItem.ImageAd>(
                Layouts.regularScheduleAdvImage, clickAction)
