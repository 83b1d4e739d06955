package com.syrefen.meetings

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.locale.DefaultLocaleProvider
import app.locale.LocaleProvider
import app.service.ApiConfig
import com.allenex.syrefen.services.app.PreferencesStore
import com.allenex.syrefen.services.app.SharedPreferencesStore
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.AuthApi
import com.syrefen.api.MeetingsApi
import com.syrefen.api.getKoinModuleApi
import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.db.AttendeeItem
import com.syrefen.meetings.data.Meeting
import com.syrefen.meetings.data.MeetingsDao
import com.syrefen.meetings.data.MeetingsTimeSettingsDao
import com.syrefen.meetings.service.MeetingsAlarmReceiver
import com.syrefen.meetings.ui.MeetingDetailsScopeModel
import com.syrefen.meetings.ui.MeetingIntervalsScopeModel
import com.syrefen.meetings.ui.date.Day
import com.syrefen.meetings.ui.date.MeetingDateSelection
import com.syrefen.meetings.ui.date.MeetingDateSelectionModel
import com.syrefen.meetings.ui.details.MeetingDetailsModel
import com.syrefen.meetings.ui.interval.MeetingsIntervalSelectionModel
import com.syrefen.meetings.ui.intervals.MeetingsIntervalsSettingsModel
import com.syrefen.meetings.ui.list.MeetingItem
import com.syrefen.meetings.ui.list.MeetingsModel
import com.syrefen.meetings.ui.locations.list.LocationListItem
import com.syrefen.meetings.ui.locations.list.MeetingsLocationsSelectionModel
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.notifications.NotificationService
import com.syrefen.notifications.NotificationsManager
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.profile
import java.io.File
import java.lang.reflect.Proxy
import java.util.Date
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import model.AttendeeEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/**
 * The meetings jobs against the stand-in server, through koinModuleMeetings and the screens'
 * models. The attendee repository, notifications and analytics belong to parts not yet joined, so
 * the test's module stands in for them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeetingsJobsTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer
    private lateinit var token: String
    private val collectors = CoroutineScope(Dispatchers.Main)
    private val subscribed = mutableListOf<String>()
    private val shown = mutableListOf<Pair<Notification, android.app.Notification>>()
    private val context get() = RuntimeEnvironment.getApplication()

    private val attendees = object : AttendeeRepository {
        override fun observeAttendeeHeader(eventId: Long, attendeeId: Long): Flow<AttendeeEntry?> =
            flowOf(AttendeeEntry("Alan", "Turing", null))

        override suspend fun fetchThumbnail(eventId: Long, attendeeId: Long): String? = null

        override fun observeAttendeeMeetings(eventId: Long, attendeeIds: Collection<Long>): Flow<List<AttendeeItem>> =
            flowOf(attendeeIds.filter { it == PARTNER }.map { AttendeeItem(it, eventId, "en", "Alan", "Turing", "Labs", null, null, true) })

        override suspend fun updateAttendee(attendee: AttendeeItem) = Unit

        override fun deleteAttendees(attendees: Collection<AttendeeItem>) = Unit
    }

    @Before
    fun setUp() {
        val data = folder.newFolder("event")
        File(data, "event.json").writeText("""{"id": 7, "publicId": "pub-7", "title": "Expo", "locales": ["en"], "startTime": "2030-06-10T09:00:00Z"}""")
        File(data, "attendees.json").writeText(
            """[{"id": $ME, "firstName": "Ada", "lastName": "Lovelace", "email": "ada@example.org"},
                {"id": $PARTNER, "firstName": "Alan", "lastName": "Turing", "email": "alan@example.org"}]"""
        )
        File(data, "meetings.json").writeText(
            """{"slotMinutes": 30,
                "days": [{"id": 1, "start": "2030-06-10T09:00:00Z", "end": "2030-06-10T18:00:00Z"},
                         {"id": 2, "start": "2030-06-11T09:00:00Z", "end": "2030-06-11T17:00:00Z"}],
                "places": [{"id": 1, "name": "Table 1"}, {"id": 2, "name": "Table 2"}]}"""
        )
        server = StandInServer(data, folder.newFolder("out"))
        val config = ApiConfig(server.start(), "device-1", null)
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            properties(mapOf("meetings.db.name" to "meetings-test", "profile.db.name" to "profiles-test"))
            modules(
                module {
                    single { config }
                    single<AttendeeRepository> { attendees }
                    single<AnalyticsTracker> { noOp() }
                    single<PreferencesStore> { SharedPreferencesStore(androidContext(), "syrefen-state") }
                    single<LocaleProvider> { DefaultLocaleProvider(listOf("en"), "en", false, get()) }
                    single<NotificationService> { recordingNotifications() }
                    single<NotificationsManager> { recordingManager() }
                },
                getKoinModuleApi(),
                profile,
                koinModuleMeetings,
            )
        }.koin
        // Signs in by PIN as the app does and keeps the profile of the event.
        runBlocking {
            val auth = koin.get<AuthApi>()
            auth.requestPin(7, ME)
            val response = auth.authorize(7, server.pinSentTo("ada@example.org")!!)
            token = "Bearer ${response.token}"
            config.signature = token
            koin.get<ProfileRepository>().saveProfile(Profile2(ME, ME, 7, groups = emptyList()), emptyList(), emptyList())
        }
    }

    @After
    fun tearDown() {
        collectors.cancel()
        stopKoin()
        server.stop()
    }

    @Test
    fun invitesAnAttendeeAndTheMeetingsListShowsIt() = runBlocking {
        val details = MeetingDetailsScopeModel()
        val model = MeetingDetailsModel(context, 7, PARTNER, null, MeetingAction.INVITE, details)
        model.load()
        awaitMain { details.location != null && details.date != null }
        model.onSearchChanged("Coffee")

        model.confirmDelete()

        val sent = get<MeetingsApi>().getMeetings(ME, token).single()
        assertEquals(Triple(PARTNER, "Coffee", details.location?.name), Triple(sent.attendeeId, sent.subject, sent.location?.name))
        assertEquals(com.syrefen.api.mobile.entities.Meeting.Status.WAIT_CONFIRMATION, sent.status)

        val list = MeetingsModel(context, 7, object : AuthNavigator { override suspend fun showLogin() = Unit })
            .observeMeetings().first { it.items.isNotEmpty() }
        val item = list.items.filterIsInstance<MeetingItem>().single()
        assertEquals(Triple(sent.id, PARTNER, Meeting.Status.WAIT_CONFIRMATION), Triple(item.meetingId, item.attendeeId, item.meetingStatus))
        assertEquals("Alan", item.meetingInfo.firstName)
    }

    @Test
    fun picksADayAndTimeThenAPlaceAndTheInvitationCarriesThem() = runBlocking {
        val details = MeetingDetailsScopeModel()
        val dates = MeetingDateSelectionModel(7, PARTNER, details)
        val states = dates.getState().collectOnMain()
        val shownTimes = dates.getTimes().collectOnMain()
        dates.load()
        awaitMain { states.lastOrNull() == MeetingDateSelection.State.SUCCESS && shownTimes.isNotEmpty() }
        // Half-hour slots from the first day's 09:00; picking the second day shows its times.
        assertEquals(DAY_ONE + 30 * 60_000, shownTimes.last()[1].time.time)
        dates.selectDay(Day(Date(DAY_ONE + DAY), false))
        awaitMain { shownTimes.last().first().time.time == DAY_ONE + DAY }
        dates.selectTime(shownTimes.last()[3])
        dates.save()
        assertEquals(MeetingDetailsScopeModel.Date(Date(DAY_ONE + DAY + 90 * 60_000), false), details.date)

        val places = MeetingsLocationsSelectionModel(7, details)
        val lists = places.items.collectOnMain()
        places.reload()
        awaitMain { lists.isNotEmpty() }
        assertEquals(listOf("Table 1", "Table 2"), lists.last().filterIsInstance<LocationListItem.Location>().map { it.name })
        places.onLocationClick(LocationListItem.Location(2, "Table 2", false))
        places.onAddClick()
        assertEquals(MeetingDetailsScopeModel.Location(2, "Table 2"), details.location)

        val invite = MeetingDetailsModel(context, 7, PARTNER, null, MeetingAction.INVITE, details)
        invite.onSearchChanged("Lunch")
        invite.confirmDelete()

        val sent = get<MeetingsApi>().getMeetings(ME, token).single()
        assertEquals(Date(DAY_ONE + DAY + 90 * 60_000), sent.startTime)
        assertEquals("Table 2", sent.location?.name)
    }

    @Test
    fun withNoMeetingDaysTheDateScreenShowsItsPlaceholder() {
        File(folder.root, "event/meetings.json").writeText("""{"slotMinutes": 30, "days": [], "places": []}""")
        val dates = MeetingDateSelectionModel(7, PARTNER, MeetingDetailsScopeModel())
        val states = dates.getState().collectOnMain()

        dates.load()

        awaitMain { states.lastOrNull() == MeetingDateSelection.State.EMPTY }
    }

    @Test
    fun cancelsAMeetingOnTheServerAndInTheList() = runBlocking {
        val details = MeetingDetailsScopeModel(MeetingDetailsScopeModel.Location(1, "Table 1"), MeetingDetailsScopeModel.emptyDate)
        MeetingDetailsModel(context, 7, PARTNER, null, MeetingAction.INVITE, details).confirmDelete()
        val id = get<MeetingsApi>().getMeetings(ME, token).single().id

        MeetingDetailsModel(context, 7, PARTNER, id, MeetingAction.CHANGE, MeetingDetailsScopeModel()).onAddClicked()

        assertEquals(com.syrefen.api.mobile.entities.Meeting.Status.CANCELED, get<MeetingsApi>().getMeetings(ME, token).single().status)
        assertEquals(Meeting.Status.CANCELED, get<MeetingsDao>().getMeeting(id)?.status)
    }

    @Test
    fun setsTheFreeTimeOfADayAndSavesIt() = runBlocking {
        val scope = MeetingIntervalsScopeModel()
        val model = MeetingsIntervalsSettingsModel(7, scope)
        model.bind()
        model.load()
        awaitMain { scope.days != null }
        val day = scope.days!!.first()
        // The server starts with the whole day free: that interval is replaced by 10:00-12:00.
        MeetingsIntervalSelectionModel(day.id, scope, day.startTime, day.endTime)
            .saveInterval(Date(DAY_ONE + 3_600_000), Date(DAY_ONE + 3 * 3_600_000))

        model.save()

        val saved = get<MeetingsApi>().getDayIntervals(ME).first { it.id == day.id }.intervals.single()
        assertEquals(Date(DAY_ONE + 3_600_000) to Date(DAY_ONE + 3 * 3_600_000), saved.startTime to saved.endTime)
        assertTrue(get<MeetingsTimeSettingsDao>().getTimeSettings(ME)!!.isConfigured)
        assertEquals(1, subscribed.size)
    }

    @Test
    fun aReminderAlarmShowsTheFreeTimeNotificationUntilTheTimeIsSet() {
        val alarm = Intent("alarm-meetings-time-settings/SESSIONS/7/$ME")
            .putExtra("alarm.eventId", 7L).putExtra("alarm.profileId", ME).putExtra("alarm.type", "sessions")

        MeetingsAlarmReceiver().onReceive(context, alarm)
        awaitMain { shown.isNotEmpty() }

        val (notification, built) = shown.single()
        assertEquals(Notification.MeetingsTimeSettings(7, ME, "Free time"), notification)
        assertEquals("Set the times when you are free for meetings",
            built.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())

        runBlocking { get<MeetingsTimeSettingsDao>().setConfigured(ME, true) }
        MeetingsAlarmReceiver().onReceive(context, alarm)
        Thread.sleep(300)
        assertEquals(1, shown.size)
    }

    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Collects on the main thread, as the screens do; the values seen so far. */
    private fun <T> Flow<T>.collectOnMain(): List<T> {
        val seen = java.util.Collections.synchronizedList(mutableListOf<T>())
        collectors.launch { collect { seen += it } }
        return seen
    }

    /** Runs the main looper until the condition holds (the models post their work to it). */
    private fun awaitMain(condition: suspend () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!runBlocking { withTimeout(5_000) { condition() } }) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun recordingNotifications() = object : NotificationService {
        override fun start() = Unit
        override fun subscribe(tags: List<String>) { subscribed += tags }
        override fun registerHandler(dataType: KClass<out Notification>, handler: NotificationHandler<out Notification>) = Unit
        override suspend fun <T : Notification> show(context: android.content.Context, notification: T) = Unit
        override suspend fun <T : Notification> update(context: android.content.Context, notification: T) = Unit
    }

    private fun recordingManager() = object : NotificationsManager {
        override fun showNotification(notification: Notification, configure: (NotificationCompat.Builder) -> Unit) {
            val builder = NotificationCompat.Builder(context, "meetings").setContentTitle(notification.title)
            configure(builder)
            synchronized(shown) { shown += notification to builder.build() }
        }

        override fun cancelNotifications(ids: List<String>) = Unit
    }

    private inline fun <reified T> noOp(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private companion object {
        const val ME = 201L
        const val PARTNER = 202L
        const val DAY_ONE = 1907312400000L // 2030-06-10T09:00:00Z
        const val DAY = 86_400_000L
    }
}
