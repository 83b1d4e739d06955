/*
 * Indoor variant of the location screen. It supplies an IndoorMapView as the map child, and
 * setPresenter's cast holds because createMapView always returns that type.
 */
package com.syrefen.maps.ui.location

import android.content.Context
import android.util.AttributeSet
import com.syrefen.maps.ui.indoor.IndoorMapPresenterContract
import com.syrefen.maps.ui.indoor.IndoorMapView

internal class IndoorLocationMapView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LocationMapView(context, attrs, defStyleAttr) {

    override val screenName = "Maps: Indoor"

    override fun createMapView(context: Context) = IndoorMapView(context)

    fun setPresenter(presenter: IndoorMapPresenterContract) {
        getTypedMapView<IndoorMapView>().setPresenter(presenter)
    }
}
