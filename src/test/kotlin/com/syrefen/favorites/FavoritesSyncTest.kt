package com.syrefen.favorites

import com.syrefen.api.FavoritesApi
import com.syrefen.api.mobile.entities.operations.FavoriteRequestCreate
import com.syrefen.api.mobile.entities.operations.FavoritesRequest
import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.menu.MenuView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.AppEnvironment.waitFor
import java.util.Date
import com.syrefen.api.mobile.entities.operations.FavoriteType as ApiFavoriteType

/** Favourites travel between the schedule and the stand-in server, both ways. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class FavoritesSyncTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    /** The session favourites the server holds for this installation. */
    private fun onServer() = runBlocking { withContext(Dispatchers.IO) { app.get<FavoritesApi>().getFavorites(Date(0)) } }.creates.map { it.entityId }

    @Test
    fun aFavouriteMarkedInTheScheduleReachesTheServer() {
        app.startToMenu().tap("Schedule")

        app.toggleFavourite("On computable numbers")
        ShadowDialog.getLatestDialog()?.dismiss()
        // The next sync: the app back in the foreground.
        app.backToForeground()

        assertNotNull(waitFor { onServer().takeIf { it == listOf(2L) } })
    }

    /** The event opened, a favourite that this installation kept on the server before (an earlier install of the app), then signing in. */
    private fun signInWithAServerFavourite(entityId: Long, type: ApiFavoriteType) {
        app.start().acceptPolicy().openEvent()
        runBlocking(Dispatchers.IO) {
            app.get<FavoritesApi>().sendFavorites(FavoritesRequest(listOf(FavoriteRequestCreate(1001, entityId, type, "")), emptyList()))
        }
        app.signIn()
        assertNotNull(app.screen(MenuView::class.java))
    }

    @Test
    fun signingInBringsTheServersFavouritesAndARemovalGoesBack() {
        signInWithAServerFavourite(2, ApiFavoriteType.SESSION)
        app.tap("Schedule")

        assertNotNull(waitFor { app.favouriteMark("On computable numbers").isChecked.takeIf { it } })

        app.toggleFavourite("On computable numbers")
        app.backToForeground()

        assertNotNull(waitFor { onServer().takeIf { it.isEmpty() } })
        assertTrue(!app.favouriteMark("On computable numbers").isChecked)
    }

    @Test
    fun aFavouriteAttendeeFromTheServerIsStoredAfterTheSync() {
        // Ivan Petrov; signing in syncs the favourites, which brings the favourite attendee's info.
        signInWithAServerFavourite(105, ApiFavoriteType.ATTENDEE)

        val stored = waitFor { runBlocking { app.get<AttendeeRepository>().observeAttendeeMeetings(1001, listOf(105)).first() }.singleOrNull() }
        assertEquals("Example Ltd", stored?.company)
    }
}
