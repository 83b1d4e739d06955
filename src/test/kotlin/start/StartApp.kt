// The README's start command: runs the app from its own App and MainActivity under Robolectric against the
// stand-in server, prints what each screen shows and saves the last one as build/app/target/screen.png.
//   mvn -B test -Dtest=StartApp [-Dstart.data=<event data folder>] [-Dstart.taps="Text one,Text two"]
package start

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allenex.syrefen.ui.MainActivity
import org.junit.After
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
import testing.AppEnvironment
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
class StartApp {
    private val root = File(System.getProperty("user.dir")).parentFile.parentFile
    private val data = File(System.getProperty("start.data") ?: "stubs/sample-event").let { if (it.isAbsolute) it else File(root, it.path) }
    private val server = StandInServer(data, File("target/stand-in"))

    @After
    fun stop() = AppEnvironment.release(server)

    @Test
    fun start() {
        // Points the app at the stand-in server and gives App what a device would before it starts
        AppEnvironment.prepare(server, server.start())
        RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        show(activity.window.decorView, "start")
        System.getProperty("start.taps").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { text ->
            val target = AppEnvironment.find(activity.window.decorView) { it.isShown && it is TextView && it.text?.toString()?.trim().equals(text, ignoreCase = true) } ?: error("No view shows \"$text\"")
            generateSequence(target) { it.parent as? View }.first { it.isClickable }.performClick()
            settle()
            show(activity.window.decorView, "after tapping \"$text\"")
        }
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        screen.draw(android.graphics.Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to build/app/target/screen.png")
    }

    private fun settle() {
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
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
