package com.syrefen.ui.schedule.common.view.modal

import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.recycler.BoundViewHolder
import app.schedule.ScheduleItem.AdItem
import com.syrefen.ui.schedule.common.view.SessionItemModule
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleAdvImageView
import res.Layouts

internal class ModalScheduleAdvImageAdapter(
    clickAction: (AdItem.ImageAd, Int) -> Unit
) : SessionItemModule<RegularScheduleAdvImageView, AdItem.ImageAd>(
    layout = Layouts.modalAdvImage,
    clickAction = clickAction
) {

    /**
     * Reuses the regular image ad view in the modal layout, but flattens it.
     */
    override fun createHolder(parent: ViewGroup): BoundViewHolder<RegularScheduleAdvImageView> =
        super.createHolder(parent).apply {
            // Zero elevation removes the shadow that the reused regular view would cast over the
            // modal background.
            ViewCompat.setElevation(view, 0f)
        }
}
