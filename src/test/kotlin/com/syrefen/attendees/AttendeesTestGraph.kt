package com.syrefen.attendees

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.syrefen.api.EventApi
import com.syrefen.api.TokenApi
import com.syrefen.api.AttendeesApi
import com.syrefen.attendees.ui.pager.common.AttendeesView
import com.syrefen.attendees.ui.pager.common.AttendeesViewModel
import com.syrefen.auth.AuthTestGraph
import com.syrefen.db.EventDatabase
import com.syrefen.events.EventPreferences
import com.syrefen.events.EventSettingsRepository
import com.syrefen.favorites.koinModuleFavorites
import com.syrefen.flow.Navigator
import com.syrefen.flow.koinModuleFlow
import com.syrefen.meetings.koinModuleMeetings
import com.syrefen.pager.PagerTab
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.ReadSpeakersOperation
import com.syrefen.service.update.writer.writeSpeakersOperations
import java.io.File
import testing.HostContext
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The sign-in graph with the attendees, meetings, favourites and flow modules loaded on top, and the
 * sample event's speakers written into the core database as the content sync writes them.
 */
class AttendeesTestGraph(out: File) {

    val auth = AuthTestGraph(out)

    val eventId get() = auth.eventId

    /** The app's themed screen context in a test activity. */
    val context by lazy { HostContext(Robolectric.buildActivity(ComponentActivity::class.java).setup().get()) }

    init {
        GlobalContext.get().setProperty("meetings.db.name", "meetings-attendees")
        loadKoinModules(listOf(attendees, koinModuleMeetings, koinModuleFavorites, koinModuleFlow))
        runBlocking {
            val info = get<EventApi>().getInfo(AuthTestGraph.PUBLIC_ID, "en")
            val request = EventDataRequest(eventId, "en", info.contentPath!!, info.privateContentPath!!, "en", Date(),
                get<EventSettingsRepository>().load(eventId, "en"), true)
            val speakers = ReadSpeakersOperation(request, get<EventPreferences>(), get(), get<AttendeesApi>(), get<TokenApi>()).load()
            val db = get<EventDatabase>()
            writeSpeakersOperations(request, speakers, db.roomQueries, db.attendeeQueries, db.themeQueries).forEach { it.execute() }
        }
    }

    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Shows a pager tab's page as the pager does (the flow's view listener makes it appear) and gives its view model. */
    fun show(tab: PagerTab): AttendeesViewModel {
        val view = tab.createView(context)
        get<Navigator>().viewAppeared(view)
        return ViewModelProvider(view as AttendeesView)[AttendeesViewModel::class.java]
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper (its clock too, for debounces) until [done] holds or ten seconds pass. */
    fun awaitMain(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return done()
    }

    fun names(view: AttendeesViewModel) = view.adapter.snapshot().items.map { joinNames(it.firstName, it.lastName) }

    fun stop() = auth.stop()
}
