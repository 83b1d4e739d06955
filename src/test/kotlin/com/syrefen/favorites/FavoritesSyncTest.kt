package com.syrefen.favorites

import android.app.Application
import com.syrefen.api.AuthApi
import com.syrefen.api.FavoritesApi
import com.syrefen.api.mobile.entities.operations.FavoriteRequestCreate
import com.syrefen.api.mobile.entities.operations.FavoritesRequest
import com.syrefen.auth.service.AuthService2
import com.syrefen.db.EventDatabase
import com.syrefen.db.FavoriteType
import com.syrefen.events.ContentSyncService
import com.syrefen.service.SyncGraph
import com.syrefen.service.SyncGraph.Companion.EVENT_ID
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.syrefen.api.mobile.entities.operations.FavoriteType as ApiFavoriteType

/** C13: favourites travel between the app's database and the stand-in server, both ways. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoritesSyncTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: SyncGraph

    @Before
    fun setUp() {
        graph = SyncGraph(folder.newFolder("event"), folder.newFolder("out"))
        graph.setCurrentEvent()
    }

    @After
    fun tearDown() {
        graph.get<FavoritesSyncService>().stop()
        graph.stop()
    }

    private fun local(entityId: Long) = graph.get<EventDatabase>().sessionStyleQueries
        .selectFavorite(EVENT_ID, "device-1", entityId, FavoriteType.SESSION).executeAsOneOrNull()

    /** The session favourites the server holds for this installation. */
    private fun onServer() = graph.await { graph.get<FavoritesApi>().getFavorites(Date(0)) }.creates.map { it.entityId }

    @Test
    fun aFavouriteMadeInTheAppReachesTheServer() {
        graph.await { graph.get<FavoritesRepository>().setFavorite(EVENT_ID, FavoriteType.SESSION, 2, true) }

        graph.get<FavoritesSyncService>().start()
        graph.waitUntil { local(2)?.serverId != null }

        assertNotNull(local(2)?.serverId)
        assertEquals(listOf(2L), onServer())
    }
}
