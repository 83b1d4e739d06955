package com.syrefen.web

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.contextutil.DeviceId
import app.locale.DefaultLocaleProvider
import app.locale.LocaleProvider
import com.allenex.syrefen.services.app.AndroidAppStateService
import com.allenex.syrefen.services.app.AppEventHandler
import com.allenex.syrefen.services.app.AppEventHandlerFactory
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.app.DefaultCurrentEventStore
import com.allenex.syrefen.services.app.PreferencesStore
import com.allenex.syrefen.services.app.SharedPreferencesStore
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.allenex.syrefen.services.web.DefaultZipContentLoader
import com.allenex.syrefen.services.web.EventZipRepository
import com.syrefen.Feature
import com.syrefen.ViewMode
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.analytics.AnalyticsTracker2
import com.syrefen.analytics.AnalyticsTrackerImpl
import com.syrefen.api.DefaultFilesApi
import com.syrefen.api.FilesApi
import com.syrefen.auth.getKoinModuleAuthServices
import com.syrefen.db.EventDatabase
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.DefaultEventLocaleRepository
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventSettingsStore
import com.syrefen.events.LocaleStore
import com.syrefen.flow.ViewKey
import com.syrefen.profile.profile
import com.syrefen.web.js.JsDataProvider
import okhttp3.OkHttpClient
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
import testing.HostContext
import stubs.server.StandInServer
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebPageTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer
    private lateinit var files: String

    @Before
    fun setUp() {
        val data = folder.newFolder("event")
        File(data, "event.json").writeText("""{"id": 7, "publicId": "pub-7", "title": "Expo", "locales": ["en"]}""")
        val dir = File(data, "files").apply { mkdirs() }
        File(dir, "about.html").writeText("<html><body>About</body></html>")
        ZipOutputStream(File(dir, "mini.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("index.html"))
            it.write("<html><body>Mini app</body></html>".toByteArray())
            it.closeEntry()
        }
        server = StandInServer(data, folder.newFolder("out"))
        files = server.start().trimEnd('/') + "/content/pub-7/files"

        val app = RuntimeEnvironment.getApplication()
        val settingsDir = folder.newFolder("settings")
        startKoin {
            androidContext(app)
            properties(mapOf(
                "app.debug" to "false", "app.id" to "1", "app.publicId" to "pub-app",
                "core.db.name" to "web-core", "profile.db.name" to "web-profiles", "auth.db.name" to "web-auth"
            ))
            modules(
                koinModuleWeb, koinModuleCoreDatabaseAndroid, koinModuleCoreDatabase, profile, getKoinModuleAuthServices(),
                module {
                    single<PreferencesStore> { SharedPreferencesStore(app, "web-test") }
                    single<CurrentEventStore> { DefaultCurrentEventStore(get()) }
                    single<LocaleProvider> { DefaultLocaleProvider(listOf("en"), "en", false, get()) }
                    single<LocaleStore> {
                        DefaultEventLocaleRepository(get<EventDatabase>().currentLocaleQueries, get<EventDatabase>().eventQueries, "en")
                    }
                    single<EventSettingsRepository> { EventSettingsStore(settingsDir) }
                    single { DeviceId("device-1") }
                    single<AnalyticsTracker> { AnalyticsTrackerImpl(AnalyticsTracker2(app, true)) }
                    single<AppStateSource> { AndroidAppStateService() }
                    single<FilesApi> { DefaultFilesApi(OkHttpClient()) }
                    single<EventZipRepository> { DefaultZipContentLoader(app, get(), "embedded_event/zip") }
                    single<AppEventHandlerFactory> {
                        object : AppEventHandlerFactory {
                            override fun createHandler(context: android.content.Context) = object : AppEventHandler {
                                override suspend fun handle(action: String, extras: android.os.Bundle) = Unit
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
    fun loadsTheMenuPageWithItsJsBridge() {
        val key = feature().createLinkKey(7, "$files/about.html", "about", "About", ViewMode.MENU)
        val webView = show(key)

        waitUntil { shadowOf(webView).lastLoadedUrl == "$files/about.html" }
        val dataProvider = shadowOf(webView).getJavascriptInterface("JsDataProvider") as JsDataProvider
        assertEquals("""{"id":1,"publicId":"pub-app"}""", dataProvider.getAppSettings())
        assertEquals("3.0", dataProvider.getSdkVersion())
        assertTrue(shadowOf(webView).getJavascriptInterface("JsNavigator") != null)
    }

    @Test
    fun downloadsAndUnpacksTheZippedMiniAppThenLoadsItsIndex() {
        val key = feature().createZipKey(7, "$files/mini.zip", "mini", "Mini", ViewMode.MENU)
        val webView = show(key)

        waitUntil { shadowOf(webView).lastLoadedUrl?.startsWith("file:") == true }
        val index = File(android.net.Uri.parse(shadowOf(webView).lastLoadedUrl).path!!)
        assertEquals("index.html", index.name)
        assertEquals("<html><body>Mini app</body></html>", index.readText())
    }

    private fun feature() = GlobalContext.get().get<Feature.WebView>()

    /** Shows the key's view in an activity, as the app's Flow container does. */
    private fun show(key: android.os.Parcelable): android.webkit.WebView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = HostContext(activity)
        val view = (key as ViewKey).createView(host)
        activity.setContentView(view)
        (view as WebView).onViewAppeared()
        return findWebView(view)!!
    }

    private fun findWebView(view: View): android.webkit.WebView? = when (view) {
        is android.webkit.WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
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
