/*
 * Shows image ads in the modal list by reusing the regular image ad view with the modal image ad
 * layout and a click action.
 */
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
    layoutId = Layouts.modalAdvImage,
    itemAction = clickAction
) {

    /**
     * Each new holder's view gets zero elevation right after the parent creates it; apply returns
     * that same holder, and the change is made once per holder, not per bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<RegularScheduleAdvImageView> =
        super.onCreateViewHolder(parent).apply {
            ViewCompat.setElevation(view, 0f)
        }
}
