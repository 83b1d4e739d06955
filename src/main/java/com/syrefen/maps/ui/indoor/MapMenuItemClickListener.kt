/*
 * Turns a popup menu click into a map selection. It compares the item id with Objects.hash of each
 * map id and passes the first match to the view's presenter.
 */
package com.syrefen.maps.ui.indoor

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.syrefen.maps.data.IndoorItem
import java.util.Objects

internal class MapMenuItemClickListener(
    private val maps: List<IndoorItem>,
    private val view: IndoorMapView
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        maps.forEach { mapItem ->
            if (item.itemId == Objects.hash(mapItem.id)) {
                view.indoorMapPresenter.selectMap(mapItem)
                return true
            }
        }

        // Returning false leaves the click unhandled when no map matches the item id.
        return false
    }
}
