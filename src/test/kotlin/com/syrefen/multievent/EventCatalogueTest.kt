/*
 * Drives the event catalogue from the app's start, against a server holding two events. Before
 * starting, setUp removes the Profile components from the second event, so that event has no
 * registration. Tests go through the catalogue list, its search screen and opening an event. They
 * check what is shown, the order events appear in, the stored credentials and the current event
 * id. The helpers find views by text, compare their on-screen heights and type into the search
 * field.
 */
package com.syrefen.multievent

import android.widget.EditText
import android.widget.TextView
import com.syrefen.auth.root.AuthRootKey
import com.syrefen.auth.welcome.WelcomeKey
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.menu.MenuView
import com.syrefen.multievent.ui.list.EventsView
import com.syrefen.multievent.ui.search.EventsSearchView
import flow.Flow
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/**
 * The event catalogue, its search and an event's details, from MainActivity's start against the
 * stand-in server holding the sample event and a second one that has no registration (no profile component).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class EventCatalogueTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Built in setUp because it needs the event data written into the temporary folder.
     */
    private lateinit var app: AppDriver

    @Before
    fun setUp() {
        // The second event has no registration (no profile component).
        val data = AppEnvironment.twoEvents(folder.newFolder("events")) {
            getAsJsonArray("components").removeAll { it.asJsonObject["type"].asString.startsWith("Profile") }
        }
        // The policy is accepted here, so every test starts on the catalogue.
        app = AppDriver(data).start().acceptPolicy()
    }

    @After
    fun tearDown() = app.stop()

    @Test
    fun theCatalogueListsTheServersEvents() {
        assertNotNull(app.screen(EventsView::class.java))
        assertNotNull(app.text("Sample Conference 2030"))
        assertNotNull(app.text("Open Day 2030"))
    }

    @Test
    fun theCatalogueSeenOnceIsShownWhileTheServerIsUnreachable() {
        // A first visit lets the app keep the catalogue.
        assertNotNull(app.text("Open Day 2030"))
        app.activity.finish()
        // Closing the events scope keeps the next launch from reusing in-memory data. With the
        // server stopped too, only stored data remains.
        GlobalContext.get().getScopeOrNull("scope.events")?.close()
        app.server.stop()

        app.launch()

        assertNotNull(app.text("Open Day 2030"))
        assertNotNull(app.text("Sample Conference 2030"))
    }

    @Test
    fun upcomingEventsAreListedSoonestFirst() {
        // Open Day moves to September, after the sample conference in June, though its title sorts first.
        AppEnvironment.editJson(File(folder.root, "events/b/event.json")) { addProperty("startTime", "2030-09-01T09:00:00Z") }
        // The catalogue loads the events again as it shows again.
        openSearch()
        Flow.get(app.activity).goBack()

        // Compares the two titles' window heights. A missing title counts as Int.MAX_VALUE, so the
        // condition cannot pass until both are laid out in order.
        assertNotNull(waitFor { true.takeIf { top("Sample Conference 2030") < top("Open Day 2030") } })
    }

    @Test
    fun searchFindsAnEventByNameAndByItsCode() {
        openSearch()

        type("open day")
        assertNotNull(app.text("Open Day 2030"))
        // A shown title of the other event must be absent.
        assertNull(find(app.root) { it.isShown && it is android.widget.TextView && it.text.toString() == "Sample Conference 2030" })

        // A code found by the server leaves the event's search credentials for its sign-in.
        type("2030")
        assertNotNull(app.text("Sample Conference 2030"))
        // Only the event the code matched gets search credentials.
        assertNotNull(runBlocking { app.get<CredentialsDao>().getSearchCredentials(1001) })
        assertNull(runBlocking { app.get<CredentialsDao>().getSearchCredentials(1002) })
    }

    @Test
    fun aSearchWithNoMatchSaysSo() {
        openSearch()

        type("nothing like it")

        // The not-found text is looked up from resources, not hard-coded.
        assertNotNull(app.text(app.activity.getString(R.string.events_search_not_found)))
    }

    @Test
    fun openingAnEventWithRegistrationAsksForSignIn() {
        app.openEvent("Sample Conference 2030")

        assertNotNull(waitFor { Flow.get(app.activity).history.top<Any>() as? AuthRootKey })
        // Opening the event also makes it the current event.
        assertEquals(1001L, app.get<com.allenex.syrefen.services.app.CurrentEventStore>().getCurrentEventId())
    }

    @Test
    fun openingAnEventWithoutRegistrationGoesToItsMenu() {
        app.openEvent("Open Day 2030")

        // Without registration, the app skips sign-in.
        assertNotNull(app.screen(MenuView::class.java))
        assertEquals(1002L, app.get<com.allenex.syrefen.services.app.CurrentEventStore>().getCurrentEventId())
    }

    @Test
    fun anEventFoundByItsCodeOpensSignedInAtItsWelcome() {
        openSearch()
        type("2030")

        app.openEvent("Sample Conference 2030")

        // The credentials from the search sign the user in, so the app shows the welcome step.
        assertNotNull(waitFor { Flow.get(app.activity).history.top<Any>() as? WelcomeKey })
        val profileId = runBlocking { app.get<CredentialsDao>().getCurrentCredentials(1001) }?.profileId
        assertNotNull(profileId)
        // The stored credentials' profile id must match the profile repository's.
        assertEquals(profileId, runBlocking { app.get<ProfileRepository>().getProfileId(1001) })
    }

    private fun openSearch() {
        assertNotNull(app.text("Sample Conference 2030"))
        // The view with id frame opens the search screen.
        app.tap(find(app.root) { it.id == R.id.frame && it.isShown }!!)
        assertNotNull(app.screen(EventsSearchView::class.java))
    }

    /**
     * The view's y position in the window, or Int.MAX_VALUE when no shown view has the title.
     */
    private fun top(title: String) = find(app.root) { it.isShown && it is TextView && it.text.toString() == title }
        ?.let { IntArray(2).also(it::getLocationInWindow)[1] } ?: Int.MAX_VALUE

    /**
     * Writes into the first EditText in the tree. The cast throws if there is none.
     */
    private fun type(query: String) {
        (find(app.root) { it is EditText } as EditText).setText(query)
    }
}
