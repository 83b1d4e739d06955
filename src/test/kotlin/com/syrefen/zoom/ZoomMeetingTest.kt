package com.syrefen.zoom

import android.app.Activity
import android.app.Application
import android.os.Looper
import java.time.Duration
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.app.DefaultCurrentEventStore
import com.allenex.syrefen.services.app.PreferencesStore
import com.allenex.syrefen.services.app.SharedPreferencesStore
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.google.android.material.button.MaterialButton
import com.syrefen.ExtraNavigator
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.analytics.AnalyticsTracker2
import com.syrefen.analytics.AnalyticsTrackerImpl
import com.syrefen.db.EventDatabase
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.DefaultEventLocaleRepository
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventSettingsStore
import com.syrefen.events.LocaleStore
import com.syrefen.flow.ViewKey
import com.syrefen.profile.profile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.nashestvie.custom.R
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomSDK

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZoomMeetingTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        val settingsDir = folder.newFolder("settings")
        startKoin {
            androidContext(app)
            properties(mapOf("core.db.name" to "zoom-core", "profile.db.name" to "zoom-profiles"))
            modules(
                koinModuleCoreDatabaseAndroid, koinModuleCoreDatabase, profile, koinModuleZoom,
                module {
                    single<PreferencesStore> { SharedPreferencesStore(app, "zoom-test") }
                    single<CurrentEventStore> { DefaultCurrentEventStore(get()) }
                    single<LocaleStore> {
                        DefaultEventLocaleRepository(get<EventDatabase>().currentLocaleQueries, get<EventDatabase>().eventQueries, "en")
                    }
                    single<EventSettingsRepository> { EventSettingsStore(settingsDir) }
                    single<AnalyticsTracker> { AnalyticsTrackerImpl(AnalyticsTracker2(app, true)) }
                }
            )
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun joinsTheMenuMeetingThroughTheSdkAndLeavesIt() {
        val key = GlobalContext.get().get<ExtraNavigator>().createExtraKey(7, "Keynote", "123456789", "secret") as ViewKey
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val view = key.createView(activity)
        activity.setContentView(view)
        val button = view.findViewById<MaterialButton>(R.id.action_button)!!

        waitUntil { button.text == "Join" && button.isEnabled }
        button.performClick()
        waitUntil { button.text == "Leave" }
        val service = ZoomSDK.getInstance().meetingService
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, service.meetingStatus)
        assertEquals(123456789L, service.currentRtcMeetingNumber)
        assertTrue(ZoomSDK.getInstance().meetingSettingsHelper.isMuteMyMicrophoneWhenJoinMeetingEnabled)

        button.performClick()
        waitUntil { button.text == "Join" }
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, service.meetingStatus)
    }

    private fun waitUntil(condition: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not reached")
    }
}
