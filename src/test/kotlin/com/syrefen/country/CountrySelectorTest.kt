package com.syrefen.country

import actions.ContextAction
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.allenex.syrefen.ui.MainActivity
import com.syrefen.ContextActionLauncher
import com.syrefen.country.ui.CountryItemView
import com.syrefen.country.ui.CountrySelectorView
import com.syrefen.menu.MenuGraph
import com.syrefen.menu.MenuKey
import com.syrefen.menu.MenuView
import flow.Flow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import ru.nashestvie.custom.R
import stubs.server.StandInServer
import java.util.concurrent.TimeUnit

/**
 * C15: the country selector lists the dialling codes, filters them by what is typed, and hands the
 * chosen code back to its caller through the model of the scope they share.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountrySelectorTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = MenuGraph.start(RuntimeEnvironment.getApplication(), folder.newFolder("out"))
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun chosenCodeGoesBackThroughTheSharedModel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        val menu = waitFor(root) { it is MenuView }!!

        // What a caller's phone field does (the profile editor's, the PIN request's).
        GlobalContext.get().get<ContextActionLauncher>().open(menu.context, ContextAction.CountryPicker())
        val selector = waitFor(root) { it is CountrySelectorView && rows(it).isNotEmpty() }!!
        // The model the callers of the scope share.
        val shared = Flow.getService<CountryCodeModel>("country-code-scope", selector.context)!!
        // With no code chosen yet, Russia comes first.
        assertEquals("Russia +7", rows(selector).first())

        (find(selector) { it is EditText } as EditText).setText("United K")
        waitFor(root) { rows(selector) == listOf("United Kingdom +44") }!!
        find(selector) { it is CountryItemView }!!.performClick()
        waitFor(root) { Flow.get(activity).history.top<Any>() is MenuKey }!!

        assertEquals(listOf("GB", 44), listOf(shared.country, shared.code))
    }

    private fun rows(view: View): List<String> = all(view) { it is CountryItemView }.map { row ->
        listOf(R.id.country_name, R.id.country_code).joinToString(" ") { row.findViewById<TextView>(it)!!.text }
    }

    /** Runs the main looper (and lets the IO threads work) until a view passes [test], for up to 10 s. */
    private fun waitFor(root: View, test: (View) -> Boolean): View? {
        repeat(200) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            find(root, test)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun find(view: View, test: (View) -> Boolean): View? = all(view, test).firstOrNull()

    private fun all(view: View, test: (View) -> Boolean): List<View> = when {
        test(view) -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), test) }
        else -> emptyList()
    }
}
