package com.syrefen.react

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.allenex.syrefen.services.app.AppEventHandler
import com.allenex.syrefen.services.app.AppEventHandlerFactory
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.app.DefaultCurrentEventStore
import com.allenex.syrefen.services.app.PreferencesStore
import com.allenex.syrefen.services.app.SharedPreferencesStore
import com.allenex.syrefen.services.web.DefaultZipContentLoader
import com.allenex.syrefen.services.web.EventZipFile
import com.allenex.syrefen.services.web.EventZipRepository
import com.syrefen.ReactNavigator
import com.syrefen.ViewMode
import com.syrefen.api.DefaultFilesApi
import com.syrefen.api.FilesApi
import com.syrefen.auth.getKoinModuleAuthServices
import com.syrefen.flow.ViewKey
import com.syrefen.profile.profile
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import stubs.server.StandInServer
import testing.HostContext
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReactFeatureTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer
    private lateinit var files: String

    @Before
    fun setUp() {
        val data = folder.newFolder("event")
        File(data, "event.json").writeText("""{"id": 7, "publicId": "pub-7", "title": "Expo", "locales": ["en"]}""")
        ZipOutputStream(File(File(data, "files").apply { mkdirs() }, "feed.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("index.bundle"))
            it.write("__fbBatchedBridge;".toByteArray())
            it.closeEntry()
        }
        server = StandInServer(data, folder.newFolder("out"))
        files = server.start().trimEnd('/') + "/content/pub-7/files"

        val app = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(app)
            properties(mapOf("app.debug" to "false", "profile.db.name" to "react-profiles", "auth.db.name" to "react-auth"))
            modules(
                koinModuleReact, profile, getKoinModuleAuthServices(),
                module {
                    single<PreferencesStore> { SharedPreferencesStore(app, "react-test") }
                    single<CurrentEventStore> { DefaultCurrentEventStore(get()) }
                    single<FilesApi> { DefaultFilesApi(OkHttpClient()) }
                    single<EventZipRepository> { DefaultZipContentLoader(app, get(), "embedded_event/zip") }
                    single<AppEventHandlerFactory> {
                        object : AppEventHandlerFactory {
                            override fun createHandler(context: android.content.Context) = object : AppEventHandler {
                                override suspend fun handle(action: String, extras: Bundle) = Unit
                            }
                        }
                    }
                }
            )
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun unpacksTheZippedBundleFromTheServerAndStartsReactNativeOnIt() {
        val navigator = GlobalContext.get().get<ReactNavigator>()
        val config = ReactConfig("Feed", "$files/feed.zip", "feed", ReactBundleType.ZIP, ViewMode.MENU, mapOf("tab" to "news"))
        val key = navigator.createKey(7, config, "feed")
        assertFalse(navigator.matches(key))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = HostContext(activity)
        val view = (key as ViewKey).createView(host) as ReactView
        activity.setContentView(view)
        view.onViewAppeared()

        val bundle = File(EventZipFile.fromUrl(host, 7, "$files/feed.zip").getUnpackedDir(host), "index.bundle")
        waitUntil { bundle.length() == "__fbBatchedBridge;".length.toLong() }
        assertEquals("__fbBatchedBridge;", bundle.readText())
        // React Native's JS engine is a native library that does not load here, so the screen
        // falls back to its toolbar with the retry view.
        val toolbar = view.findViewById<View>(R.id.toolbar)!!
        waitUntil { toolbar.visibility == View.VISIBLE && view.findViewById<View>(R.id.loadingView)!!.isEnabled }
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
