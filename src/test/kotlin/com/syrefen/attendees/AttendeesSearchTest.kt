package com.syrefen.attendees

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import com.syrefen.attendees.ui.search.AttendeesSearchKey
import com.syrefen.attendees.ui.search.AttendeesSearchView
import com.syrefen.attendees.ui.search.AttendeesSearchViewModel
import com.syrefen.attendees.ui.search.SearchState
import com.syrefen.flow.Navigator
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
 * P3: searching by name through AttendeesSearchKey's screen: attendees (and chat and meeting
 * partners, which share the attendees' search) on the server, speakers in the event content.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttendeesSearchTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AttendeesTestGraph

    @Before
    fun setUp() {
        graph = AttendeesTestGraph(folder.newFolder())
    }

    @After
    fun tearDown() = graph.stop()

    private fun open(type: AttendeeSearchType): AttendeesSearchViewModel {
        val view = AttendeesSearchKey(graph.eventId, type).createView(graph.context) as AttendeesSearchView
        graph.get<Navigator>().viewAppeared(view)
        return ViewModelProvider(view)[AttendeesSearchViewModel::class.java]
    }

    private fun AttendeesSearchViewModel.found() = adapter.snapshot().items.map { joinNames(it.firstName, it.lastName) }

    @Test
    fun findsAttendeesSpeakersAndChatPartnersByName() {
        val attendees = open(AttendeeSearchType.ATTENDEE).apply { setQuery("petrov") }
        assertTrue(graph.awaitMain { attendees.found() == listOf("Ivan Petrov") })

        val speakers = open(AttendeeSearchType.SPEAKER).apply { setQuery("hop") }
        assertTrue(graph.awaitMain { speakers.found() == listOf("Grace Hopper") })

        val partners = open(AttendeeSearchType.CHAT_ATTENDEE).apply { setQuery("silva") }
        assertTrue(graph.awaitMain { partners.found() == listOf("Maria Silva") })
    }

    @Test
    fun anUnknownNameFindsNobodyAndAShortQueryGoesBackToIdle() {
        val search = open(AttendeeSearchType.ATTENDEE)
        val state = search.state.apply { observeForever { } }
        // The screen is shown before anything is typed.
        graph.idle()

        search.setQuery("nobody here")
        assertTrue(graph.awaitMain { state.value is SearchState.Empty })
        assertEquals(SearchState.Empty(AttendeeMeetingStrings.searchNoResults), state.value)
        assertEquals(emptyList<String>(), search.found())

        search.setQuery("n")
        assertTrue(graph.awaitMain { state.value == SearchState.Idle })
    }
}
