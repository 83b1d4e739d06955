package com.syrefen.menu

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.app.Application
import com.allenex.syrefen.ui.MainActivity
import com.syrefen.ScheduleNavigator
import app.menu.MenuItem2
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.syrefen.api.content.entities.EventSettings
import com.syrefen.ui.schedule.SampleEvent
import com.syrefen.events.EventSettingsRepository
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileRepository
import flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import stubs.server.StandInServer
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import ru.nashestvie.custom.R
import java.util.concurrent.TimeUnit

/**
 * C9: a returning user of the sample event (policy accepted, registration skipped) is routed from the
 * splash to the event's menu, which lists the event's components; a tap opens that feature's screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = MenuGraph.start(RuntimeEnvironment.getApplication(), folder.newFolder("out"))
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun menuListsTheEventsComponentsAndATapOpensTheFeature() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = waitFor(activity.window.decorView) { it is MenuView && titles(it).isNotEmpty() }!!

        assertEquals(
            listOf("Schedule", "Speakers", "Attendees", "Meetings", "Chats", "Maps", "About", "Online keynote", "My profile", "My badge", "Leave the event"),
            titles(menu).map { it.text.toString() }
        )

        (titles(menu).single { it.text == "Schedule" }.parent as View).performClick()
        val schedule = GlobalContext.get().get<ScheduleNavigator>().createRegularKey(EVENT_ID, "schedule")
        waitFor(activity.window.decorView) { Flow.get(activity).history.top<Any>() == schedule }

        val history = Flow.get(activity).history
        assertEquals(listOf(true, schedule), listOf(history.peek<Any>(1) is MenuKey, history.top<Any>()))
        assertEquals(2, history.size())
    }

    @Test
    fun profileEntryAsksASignedOutVisitorToSignIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = waitFor(activity.window.decorView) { it is MenuView && titles(it).isNotEmpty() }!!

        (titles(menu).single { it.text == "My profile" }.parent as View).performClick()
        waitFor(activity.window.decorView) { Flow.get(activity).history.top<Any>() !is MenuKey }

        assertEquals("AuthRootKey", Flow.get(activity).history.top<Any>().javaClass.simpleName)
    }

    @Test
    fun componentsLimitedToGroupsShowOnlyToProfilesInThem() = runBlocking {
        val koin = GlobalContext.get()
        // The event's settings give the meetings to group 2 only.
        val settings = JsonParser.parseString(SampleEvent.data.resolve("EventSettings.json").readText()).asJsonObject
        settings.getAsJsonArray("components").map { it.asJsonObject }.single { it["id"].asString == "meetings" }
            .add("acl", JsonParser.parseString("""{"Permissions": [2]}"""))
        koin.get<EventSettingsRepository>().save(EVENT_ID, "en", Gson().fromJson(settings, EventSettings::class.java))
        val model = MenuModel(RuntimeEnvironment.getApplication())

        assertFalse("Meetings" in model.items.first().filterIsInstance<MenuItem2>().map { it.title })

        koin.get<ProfileRepository>().saveProfile(Profile2(104, 104, EVENT_ID, groups = listOf(1, 2)), emptyList(), emptyList())
        withTimeout(10_000) { model.items.first { items -> items.filterIsInstance<MenuItem2>().any { it.title == "Meetings" } } }
        Unit
    }

    private fun titles(view: View): List<TextView> = when {
        view.id == R.id.title_view && view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { titles(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper (and lets the IO threads work) until a view passes [test], for up to 10 s. */
    private fun waitFor(root: View, test: (View) -> Boolean): View? {
        repeat(200) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            find(root, test)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    private companion object {
        const val EVENT_ID = 1001L
    }
}
