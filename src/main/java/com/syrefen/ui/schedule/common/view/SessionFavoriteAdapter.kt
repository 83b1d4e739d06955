/*
 * Gives the shared favorite callback to each item view that implements FavoriteActionReceiver
 * while its holder is attached to the window, and clears it again on detach. Detached views
 * therefore hold no callback and cannot report toggles.
 */
package com.syrefen.ui.schedule.common.view

import androidx.recyclerview.widget.RecyclerView
import com.minyushov.adapter.ModularAdapter
import com.minyushov.adapter.AdapterItem
import app.schedule.ScheduleItem

internal class SessionFavoriteAdapter<VH : RecyclerView.ViewHolder, I : AdapterItem>(
    private val favoriteAction: (ScheduleItem.ScheduleEntry, Boolean) -> Unit
) : ModularAdapter<VH, I>() {

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)

        (holder.itemView as? FavoriteActionReceiver)?.setFavoriteAction(favoriteAction)
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)

        (holder.itemView as? FavoriteActionReceiver)?.setFavoriteAction(null)
    }
}
