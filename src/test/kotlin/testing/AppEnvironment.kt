package testing

import android.provider.Settings
import com.facebook.soloader.SoLoader
import stubs.server.StandInServer
import java.io.File
import java.nio.file.Files

/**
 * What the manifest's App needs before Robolectric creates it: a test class marked
 * @LazyApplication(LazyLoad.ON) calls [prepare] first, then RuntimeEnvironment.getApplication() starts App.
 */
object AppEnvironment {

    fun server() = StandInServer(File("stubs/sample-event").takeIf { it.isDirectory } ?: File("../../stubs/sample-event"),
        Files.createTempDirectory("server-out").toFile())

    fun prepare(server: StandInServer, baseUrl: String) {
        System.setProperty("syrefen.api.url", baseUrl)
        System.setProperty("syrefen.chat.url", server.chatUrl)
        // Keeps Firebase Analytics (its measurement classes are not served) off.
        System.setProperty("syrefen.app.debug", "true")
        // React Native's native libraries can't load on the JVM: SoLoader's own test mode makes App's init a no-op.
        SoLoader.setInTestMode()
        // A device always has one; Robolectric's settings start empty.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }
}
