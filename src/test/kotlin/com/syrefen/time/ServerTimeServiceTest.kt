package com.syrefen.time

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import app.service.ApiConfig
import com.allenex.syrefen.services.app.AndroidAppStateService
import com.allenex.syrefen.services.app.AppStateSource
import com.syrefen.api.getKoinModuleApi
import com.syrefen.notifications.LocalNotificationListener
import com.syrefen.notifications.Notification
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerTimeServiceTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer
    private val locals = mutableListOf<Notification.Local>()

    @Before
    fun setUp() {
        // The sample event of the stand-in server, found from the build's working directory.
        val sampleEvent = generateSequence(File("").absoluteFile) { it.parentFile }
            .map { File(it, "stubs/sample-event") }.first { it.isDirectory }
        server = StandInServer(sampleEvent, folder.newFolder("out"))
        val baseUrl = server.start()
        startKoin {
            modules(
                module {
                    single { ApiConfig(baseUrl, "device-1", null) }
                    single<AppStateSource> { AndroidAppStateService() }
                    single<LocalNotificationListener> {
                        object : LocalNotificationListener {
                            override fun onLocalNotification(local: Notification.Local) {
                                locals += local
                            }
                        }
                    }
                },
                getKoinModuleApi(),
                koinModuleTime
            )
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun comingToTheForegroundChecksTheClockAgainstTheServer() = runBlocking {
        val time = GlobalContext.get().get<TimeService>()
        time.start()

        (GlobalContext.get().get<AppStateSource>() as AndroidAppStateService).onStart(ProcessLifecycleOwner.get())

        val synced = withTimeout(10_000) {
            var result: Boolean? = null
            while (result == null) {
                ShadowLooper.idleMainLooper()
                result = time.observeSync().replayCache()
                delay(50)
            }
            result
        }
        assertTrue(synced)
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<Notification.Local>(), locals)
    }

    private fun kotlinx.coroutines.flow.Flow<Boolean>.replayCache(): Boolean? =
        (this as? kotlinx.coroutines.flow.SharedFlow<Boolean>)?.replayCache?.lastOrNull()
}
