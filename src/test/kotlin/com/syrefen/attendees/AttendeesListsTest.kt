package com.syrefen.attendees

import android.app.Application
import com.allenex.syrefen.services.app.CurrentEventStore
import com.syrefen.api.FavoritesApi
import com.syrefen.attendees.ui.pager.AttendeesRouter
import com.syrefen.attendees.ui.pager.attendees.AttendeesPagerModel
import com.syrefen.attendees.ui.pager.common.AttendeesViewModel
import com.syrefen.attendees.ui.pager.common.PagingState
import com.syrefen.attendees.ui.pager.speakers.SpeakersPagerModel
import com.syrefen.favorites.FavoritesSyncService
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * P1, P2, P5: the attendees and speakers pagers' tabs (All, Favourites) as AttendeesKey and
 * SpeakersKey build them, over the stand-in server's sample event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttendeesListsTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AttendeesTestGraph

    @Before
    fun setUp() {
        graph = AttendeesTestGraph(folder.newFolder())
    }

    @After
    fun tearDown() = graph.stop()

    private fun attendeeTabs(): List<AttendeesViewModel> = runBlocking {
        AttendeesPagerModel(graph.eventId, "attendees", AttendeesRouter(graph.eventId, graph.context) {}).tabs.first().map(graph::show)
    }

    private val everyone = listOf("Grace Hopper", "Ada Lovelace", "Olga Organiser", "Ivan Petrov", "Maria Silva", "Alan Turing")

    @Test
    fun attendeesAreListedFromTheServerAndNoneIsAFavouriteYet() {
        val (all, favourites) = attendeeTabs()

        val favouritesState = favourites.emptyState.apply { observeForever { } }

        assertTrue(graph.awaitMain { graph.names(all) == everyone })
        // An empty favourites list shows its placeholder.
        assertTrue(graph.awaitMain { favouritesState.value == PagingState.Loading })
        assertEquals(emptyList<String>(), graph.names(favourites))
    }

    @Test
    fun speakersAreListedFromTheEventContent() {
        val (all, favourites) = runBlocking {
            SpeakersPagerModel(graph.eventId, "speakers", AttendeesRouter(graph.eventId, graph.context) {}).tabs.first().map(graph::show)
        }

        assertTrue(graph.awaitMain { graph.names(all).size == 3 })
        assertEquals(listOf("Grace Hopper", "Ada Lovelace", "Alan Turing"), graph.names(all))
        assertEquals(emptyList<String>(), graph.names(favourites))
    }

    @Test
    fun aFavouriteAttendeeIsSentToTheServerAndListedInFavourites() {
        val (all, favourites) = attendeeTabs()
        assertTrue(graph.awaitMain { graph.names(all) == everyone })
        val ivan = all.adapter.snapshot().items.single { it.lastName == "Petrov" }

        all.setFavorite(ivan, true)
        assertTrue(graph.awaitMain { graph.names(favourites) == listOf("Ivan Petrov") })
        assertTrue(graph.awaitMain { all.adapter.snapshot().items.single { it.id == ivan.id }.favorite })

        graph.get<CurrentEventStore>().setCurrentEventId(graph.eventId)
        val sync = graph.get<FavoritesSyncService>().apply { start() }
        try {
            val api = graph.get<FavoritesApi>()
            assertTrue(graph.awaitMain { runBlocking { api.getFavorites(Date(0)) }.creates.any { it.entityId == ivan.id } })
        } finally {
            sync.stop()
        }
    }

    @Test
    fun anUnreachableServerShowsTheError() {
        graph.auth.server.stop()
        val (all, _) = attendeeTabs()
        val state = all.emptyState.apply { observeForever { } }

        assertTrue(graph.awaitMain { state.value is PagingState.Errored })
    }
}
