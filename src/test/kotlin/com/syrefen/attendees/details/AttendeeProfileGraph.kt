package com.syrefen.attendees.details

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.api.content.ContentApi
import app.config.AppConfig
import app.contextutil.DeviceId2
import app.service.ApiConfig
import com.allenex.syrefen.services.app.AppState
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.app.DefaultCurrentEventStore
import com.allenex.syrefen.services.app.PreferencesStore
import com.allenex.syrefen.services.app.SharedPreferencesStore
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.syrefen.AppType
import com.syrefen.BuildType
import com.syrefen.Theme
import com.syrefen.analytics.koinModuleAnalytics
import com.syrefen.api.AuthApi
import com.syrefen.api.MeetingsApi
import com.syrefen.api.EventApi
import com.syrefen.api.content.entities.AppAdvertisement
import com.syrefen.api.getKoinModuleApi
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.attendees
import com.syrefen.attendees.ui.details.AttendeeDetailsView
import com.syrefen.attendees.ui.details.AttendeeKey
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.getKoinModuleAuthServices
import com.syrefen.auth.koinModuleAuth
import com.syrefen.chats.chatsModule
import com.syrefen.db.EventDatabase
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.DefaultEventStringsRepository
import com.syrefen.events.EventStringsRepository
import com.syrefen.favorites.DefaultFavoritesRepository
import com.syrefen.favorites.FavoritesRepository
import com.syrefen.flow.koinModuleFlow
import com.syrefen.imageviewer.koinModuleImageViewer
import com.syrefen.koinModuleSchedule
import com.syrefen.meetings.data.Meeting
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.meetings.data.mapStatus
import com.syrefen.meetings.koinModuleMeetings
import com.syrefen.notifications.koinModuleNotifications
import com.syrefen.notifications.NotificationsManager
import com.allenex.syrefen.services.notifications.AndroidNotificationPresenter
import com.syrefen.db.Speaker
import com.syrefen.polls.koinModulePolls
import com.squareup.picasso.Picasso
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileStorage
import com.syrefen.profile.profile
import com.syrefen.richtext.koinModuleRichText
import com.syrefen.ui.schedule.SampleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.io.File

/**
 * The attendee profile's Koin graph as the app joins it, over the stand-in server's sample event
 * written into the core database, signed in as Ada (attendee 101).
 */
class AttendeeProfileGraph(out: File, data: File = SampleEvent.data) {

    val eventId = SampleEvent.EVENT_ID

    val server = StandInServer(data, out)

    val config = ApiConfig(server.start(), "device-1", null)

    lateinit var token: String

    init {
        val context = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(context)
            properties(mapOf("core.db.name" to "core-attendee", "profile.db.name" to "profiles-attendee", "app.debug" to "true",
                "polls.db.name" to "polls-attendee", "meetings.db.name" to "meetings-attendee", "chats.db.name" to "chats-attendee",
                "auth.db.name" to "auth-attendee", "notifications.db.name" to "notifications-attendee", "chats.server.url" to server.chatUrl))
            modules(
                module {
                    single { config }
                    single { DeviceId2("device-1") }
                    single { AppConfig(AppType.MULTI, BuildType.DEBUG, AppAdvertisement(AppAdvertisement.Type.SYREFEN, null), Theme.LIGHT, -48095, 6, listOf("en"), "en", false, "0.63.4") }
                    single<PreferencesStore> { SharedPreferencesStore(androidContext(), "syrefen-state") }
                    single<CurrentEventStore> { DefaultCurrentEventStore(get()) }
                    // The app is in the foreground, so the chat sessions run.
                    single<AppStateSource> { object : AppStateSource {
                        override fun isReady() = false
                        override fun start() = Unit
                        override fun isRunning() = true
                        override fun states() = flowOf(AppState.FOREGROUND)
                    } }
                    single<NotificationsManager> { AndroidNotificationPresenter(androidContext()) }
                    single<EventStringsRepository> { DefaultEventStringsRepository(androidContext().filesDir) }
                    single<FavoritesRepository> { DefaultFavoritesRepository(get<DeviceId2>().value, get<EventDatabase>().sessionStyleQueries) }
                },
                koinModuleFlow, getKoinModuleApi(), koinModuleAnalytics, koinModuleCoreDatabaseAndroid, koinModuleCoreDatabase,
                com.syrefen.events.koinModuleEventServices, koinModuleNotifications, profile, getKoinModuleAuthServices(), koinModuleAuth,
                koinModuleRichText, koinModuleSchedule, koinModulePolls, koinModuleImageViewer, chatsModule, koinModuleMeetings, attendees,
            )
        }
        val koin = GlobalContext.get()
        // The images' loader, as AppComponent sets it; the sandbox may keep the one of an earlier test.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(context).build()) }
        SampleEvent.write(koin.get(), koin.get(), koin.get(), koin.get(), koin.get())
        // Alan (102) among the speakers, as the content sync's speakers writer stores him.
        koin.get<EventDatabase>().roomQueries.insert(Speaker(102, eventId, SampleEvent.LOCALE, "Alan", "Turing", "Bletchley Labs", "Researcher", null, true, false))
        runBlocking {
            val contentPath = koin.get<EventApi>().getInfo(SampleEvent.PUBLIC_ID, SampleEvent.LOCALE).contentPath!!
            koin.get<ProfileStorage>().saveFieldGroups(eventId, SampleEvent.LOCALE, koin.get<ContentApi>().getProfileFields(contentPath))
            // Signs in by PIN as the app does and keeps Ada's profile and credentials.
            token = signIn(101, "ada@example.org")
            koin.get<CredentialsDao>().setCurrentCredentials(eventId, CredentialsDao.Credentials(101, token))
            koin.get<ProfileRepository>().saveProfile(Profile2(101, 101, eventId, groups = emptyList()), emptyList(), emptyList())
        }
    }

    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Signs [attendeeId] in by the PIN the server sends to [address]; the API then acts for them. */
    suspend fun signIn(attendeeId: Long, address: String): String {
        val auth = get<AuthApi>()
        auth.requestPin(eventId, attendeeId)
        return auth.authorize(eventId, server.pinSentTo(address)!!).token!!.also { config.signature = "Bearer $it" }
    }

    /** Stores Ada's meetings of the server as the content sync does, and gives them. */
    suspend fun syncMeetings(): List<com.syrefen.api.mobile.entities.Meeting> {
        val meetings = get<MeetingsApi>().getMeetings(101, token)
        get<MeetingsRepository>().saveMeetings(meetings.map {
            Meeting(it.id, eventId, it.attendeeId, 101, mapStatus(it.status)!!, it.subject, it.startTime, updatedDate = it.updatedAt!!,
                lastSeenDate = null, locationId = it.location?.id, locationName = it.location!!.name!!, locationTableName = it.location?.tableName)
        })
        return meetings
    }

    /** Shows the profile of [attendeeId] in an activity, as the app's Flow dispatcher does. */
    fun open(attendeeId: Long, name: String, tab: AttendeeTabType = AttendeeTabType.INFO): Pair<FlowTestActivity, AttendeeDetailsView> {
        val activity = Robolectric.buildActivity(FlowTestActivity::class.java).setup().get()
        val view = AttendeeKey(eventId, attendeeId, name, tab).createView(activity) as AttendeeDetailsView
        activity.setContentView(view)
        view.onViewAppeared()
        return activity to view
    }

    fun stop() {
        stopKoin()
        server.stop()
    }

    companion object {

        /** The sample event copied into [dir], with every profile field of Alan (102): name, work, phone, e-mail and web site. */
        fun fullProfiles(dir: File): File {
            SampleEvent.data.copyRecursively(dir, overwrite = true)
            val attendees = File(dir, "attendees.json")
            attendees.writeText(attendees.readText().replace(
                """{"id": "phone", "type": "phone", "value": "+441632960102"}""",
                """{"id": "phone", "type": "phone", "value": "+441632960102"}, {"id": "email", "type": "email", "value": "alan@example.org"},
                   {"id": "link", "type": "link", "value": "https://conference.example/alan"},
                   {"id": "firstName", "type": "firstName", "value": "Alan"}, {"id": "lastName", "type": "lastName", "value": "Turing"},
                   {"id": "company", "type": "company", "value": "Bletchley Labs"}, {"id": "position", "type": "position", "value": "Researcher"}"""
            ))
            return dir
        }

        /** Runs the main looper (IO threads work meanwhile) until [test] gives a value, for up to 15 s. */
        fun <T : Any> waitFor(describe: () -> String = { "" }, test: () -> T?): T {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                test()?.let { return it }
                Thread.sleep(50)
            }
            error("timed out\n" + describe())
        }

        fun dump(view: View, depth: Int = 0): String = buildString {
            append("  ".repeat(depth)).append(view.javaClass.simpleName).append(' ').append(view.visibility).append(' ').append("${view.width}x${view.height}")
            if (view is android.widget.TextView) append(" \"").append(view.text).append('"')
            append('\n')
            if (view is ViewGroup) for (i in 0 until view.childCount) append(dump(view.getChildAt(i), depth + 1))
        }

        /** Runs [block] off the main thread while the main looper keeps running, and gives its result. */
        fun <T> offMain(block: suspend () -> T): T {
            val result = CoroutineScope(Dispatchers.IO).async { block() }
            waitFor { result.isCompleted.takeIf { it } }
            return result.getCompleted()
        }

        fun find(view: View, test: (View) -> Boolean): View? {
            if (test(view)) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
            return null
        }
    }
}
