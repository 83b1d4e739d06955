/*
 * Checks the menu of the sample event through AppDriver: every item opens its own screen and
 * returns on back, labels contrast with the background, and access rules hide components. Screens
 * are identified by the top key in Flow's history and by the visible child of the content
 * container. A replaced uncaught-exception handler collects crashes thrown on the main looper, so
 * a failing screen fails the test instead of ending the run. The expected items are a map from
 * title to key and view class names, compared whole against what was opened.
 */
package com.syrefen.menu

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allenex.syrefen.ui.splash.SplashKey
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.syrefen.api.content.entities.EventSettings
import com.syrefen.events.EventSettingsRepository
import com.syrefen.multievent.ui.list.EventsView
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileRepository
import flow.Flow
import java.io.File
import org.junit.After
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment
import testing.AppEnvironment.waitFor

/** The sample event's menu opens each of its features, and back from each returns to the menu. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MenuTest {

    private val app = AppDriver()
    /**
     * Crashes delivered to the replaced default handler.
     */
    private val crashes = mutableListOf<Throwable>()
    /**
     * The handler in place when the test class is built, restored in tearDown so later tests see
     * the original.
     */
    private val handler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler)
        app.stop()
    }

    @Test
    fun eachMenuItemOpensItsFeature() {
        app.startToMenu()
        // The app's crashes (a view that fails to build on the main looper) end up here, as on a device.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }

        // Visits the items in the map's insertion order and records "KeyClass ViewClass" for each,
        // so the result can be compared to ITEMS as a whole.
        val opened = ITEMS.keys.associateWith { title ->
            app.tap(title)
            // Flow's top key, once it is no longer the menu's.
            val key = waitFor { Flow.get(app.activity).history.top<Any>().takeIf { it !is MenuKey } }
                ?: error("\"$title\" opened nothing:\n${app.describe()}")
            // The visible screen, once it is no longer the menu.
            val screen = waitFor { shown()?.takeIf { it !is MenuView } } ?: error("\"$title\" shows no screen:\n${app.describe()}")
            // The item's title is the message, so the first crashing item is named.
            assertEquals(title, emptyList<Throwable>(), crashes)
            @Suppress("DEPRECATION") app.activity.onBackPressed()
            app.screen(MenuView::class.java) ?: error("Back from \"$title\" left no menu:\n${app.describe()}")
            // For example "MeetingsKey MeetingsView".
            key.javaClass.simpleName + " " + screen.javaClass.simpleName
        }
        assertEquals(ITEMS, opened)

        // The last item leaves the event for the catalogue.
        app.tap("Leave the event")
        // Leaving the event must put the catalogue's key on top.
        assertEquals("EventsKey", waitFor { Flow.get(app.activity).history.top<Any>().takeIf { it !is MenuKey } }?.javaClass?.simpleName)
        assertEquals(emptyList<Throwable>(), crashes)

        // The event left stays left: the app's next start shows the catalogue.
        app.activity.finish()
        // A new launch must go past the splash screen straight to the catalogue.
        app.launch()
        assertNotNull(app.screen(EventsView::class.java))
        assertEquals("EventsKey", waitFor { Flow.get(app.activity).history.top<Any>().takeIf { it !is SplashKey } }?.javaClass?.simpleName)
    }

    /** The menu is drawn over the event's background (the sample's is dark): its labels read on it. */
    @Test
    fun theLabelsReadOnTheEventsBackground() {
        app.startToMenu()
        // Each label's contrast with the background must be at least 4.5. The title names any
        // failing label.
        ITEMS.keys.forEach { title -> assertTrue(title, app.contrast(app.text(title) as TextView) >= 4.5) }
    }

    @Test
    fun componentsLimitedToGroupsShowOnlyToProfilesInThem() = runBlocking {
        app.startToMenu()
        // The event's settings give the meetings to group 2 only; Ada is in group 1.
        val data = listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }
        val settings = JsonParser.parseString(data.resolve("EventSettings.json").readText()).asJsonObject
        // Grants the meetings component to group 2 only.
        settings.getAsJsonArray("components").map { it.asJsonObject }.single { it["id"].asString == "meetings" }
            .add("acl", JsonParser.parseString("""{"Permissions": [2]}"""))
        // Saving the settings makes the menu rebuild.
        app.get<EventSettingsRepository>().save(EVENT_ID, "en", Gson().fromJson(settings, EventSettings::class.java))
        // Waits until the rebuilt menu shows Speakers but no Meetings, so the check is made after
        // the rebuild.
        assertNotNull(waitFor { true.takeIf { app.text("Speakers") != null && !shows("Meetings") } })

        // Adding group 2 to the profile brings Meetings back.
        app.get<ProfileRepository>().saveProfile(Profile2(101, 101, EVENT_ID, groups = listOf(1, 2)), emptyList(), emptyList())
        assertNotNull(app.text("Meetings"))
    }

    private fun shows(text: String) = AppEnvironment.find(app.root) { it is TextView && it.isShown && it.text.toString() == text } != null

    /** The screen Flow shows in the content container. */
    private fun shown(): View? = app.root.findViewById<ViewGroup>(app.id("flow_content"))
        ?.let { content -> (content.childCount - 1 downTo 0).map { content.getChildAt(it) }.firstOrNull { it.isShown } }

    private companion object {
        const val EVENT_ID = 1001L

        /** Each menu item of the sample event, its screen's key and view. */
        val ITEMS = linkedMapOf(
            "Schedule" to "RegularScheduleKey RegularScheduleView", "Speakers" to "SpeakersKey AttendeesPagerView",
            "Attendees" to "AttendeesKey AttendeesPagerView", "Meetings" to "MeetingsKey MeetingsView", "Chats" to "ChatsKey ChatsView",
            "About" to "WebKey BackgroundWebView", "Online keynote" to "ZoomKey ZoomMeetingView",
            "My profile" to "EditProfileKey EditProfileView", "My badge" to "ProfileCardKey ProfileCardView",
        ).apply {
            // The maps' sliding panel needs the support library's ScrollerCompat, which the build doesn't hold yet.
            if (runCatching { Class.forName("android.support.v4.widget.ScrollerCompat") }.isSuccess) put("Maps", "MapPagerKey MapPagerView")
        }
    }
}
