// The README's start command: runs the app from its own App and MainActivity under Robolectric against the
// stand-in server, prints what each screen shows and saves the last one as build/app/target/screen.png.
//   mvn -B test -Dtest=StartApp [-Dstart.data=<event data folder>] [-Dstart.taps="Text one,Text two"]
package start

import android.graphics.Bitmap
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allenex.syrefen.ui.MainActivity
import com.facebook.soloader.SoLoader
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StandInServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
class StartApp {
    companion object {
        private val root = File(System.getProperty("user.dir")).parentFile.parentFile
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() {
            val data = File(System.getProperty("start.data") ?: "stubs/sample-event").let { if (it.isAbsolute) it else File(root, it.path) }
            server = StandInServer(data, File("target/stand-in"))
            System.setProperty("syrefen.api.url", server.start())
            System.setProperty("syrefen.chat.url", server.chatUrl)
            // Firebase Analytics can't run under Robolectric: the app's debug setting keeps it off
            if (System.getProperty("syrefen.app.debug") == null) System.setProperty("syrefen.app.debug", "true")
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun start() {
        // What a device gives App before it starts: React Native's native libraries can't load on the JVM
        // (SoLoader's test mode makes App's init of it a no-op), an ANDROID_ID, a crash handler
        SoLoader.setInTestMode()
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        show(activity.window.decorView, "start")
        System.getProperty("start.taps").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { text ->
            val target = find(activity.window.decorView, text) ?: error("No view shows \"$text\"")
            generateSequence(target) { it.parent as? View }.first { it.isClickable }.performClick()
            settle()
            show(activity.window.decorView, "after tapping \"$text\"")
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to build/app/target/screen.png")
    }

    private fun settle() {
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text?.toString()?.trim().equals(text, ignoreCase = true) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun show(view: View, title: String) {
        println("=== Screen $title")
        fun walk(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            if (text != null) println("  ".repeat(depth.coerceAtMost(12)) + text.replace('\n', ' '))
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it), depth + 1) }
        }
        walk(view, 0)
    }
}
