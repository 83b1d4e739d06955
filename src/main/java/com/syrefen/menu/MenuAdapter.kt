/*
 * RecyclerView adapter over a modular data source that highlights one item, matched by id, by
 * setting its view's activated state. The selection keeps both the id and the position. setItems
 * finds the position again from the id after each data change.
 */
package com.syrefen.menu

import androidx.recyclerview.widget.RecyclerView
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ModularAdapter
import model.IdentifiableItem

class MenuAdapter(
    private val dataSource: ModularAdapter.DataSource<AdapterItem>,
) : ModularAdapter<RecyclerView.ViewHolder, AdapterItem>() {

    private class SelectedItem(
        val id: String,
        val position: Int,
    )

    private var selected: SelectedItem? = null

    /**
     * Scans for the first IdentifiableItem with this id. Moving the selection from position 2 to 5
     * refreshes rows 2 and 5. An id that is not found clears the selection after the old row is
     * refreshed.
     */
    fun selectItem(itemId: String) {
        val previousPosition = selected?.position ?: -1

        val invalidPosition = -1
        var newPosition = invalidPosition
        var position = 0
        run {
            val items = dataSource.getItems()
            for (item in items) {
                if ((item as? IdentifiableItem)?.id == itemId) {
                    newPosition = position
                    break
                }

                position++
            }
        }

        if (previousPosition != newPosition) {
            notifyItemChanged(previousPosition)
        }

        when (newPosition) {
            invalidPosition -> selected = null
            else -> {
                selected = SelectedItem(itemId, newPosition)
                notifyItemChanged(newPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.isActivated = position == selected?.position
    }

    fun refreshSelection() {
        val position = selected?.position ?: -1
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    fun getSelectedId(): String? = selected?.id

    /**
     * Stores only the id, with position -1, so no row is activated until setItems or selectItem
     * finds it. A null id leaves the selection unchanged.
     */
    fun setSelectedId(id: String?) {
        id?.let { actualId ->
            selected = SelectedItem(actualId, -1)
        }
    }

    fun setItems(items: List<AdapterItem>) {
        // Reselects in the data source's completion callback, after the new items are in place.
        dataSource.setItems(items) {
            selected?.let { actualSelected ->
                selectItem(actualSelected.id)
            }
        }
    }
}
