/*
 * Tests the attendees remote mediator directly, built from the signed-in app's dependencies. Its
 * save callback records each saved page as its load type and the names on it. Hand-made
 * PagingStates give the mediator only page keys, two attendees to a page. Which page it asks for
 * is read from the recorded names, and the end of the list from endOfPaginationReached.
 */
package com.syrefen.attendees

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.RemoteMediator.MediatorResult
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.attendees.data.AttendeesRemoteMediator
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver

/**
 * The attendees list's remote mediator of the signed-in app against the stand-in server, two attendees
 * a page: which page each load asks for, when the list ends, and what a failure gives.
 */
@OptIn(ExperimentalPagingApi::class)
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AttendeesRemoteMediatorTest {

    private val app = AppDriver()

    /**
     * The event the mediator loads for; the same value goes into every placeholder item of the
     * states.
     */
    private val eventId = 1001L

    /**
     * Filled in call order by the mediator's save callback; if it stays empty, no page was saved.
     */
    private val saved = mutableListOf<Pair<LoadType, List<String>>>()

    @Before
    fun setUp() {
        // Reaching the menu first makes app.get() hand out the dependencies of a signed-in app.
        app.startToMenu()
    }

    @After
    fun tearDown() = app.stop()

    /**
     * Both app.get() calls take their types from the mediator's constructor. The callback maps
     * each saved item to its joined first and last name.
     */
    private fun mediator() = AttendeesRemoteMediator(eventId, app.get(), app.get()) { type, page ->
        saved += type to page.items.map { joinNames(it.firstName, it.lastName) }
    }

    /** The paging source's pages as the mediator sees them, each holding one row. */
    private fun state(anchor: Int? = null, vararg keys: Pair<Int?, Int?>) = PagingState(
        keys.map { (prev, next) ->
            PagingSource.LoadResult.Page(listOf(AttendeeItem(1, eventId, "en", null, null, null, null, null, false, false, null)), prev, next)
        },
        anchor, PagingConfig(2), 0
    )

    @Test
    fun loadsThePageAroundTheAnchorThenTheNextOnesUntilTheLast() = runBlocking {
        val mediator = mediator()

        // With no pages and no anchor, the refresh starts at page 1: the first two attendees.
        val first = mediator.load(LoadType.REFRESH, state()) as MediatorResult.Success
        // The anchored page lies between keys 1 and 3, so the refresh reloads page 2: the third
        // and fourth attendees.
        val around = mediator.load(LoadType.REFRESH, state(0, 1 to 3)) as MediatorResult.Success
        // Appending after the last page's next key 3 loads page 3, the fifth and sixth of the six
        // attendees, so the list ends there.
        val last = mediator.load(LoadType.APPEND, state(null, null to 2, 2 to 3)) as MediatorResult.Success

        assertFalse(first.endOfPaginationReached)
        assertFalse(around.endOfPaginationReached)
        assertTrue(last.endOfPaginationReached)
        assertEquals(
            listOf(
                LoadType.REFRESH to listOf("Grace Hopper", "Ada Lovelace"),
                LoadType.REFRESH to listOf("Olga Organiser", "Ivan Petrov"),
                LoadType.APPEND to listOf("Maria Silva", "Alan Turing"),
            ),
            saved,
        )
    }

    @Test
    fun withoutAKeyTheListEndsUnaskedAndAFailedRequestIsAnError() = runBlocking {
        val mediator = mediator()

        // The first page's previous key is null, so prepend ends the list without asking the
        // server.
        val prepend = mediator.load(LoadType.PREPEND, state(null, null to 2)) as MediatorResult.Success
        app.server.stop()
        // With the server stopped, the refresh request fails and comes back as a
        // MediatorResult.Error rather than a thrown exception.
        val failed = mediator.load(LoadType.REFRESH, state())

        assertTrue(prepend.endOfPaginationReached)
        assertTrue(failed is MediatorResult.Error)
        // Neither the unasked prepend nor the failed refresh saved a page.
        assertEquals(emptyList<Pair<LoadType, List<String>>>(), saved)
    }
}
