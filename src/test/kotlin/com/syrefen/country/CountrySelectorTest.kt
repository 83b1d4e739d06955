/*
 * Checks the path from the profile editor's phone code to the country selector and back. The test
 * signs in with a UK number, taps the +44 code, types into the selector's search field and waits
 * until the shown rows are exactly one country. After the tap on that row it checks the editor's
 * text. It also reads the CountryCodeModel that Flow keeps for the country-code-scope, which both
 * screens share.
 */
package com.syrefen.country

import android.widget.EditText
import android.widget.TextView
import com.syrefen.country.ui.CountryItemView
import com.syrefen.country.ui.CountrySelectorView
import com.syrefen.profile.ui.edit.EditProfileView
import flow.Flow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/**
 * The profile editor's phone field opens the country selector, which filters the dialling codes by
 * what is typed and hands the chosen code back to the editor through the model of the scope they share.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class CountrySelectorTest {

    /**
     * A new driver per test instance.
     */
    private val app = AppDriver()

    /**
     * Stops the app after every test.
     */
    @After
    fun tearDown() = app.stop()

    @Test
    fun theChosenCodeGoesBackToThePhoneField() {
        // Alan's phone is a UK number: the editor shows its code, and a tap on it opens the selector.
        app.start().acceptPolicy().openEvent().signIn("Turing", "Alan Turing", "+441632960102")
        app.tap("My profile")
        // Fails with the screen's description when the phone field shows no +44.
        app.tap(app.text("+44") ?: error("No +44 phone code:\n${app.describe()}"))

        val selector = app.screen(CountrySelectorView::class.java) ?: error("No country selector:\n${app.describe()}")
        (find(selector) { it is EditText } as EditText).setText("Germ")
        // Waits until filtering has left exactly one row reading Germany +49.
        assertNotNull(waitFor { rows(selector).takeIf { it == listOf("Germany +49") } })
        // After that filter, the first CountryItemView is the Germany row.
        app.tap(find(selector) { it is CountryItemView }!!)

        // Choosing a country must close the selector and return to the editor.
        app.screen(EditProfileView::class.java) ?: error("Back to no profile editor:\n${app.describe()}")
        app.text("+49") ?: error("The phone field shows no +49:\n${app.describe()}")
        // Reads the shared model through the editor's context, the same scope the selector wrote
        // to.
        val shared = Flow.getService<CountryCodeModel>("country-code-scope", app.screen(EditProfileView::class.java)!!.context)!!
        // Country and code are compared together, so a mismatch shows both values.
        assertEquals(listOf("DE", 49), listOf(shared.country, shared.code))
    }

    /**
     * Each row is its name and code joined by a space, collected depth-first in view order.
     */
    private fun rows(selector: CountrySelectorView): List<String> = buildList {
        fun walk(view: android.view.View) {
            // A CountryItemView is a leaf here, and only other ViewGroups are searched further.
            if (view is CountryItemView) add(listOf("country_name", "country_code").joinToString(" ") { view.findViewById<TextView>(app.id(it))!!.text })
            else if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(selector)
    }
}
