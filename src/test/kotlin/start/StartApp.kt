// The README's start command: runs the app from its own App and MainActivity under Robolectric against the
// stand-in server, prints what each screen shows and saves the last one as build/app/target/screen.png.
//   mvn -B test -Dtest=StartApp [-Dstart.data=<event data folder>] [-Dstart.steps="Text,#view_id,view_id=typed text"]
package start

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.annotation.GraphicsMode
import testing.AppDriver
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
class StartApp {
    /**
     * Two folders above the working directory; a relative start.data path, including the default
     * stubs/sample-event, is resolved from here rather than from the working directory.
     */
    private val root = File(System.getProperty("user.dir")).parentFile.parentFile
    private val data = File(System.getProperty("start.data") ?: "stubs/sample-event").let { if (it.isAbsolute) it else File(root, it.path) }
    private val app = AppDriver(data, File("target/stand-in"))

    @After
    fun stop() = app.stop()

    /**
     * Each step taps the view showing its text, or with `#id` the view of that id, or with `id=text` types the
     * text into that field; `{pin:address}` in a typed text stands for the last PIN the server sent to address.
     */
    @Test
    fun start() {
        // start() must come first: it prepares the environment, creates App and launches
        // MainActivity, and app.root is unusable until then.
        app.start()
        app.settle()
        show("start")
        // Steps are split on commas, trimmed and blank ones dropped, so no step can contain a
        // comma; with start.steps unset, only the start screen is printed.
        System.getProperty("start.steps").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            when {
                // The order of these branches decides the kind of step: "#a=b" is a tap on the id
                // a=b, not typing. In the typing branch the split has a limit of 2, so "note=x=1"
                // types "x=1" into note. A missing PIN stops the run with an error.
                step.startsWith("#") -> app.tapId(step.drop(1))
                '=' in step -> step.split('=', limit = 2).let { (id, text) ->
                    app.type(id, text.replace(Regex("\\{pin:([^}]+)\\}")) { app.server.pinSentTo(it.groupValues[1]) ?: error("No PIN was sent to ${it.groupValues[1]}") })
                }
                else -> app.tap(step)
            }
            // Each step is followed by a settle so that show prints the screen the step led to,
            // not the one before it.
            app.settle()
            show("after \"$step\"")
        }
        val screen = app.root
        // The size is raised to at least 1 because Bitmap.createBitmap throws for a zero width or
        // height, which the window has before any layout.
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        screen.draw(android.graphics.Canvas(bitmap))
        // The path is relative to the working directory, which is why the message names
        // build/app/target.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to build/app/target/screen.png")
    }

    private fun show(title: String) {
        println("=== Screen $title")
        fun walk(v: View, depth: Int) {
            // A view that is not VISIBLE is skipped together with its whole subtree, even if a
            // child is marked visible.
            if (v.visibility != View.VISIBLE) return
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            // Indentation stops growing at 12 levels (24 spaces), and line breaks become spaces so
            // that each text prints on one line.
            if (text != null) println("  ".repeat(depth.coerceAtMost(12)) + text.replace('\n', ' '))
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it), depth + 1) }
        }
        walk(app.root, 0)
    }
}
