/*
 * Displays an indoor map. The shared map container inflates the indoor_map layout into its action
 * slot, and a popup menu anchored on the selector button lists the known maps. The presenter
 * drives the view through the contract methods, which set the map name, the map list and whether
 * the selector shows. Picking a menu entry goes through MapMenuItemClickListener back to the
 * presenter. setPresenter must run before any menu click, since the listener reads the lateinit
 * indoorMapPresenter.
 */
package com.syrefen.maps.ui.indoor

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.PopupMenu
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.maps.R
import com.syrefen.maps.data.IndoorItem
import com.syrefen.maps.ui.common.MapContainerView
import databinding.IndoorMapBinding
import java.util.Objects

class IndoorMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MapContainerView(context, attrs, defStyleAttr), IndoorMapViewContract, ViewLifecycle, ScreenNamed {

    override val screenName = "Maps: Indoor"

    private val indoorBinding: IndoorMapBinding
    private val mapsMenuView: PopupMenu

    init {
        binding.mapActions.layoutResource = R.layout.indoor_map
        // layoutResource has to be set before inflate, which swaps the stub for the indoor_map
        // layout that is bound here.
        indoorBinding = IndoorMapBinding.bind(binding.mapActions.inflate())
        mapsMenuView = PopupMenu(context, indoorBinding.selectorButton, Gravity.TOP)
        indoorBinding.selectorButton.setOnClickListener { mapsMenuView.show() }
        setupViews()

        // Starts with the map and the indoor controls hidden until the presenter shows data.
        hideMap()
        hideMapView()
    }

    override fun showMapView() {
        indoorBinding.root.visibility = VISIBLE
    }

    override fun hideMapView() {
        indoorBinding.root.visibility = GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Closes the popup so it does not stay open after the view leaves the window.
        mapsMenuView.dismiss()
    }

    override fun setMapName(name: String) {
        indoorBinding.mapName.text = name
    }

    override fun setMapSelectorVisible(visible: Boolean) {
        indoorBinding.selectorButton.visibility = if (visible) VISIBLE else GONE
    }

    override fun setMaps(maps: List<IndoorItem>) {
        mapsMenuView.menu.let { menu ->
            menu.clear()
            // Item ids are derived from the map ids so a click can be matched back to its map
            maps.forEach {
                // For a single argument, Objects.hash gives 31 + id.hashCode(). Maps whose ids
                // hash alike therefore share an item id, and a click on either matches only the
                // first of them in the list.
                menu.add(0, Objects.hash(it.id), 0, it.name)
            }
        }

        // Each new list replaces the listener, so clicks are always matched against the latest
        // maps.
        mapsMenuView.setOnMenuItemClickListener(MapMenuItemClickListener(maps, this))
    }

    fun setPresenter(presenter: IndoorMapPresenterContract) {
        this.presenter = presenter
        // Also keeps the presenter under the indoor contract, so the menu listener can call
        // selectMap.
        indoorMapPresenter = presenter
    }

    internal lateinit var indoorMapPresenter: IndoorMapPresenterContract

    // The floor selector shows once more than one floor is known.
    private fun setupViews() {
        setMapSelectorVisible(false)
    }
}
