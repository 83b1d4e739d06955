/*
 * Declares a map presenter that also handles the locate button.
 */
package com.syrefen.maps.ui.global

import com.syrefen.maps.ui.common.MapPresenter2

interface GlobalMapPresenter2 : MapPresenter2 {

    fun onLocateClicked()
}
