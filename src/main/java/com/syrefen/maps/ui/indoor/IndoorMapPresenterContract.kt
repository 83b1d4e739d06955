/*
 * Adds map selection to the shared map presenter contract, taking the chosen IndoorItem.
 */
package com.syrefen.maps.ui.indoor

import com.syrefen.maps.data.IndoorItem
import com.syrefen.maps.ui.common.MapPresenter2

interface IndoorMapPresenterContract : MapPresenter2 {

    fun selectMap(item: IndoorItem)
}
