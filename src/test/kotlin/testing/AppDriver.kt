/*
 * Drives the app end to end as a user would. start hands the server's base URL to
 * AppEnvironment.prepare, then makes Robolectric create App and MainActivity. After that, every
 * finder polls the activity's view tree through AppEnvironment.waitFor, and every tap or typing
 * settles the loopers afterwards. acceptPolicy, openEvent and signIn each expect the screen the
 * one before left, and startToMenu chains them in that order. stop must run after each test so
 * that Koin, Picasso and the server are released.
 */
package testing

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.allenex.syrefen.ui.MainActivity
import com.syrefen.menu.MenuView
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import testing.AppEnvironment.waitFor
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * Runs the app from its own start, as a user does: the manifest's App and MainActivity against the stand-in
 * server (over [data], the sample event unless given; it writes the PINs it sends into [out]), then taps and typing on what the screens show.
 * A test class using it is marked @LazyApplication(LazyLoad.ON), calls [start] first and [stop] in @After.
 */
class AppDriver(data: File? = null, out: File? = null) {

    /**
     * With neither argument, this is the environment's default server. When only one is given, the
     * other is filled in: the sample event for data, or a new temporary folder for out.
     */
    val server = if (data == null && out == null) AppEnvironment.server()
        else StandInServer(data ?: AppEnvironment.sampleEvent, out ?: Files.createTempDirectory("server-out").toFile())

    /**
     * Set by launch; reading root, id or any finder before start or launch throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: MainActivity

    val root: View get() = activity.window.decorView

    fun start(): AppDriver {
        // prepare must run before getApplication, since the lazy application is created on that
        // first call and reads what prepare set.
        AppEnvironment.prepare(server, server.start())
        val app = RuntimeEnvironment.getApplication()
        // As on a device, the manifest's androidx.startup provider is made before the activity starts (Robolectric
        // makes a provider only on a first query), so the process lifecycle follows the activity's.
        app.contentResolver.acquireContentProviderClient("${app.packageName}.androidx-startup")?.close()
        return launch()
    }

    /** MainActivity started (again) in the running app. */
    fun launch(): AppDriver {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        // Calling launch again replaces the reference; the earlier activity is not finished here.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return this
    }

    fun stop() = AppEnvironment.release(server)

    /**
     * Resolves from Koin's global container, which throws until App has started Koin, so call it
     * only after start.
     */
    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** The view showing [text], once the screen shows it (null after 10 s). */
    fun text(text: String): View? = waitFor(root) { it.isShown && it is TextView && it.text?.toString()?.trim().equals(text, true) }

    /**
     * type.cast(null) gives null, so a screen that never appears within the wait gives null rather
     * than throwing.
     */
    fun <T : View> screen(type: Class<T>): T? = type.cast(waitFor(root) { type.isInstance(it) && it.isShown })

    /**
     * The text match ignores case and surrounding spaces, so tap("next") finds a view showing "
     * Next ".
     */
    fun tap(text: String) = tap(text(text) ?: error("No view shows \"$text\":\n${describe()}"))

    fun tapId(name: String) = tap(waitFor(root) { it.isShown && it.id == id(name) } ?: error("No view $name:\n${describe()}"))

    /** As a finger's touch: the view or its nearest clickable parent takes it, and one that is off doesn't click. */
    fun tap(view: View) {
        // The walk goes up through parent Views. For example, a TextView inside a clickable row
        // clicks the row. first throws NoSuchElementException if nothing up the chain is
        // clickable. If the clickable view is disabled, nothing is clicked, but settle still runs.
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.takeIf { it.isEnabled }?.performClick()
        settle()
    }

    fun type(idName: String, text: String) {
        val field = waitFor(root) { it.isShown && it.id == id(idName) && it is EditText } as EditText? ?: error("No field $idName:\n${describe()}")
        // setText replaces the whole content at once, without key events.
        field.setText(text)
        settle()
    }

    /**
     * getIdentifier gives 0 for a name the app does not define, so a misspelt id simply finds no
     * view.
     */
    fun id(name: String) = activity.resources.getIdentifier(name, "id", activity.packageName)

    /** Whether [view] is shown, has a size and lies whole inside the window. */
    fun inWindow(view: View): Boolean {
        // getLocationInWindow fills the array with the view's x and y relative to the window,
        // which are compared with the decor view's size.
        val at = IntArray(2).also(view::getLocationInWindow)
        return view.isShown && view.width > 0 && view.height > 0 && at[0] >= 0 && at[1] >= 0 &&
            at[0] + view.width <= root.width && at[1] + view.height <= root.height
    }

    /** Lets the main looper and the IO threads work for a moment. */
    fun settle() = repeat(10) {
        // Ten rounds give about 1 s of main-looper time and 0.5 s of real sleep, during which
        // background threads can post their results.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(50)
    }

    /** A first run's privacy policy, accepted: its box ticked, which turns Next on. */
    fun acceptPolicy(): AppDriver {
        tapId("check_box_id")
        // The !! throws a NullPointerException when no view shows Next within the wait.
        check(text("Next")!!.isEnabled) { "Next stays off with the box ticked:\n${describe()}" }
        tap("Next")
        return this
    }

    /** The event picked in the catalogue and opened from its details. */
    fun openEvent(title: String = "Sample Conference 2030"): AppDriver {
        tap(title)
        tap("Open")
        return this
    }

    /** Signs up at the event's sign-in gate: finds oneself by [name], picks [person] and enters the PIN the server sent to [contact]. */
    fun signIn(name: String = "Lovelace", person: String = "Ada Lovelace", contact: String = "ada@example.org"): AppDriver {
        tapId("confirm_button")
        type("social_email_input", name)
        tapId("submit_button")
        tap(person)
        // The PIN is polled from the server for up to the same wait, since the server sends it
        // only after the person is picked.
        waitFor { server.pinSentTo(contact) }?.let { type("pin_edit_text", it) } ?: error("No PIN was sent to $contact")
        return this
    }

    /** From the app's first start to the sample event's menu, signed in as Ada Lovelace. */
    fun startToMenu(): AppDriver {
        // The order is required: the event catalogue appears only after the policy is accepted,
        // and the sign-in gate only after an event is opened.
        start().acceptPolicy().openEvent().signIn()
        screen(MenuView::class.java) ?: error("No menu:\n${describe()}")
        return this
    }

    /**
     * The contrast ratio (1 to 21, as WCAG counts it) of [text]'s colour over what it is drawn on: the first
     * opaque colour (or shape's fill) of its screen's views around it, else the event's background under every screen.
     */
    fun contrast(text: TextView): Double {
        val screens = setOf(id("flow_content"), id("flow_menu"))
        // The walk goes from the text up through its parents and stops before the flow_content or
        // flow_menu container, so nothing outside the screen is consulted. Only fully opaque
        // colours count; a translucent background is passed over. If nothing qualifies, the
        // fallback is flow_background's colour, which throws if that view is missing or its
        // background is not a ColorDrawable.
        val under = generateSequence(text as View) { (it.parent as? View)?.takeIf { v -> v.id !in screens } }
            .mapNotNull { ((it.background as? ColorDrawable)?.color ?: (it.background as? GradientDrawable)?.color?.defaultColor)?.takeIf { c -> Color.alpha(c) == 255 } }.firstOrNull()
            ?: (root.findViewById<View>(id("flow_background"))!!.background as ColorDrawable).color
        // The text's own alpha blends it into the background. For example, white at alpha 128 over
        // black shows about 0.5 per channel.
        val alpha = Color.alpha(text.currentTextColor) / 255.0
        // The text's colour laid over the background, then each colour's relative luminance.
        fun rgb(color: Int) = listOf(Color.red(color), Color.green(color), Color.blue(color)).map { it / 255.0 }
        val shown = rgb(text.currentTextColor).zip(rgb(under)) { t, u -> t * alpha + u * (1 - alpha) }
        // sRGB channels are linearised with the 0.03928 threshold before weighting; the blended
        // grey of 0.5 gives a luminance of about 0.216.
        fun luminance(rgb: List<Double>) = rgb.map { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }
            .let { (r, g, b) -> 0.2126 * r + 0.7152 * g + 0.0722 * b }
        // Sorting makes the ratio at least 1 whichever colour is lighter.
        val (light, dark) = listOf(luminance(shown), luminance(rgb(under))).sortedDescending()
        // Black on white gives (1 + 0.05) / (0 + 0.05) = 21. The half-white on black gives (0.216
        // + 0.05) / 0.05 ≈ 5.3.
        return (light + 0.05) / (dark + 0.05)
    }

    /** What the screen shows, for failure messages: each visible view's class, id and text. */
    fun describe(): String = buildString {
        fun walk(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            append("  ".repeat(depth.coerceAtMost(12))).append(v.javaClass.simpleName)
            // Only positive ids are named. An id that is no resource, such as one from
            // View.generateViewId, makes getResourceEntryName throw, so it prints as "?".
            if (v.id > 0) append(" #").append(runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("?"))
            (v as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { append(" \"").append(it.toString().replace('\n', ' ')).append('"') }
            append('\n')
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it), depth + 1) }
        }
        walk(root, 0)
    }
}
