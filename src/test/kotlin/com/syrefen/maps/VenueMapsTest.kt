/*
 * Opens the menu's maps and checks the tabs, the markers GlobalMapModel gives for event 1001 and
 * the floors IndoorMapModel gives. Each model's first emission is read under a five-second
 * timeout, since nothing is drawn on the map. The second test goes from a session to its place,
 * scrolling the details list until the place's name shows. It then checks that the top key in the
 * Flow history names the place's map and pin. scrollTo and titles are small helpers for these
 * tests.
 */
package com.syrefen.maps

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.syrefen.maps.ui.global.GlobalMapModel
import com.syrefen.maps.ui.global.GoogleMapView
import com.syrefen.maps.ui.indoor.IndoorMapModel
import com.syrefen.maps.ui.indoor.IndoorMapView
import com.syrefen.maps.ui.location.IndoorLocationMapView
import flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/**
 * The menu's maps show the city map with the event's pins and the venue's floor plan; a session's
 * place opens on the venue map. Google Maps draws nothing here: what its views are given is checked.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class VenueMapsTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun theMenuMapsShowTheCityPinsAndTheVenueFloors() {
        app.startToMenu().tap("Maps")

        assertNotNull(app.screen(GoogleMapView::class.java) ?: error("No city map:\n${app.describe()}"))
        val tabs = app.screen(TabLayout::class.java)!!
        // Tabs may be added after the screen appears, so their titles are polled until they match
        // exactly and in order.
        assertNotNull(waitFor { tabs.titles().takeIf { it == listOf("City", "Venue") } } ?: error("Tabs: ${tabs.titles()}"))
        // A fresh model for the same event gives its first marker list; withTimeout makes the test
        // fail instead of hang if the model never emits.
        val pins = runBlocking { withTimeout(5000) { GlobalMapModel(EVENT).markers.first() } }
        // Untitled pins are dropped and the titles sorted, so the check does not depend on marker
        // order.
        assertEquals(listOf("Congress Hall", "Hotel"), pins.mapNotNull { it.title }.sorted())
        assertEquals(LatLng(51.5072, -0.1276), pins.single { it.title == "Congress Hall" }.position)

        // Tapping the tab's own view follows the same click path a touch does.
        app.tap(tabs.getTabAt(1)!!.view)
        assertEquals(1, tabs.selectedTabPosition)
        assertNotNull(app.screen(IndoorMapView::class.java))
        val floors = runBlocking { withTimeout(5000) { IndoorMapModel(EVENT).observeMaps().first() } }
        // One floor, compared by its name and its width.
        assertEquals(listOf("Ground floor" to 400), floors.map { it.name to it.width })
    }

    @Test
    fun aSessionPlaceOpensOnTheVenueMap() {
        app.startToMenu().tap("Schedule")
        app.tap("Opening keynote")
        app.scrollTo("Hall A")
        app.tap("Hall A")

        assertNotNull(app.screen(IndoorLocationMapView::class.java) ?: error("No place map:\n${app.describe()}"))
        // Hall A's floor plan and pin.
        assertEquals("LocationMap[map=1, pin=1]", Flow.get(app.activity).history.top<Any>().toString())
    }

    /** Scrolls the screen's list down to the row showing [text] (the small screen shows its first rows only). */
    private fun AppDriver.scrollTo(text: String) {
        // With no list on screen there is nothing to scroll.
        val list = screen(RecyclerView::class.java) ?: return
        for (position in 0 until list.adapter!!.itemCount) {
            // Checked before each scroll, so a row already shown stops it at once; if the text
            // never appears, the loop simply ends after the last position.
            if (find(root) { it.isShown && it is TextView && it.text.toString() == text } != null) return
            list.scrollToPosition(position)
            settle()
        }
    }

    private fun TabLayout.titles() = (0 until tabCount).map { getTabAt(it)?.text?.toString() }

    private companion object {
        /**
         * The event that both map models are built for.
         */
        const val EVENT = 1001L
    }
}
