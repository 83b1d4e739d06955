package com.syrefen.multievent

import android.app.Application
import android.view.View
import android.widget.EditText
import com.allenex.syrefen.ui.AppUnderTest
import com.allenex.syrefen.ui.AppUnderTest.Companion.find
import com.allenex.syrefen.ui.AppUnderTest.Companion.text
import com.allenex.syrefen.ui.AppUnderTest.Companion.waitFor
import com.allenex.syrefen.ui.MainActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrefen.auth.root.AuthRootKey
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.multievent.ui.details.EventDetailsView
import com.syrefen.multievent.ui.list.EventsView
import com.syrefen.multievent.ui.search.EventsSearchView
import flow.Flow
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
import org.robolectric.annotation.Config
import java.io.File

/**
 * C4-C6: the event catalogue, its search and an event's details, from MainActivity's start against the
 * stand-in server holding the sample event and a second one that has no registration (no profile component).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventCatalogueTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var app: AppUnderTest

    @Before
    fun setUp() {
        val data = folder.newFolder("events")
        AppUnderTest.sampleEvent.copyRecursively(File(data, "a"))
        val open = File(data, "b")
        AppUnderTest.sampleEvent.copyRecursively(open)
        edit(File(open, "event.json")) {
            addProperty("uuid", "5c1d2b7e-0c2f-4d0e-9a51-000000001002")
            addProperty("id", 1002)
            addProperty("publicId", "5c1d2b7e-0c2f-4d0e-9a51-00000000e002")
            addProperty("title", "Open Day 2030")
            addProperty("shortAlias", "openday")
            addProperty("pin", "4242")
        }
        edit(File(open, "EventSettings.json")) {
            addProperty("id", 1002)
            val components = getAsJsonArray("components")
            components.removeAll { it.asJsonObject["type"].asString.startsWith("Profile") }
        }
        app = AppUnderTest(data, folder.newFolder("out"))
        app.acceptPolicy()
    }

    @After
    fun tearDown() = app.stop()

    @Test
    fun theCatalogueListsTheServersEvents() {
        val activity = app.launch()

        assertNotNull(waitFor { find(activity.window.decorView) { it is EventsView } })
        assertNotNull(waitFor { text(activity.window.decorView, "Sample Conference 2030") })
        assertNotNull(text(activity.window.decorView, "Open Day 2030"))
    }

    @Test
    fun theCatalogueSeenOnceIsShownWhileTheServerIsUnreachable() {
        val first = app.launch()
        assertNotNull(waitFor { text(first.window.decorView, "Open Day 2030") })
        first.finish()
        GlobalContext.get().getScopeOrNull("scope.events")?.close()
        app.server.stop()

        val next = app.launch()

        assertNotNull(waitFor { text(next.window.decorView, "Open Day 2030") })
        assertNotNull(text(next.window.decorView, "Sample Conference 2030"))
    }

    @Test
    fun searchFindsAnEventByNameAndByItsCode() {
        val activity = openSearch()

        type(activity, "open day")
        assertNotNull(waitFor { text(activity.window.decorView, "Open Day 2030") })
        assertNull(text(activity.window.decorView, "Sample Conference 2030"))

        // A code found by the server leaves the event's search credentials for its sign-in.
        type(activity, "2030")
        assertNotNull(waitFor { text(activity.window.decorView, "Sample Conference 2030") })
        assertNotNull(runBlocking { app.get<CredentialsDao>().getSearchCredentials(1001) })
        assertNull(runBlocking { app.get<CredentialsDao>().getSearchCredentials(1002) })
    }

    @Test
    fun aSearchWithNoMatchSaysSo() {
        val activity = openSearch()

        type(activity, "nothing like it")

        assertNotNull(waitFor { text(activity.window.decorView, activity.getString(R.string.events_search_not_found)) })
    }

    @Test
    fun openingAnEventWithRegistrationAsksForSignIn() {
        val activity = openDetails("Sample Conference 2030")

        click(waitFor { text(activity.window.decorView, "Open") })

        assertNotNull(waitFor { Flow.get(activity).history.top<Any>() as? AuthRootKey })
        assertEquals(listOf(1001L), app.synced)
        assertEquals(1001L, app.get<com.allenex.syrefen.services.app.CurrentEventStore>().getCurrentEventId())
    }

    @Test
    fun openingAnEventWithoutRegistrationGoesToItsMenu() {
        val activity = openDetails("Open Day 2030")

        click(waitFor { text(activity.window.decorView, "Open") })

        assertNotNull(waitFor { Flow.get(activity).history.top<Any>() as? AppUnderTest.MenuScreen })
        assertEquals(1002L, app.get<com.allenex.syrefen.services.app.CurrentEventStore>().getCurrentEventId())
    }

    private fun openSearch(): MainActivity {
        val activity = app.launch()
        waitFor { text(activity.window.decorView, "Sample Conference 2030") }
        click(find(activity.window.decorView) { it.id == R.id.frame && it.isShown })
        assertNotNull(waitFor { find(activity.window.decorView) { it is EventsSearchView } })
        return activity
    }

    private fun openDetails(title: String): MainActivity {
        val activity = app.launch()
        click(waitFor { text(activity.window.decorView, title) }?.parentRow())
        assertNotNull(waitFor { find(activity.window.decorView) { it is EventDetailsView } })
        // The details sync the event's content; its settings decide where Open leads.
        waitFor { app.synced.takeIf { it.isNotEmpty() } }
        return activity
    }

    private fun View.parentRow(): View = generateSequence(this) { it.parent as? View }.first { it is com.syrefen.multievent.ui.list.EventItemView }

    private fun type(activity: MainActivity, query: String) {
        (find(activity.window.decorView) { it is EditText } as EditText).setText(query)
    }

    private fun click(view: View?) {
        assertNotNull(view)
        view!!.performClick()
    }

    private fun edit(file: File, change: JsonObject.() -> Unit) =
        file.writeText(JsonParser.parseString(file.readText()).asJsonObject.apply(change).toString())
}
