/*
 * Shows text ads in the modal list by reusing the regular text ad view with the modal text ad
 * layout and a click action.
 */
package com.syrefen.ui.schedule.common.view.modal

import android.graphics.Color
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.recycler.BoundViewHolder
import app.schedule.ScheduleItem.AdItem
import com.syrefen.ui.schedule.common.view.SessionItemModule
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleAdvTextView
import res.Layouts

internal class ModalScheduleAdvTextAdapter(
    clickAction: (AdItem.TextAd, Int) -> Unit
) : SessionItemModule<RegularScheduleAdvTextView, AdItem.TextAd>(
    layoutId = Layouts.modalAdvText,
    itemAction = clickAction
) {

    /**
     * Each holder's view loses its elevation and gets a transparent background once, at creation;
     * apply returns the same holder the parent built.
     */
    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<RegularScheduleAdvTextView> =
        super.onCreateViewHolder(parent).apply {
            ViewCompat.setElevation(view, 0f)
            view.setBackgroundColor(Color.TRANSPARENT)
        }
}
