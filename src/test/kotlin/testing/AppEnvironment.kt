/*
 * Makes the JVM fit for creating the app's App under Robolectric, then tidies up after it. prepare
 * sets system properties, SoLoader's test mode, an ANDROID_ID and a crash handler, and clears
 * Picasso; it must run before the lazy application is created. release stops Koin, clears Picasso
 * again and stops the server, so the next test in the same JVM can start App afresh. waitFor and
 * find poll a view tree, advancing the main looper between tries. twoEvents and editJson build
 * server data folders from copies of the sample event.
 */
package testing

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import com.facebook.soloader.SoLoader
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.squareup.picasso.Picasso
import org.koin.core.context.stopKoin
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * What the manifest's App needs before Robolectric creates it: a test class marked
 * @LazyApplication(LazyLoad.ON) calls [prepare] first, then RuntimeEnvironment.getApplication() starts App.
 */
object AppEnvironment {

    /**
     * Works from the repository root or from a working directory two folders below it, such as
     * build/app.
     */
    val sampleEvent: File = File("stubs/sample-event").takeIf { it.isDirectory } ?: File("../../stubs/sample-event")

    /**
     * Each server gets its own new output folder, so PINs written in one test are never seen by
     * another.
     */
    fun server() = StandInServer(sampleEvent, Files.createTempDirectory("server-out").toFile())

    fun prepare(server: StandInServer, baseUrl: String) {
        // System properties last for the whole JVM; each test's prepare overwrites them with its
        // own server's addresses.
        System.setProperty("syrefen.api.url", baseUrl)
        System.setProperty("syrefen.chat.url", server.chatUrl)
        // Keeps Firebase Analytics (its measurement classes are not served) off.
        System.setProperty("syrefen.app.debug", "true")
        // React Native's native libraries can't load on the JVM: SoLoader's own test mode makes App's init a no-op.
        SoLoader.setInTestMode()
        // A device always has one; Robolectric's settings start empty.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // A device's runtime always has a crash handler, which the app's logger passes crashes on to.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        // App installs its Picasso once per process; the tests of one run share Picasso's class.
        clearPicasso()
    }

    /** Ends what App started, so the run's later tests start clean. */
    fun release(server: StandInServer) {
        // stopKoin empties the global container; without it, the next App's attempt to start Koin
        // would fail because Koin is already running.
        stopKoin()
        clearPicasso()
        server.stop()
    }

    /**
     * Picasso's private static singleton field is set back to null by reflection, because Picasso
     * refuses to install a singleton while one is already set.
     */
    private fun clearPicasso() = Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)

    /** Runs the main looper (and lets the IO threads work) until [value] gives one, for up to 10 s. */
    fun <T : Any> waitFor(value: () -> T?): T? {
        // There are at most 200 tries. The value is checked after each looper run and before the
        // sleep, so a value that is ready at once returns after the first run. When none comes,
        // the result is null after about 10 s of sleep.
        repeat(200) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            value()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    fun waitFor(root: View, test: (View) -> Boolean): View? = waitFor { find(root, test) }

    /**
     * Depth first, the view itself before its children, in child order; the first match wins.
     * Hidden views are visited too unless test checks for them.
     */
    fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    /**
     * Server data in [data]: the sample event and a second one from its copy, "Open Day 2030" (id 1002, PIN 4242);
     * [settings] changes the second one's EventSettings.json further.
     */
    fun twoEvents(data: File, settings: JsonObject.() -> Unit = {}): File {
        // copyRecursively does not overwrite by default, so data must not already contain a or b.
        sampleEvent.copyRecursively(File(data, "a"))
        val second = File(data, "b")
        sampleEvent.copyRecursively(second)
        // The second event gets its own ids, alias, title and PIN so the server can tell the two
        // apart.
        editJson(File(second, "event.json")) {
            addProperty("uuid", "5c1d2b7e-0c2f-4d0e-9a51-000000001002")
            addProperty("id", 1002)
            addProperty("publicId", "5c1d2b7e-0c2f-4d0e-9a51-00000000e002")
            addProperty("title", "Open Day 2030")
            addProperty("shortAlias", "openday")
            addProperty("pin", "4242")
        }
        // settings runs after the id is set, so it may override even the id.
        editJson(File(second, "EventSettings.json")) { addProperty("id", 1002); settings() }
        return data
    }

    /**
     * The file is rewritten whole in compact form. A file whose top level is not a JSON object
     * throws at asJsonObject.
     */
    fun editJson(file: File, change: JsonObject.() -> Unit) =
        file.writeText(JsonParser.parseString(file.readText()).asJsonObject.apply(change).toString())
}
