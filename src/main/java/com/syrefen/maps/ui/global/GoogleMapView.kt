/*
 * Hosts the Google map layout inside a map container and acts as its own lifecycle owner, so the
 * location manager it builds can register activity results. Locate button clicks go to the
 * presenter given through setPresenter.
 */
package com.syrefen.maps.ui.global

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ScreenNamed
import com.syrefen.maps.R
import com.syrefen.maps.ui.common.MapContainerView
import app.flow.services.activityService

class GoogleMapView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MapContainerView(context, attrs, defStyleAttr), HasLocationManager, LifecycleOwner, ScreenNamed {

    private val flowLifecycleOwner = FlowLifecycleOwner()

    override val screenName: String = "Maps: Google"

    /**
     * Must stay declared after flowLifecycleOwner: this view is passed as lifecycle owner, and the
     * lifecycle getter reads that field, and property initializers run in declaration order.
     */
    override val locationManager = LocationManager(context.activityService().activity, this)

    override val lifecycle: Lifecycle
        get() = flowLifecycleOwner.lifecycle

    private lateinit var globalMapPresenter: GlobalMapPresenter2

    init {
        binding.mapStub.layoutResource = R.layout.google_maps_stub
        binding.mapStub.visibility = View.VISIBLE

        // globalMapPresenter is lateinit, so a click before setPresenter has run throws.
        findViewById<View>(R.id.locate)?.setOnClickListener { globalMapPresenter.onLocateClicked() }

        // The map starts hidden until the presenter shows it.
        hideMap()
    }

    /**
     * Stores the presenter both in the inherited presenter property and in the typed field the
     * locate button calls.
     */
    fun setPresenter(presenter: GlobalMapPresenter2) {
        this.presenter = presenter

        this.globalMapPresenter = presenter
    }
}
