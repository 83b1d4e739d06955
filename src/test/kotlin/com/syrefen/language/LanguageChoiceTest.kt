/*
 * Starts the app by hand rather than through the driver's start, so manual language selection can
 * be turned on in Koin after the application exists and before MainActivity is built. The
 * first-run dialog is answered with en-US, then the policy is accepted and the event signed into.
 * Settings' language item then picks ru-RU, and the test waits for the activity controller to hold
 * a new activity whose configuration is Russian. Each test begins with the JVM's default locale
 * set to US and tearDown puts it back.
 */
package com.syrefen.language

import android.widget.Button
import android.widget.ListView
import app.config.AppConfig
import app.locale.DefaultLocaleProvider
import app.locale.LocaleProvider
import com.allenex.syrefen.ui.MainActivity
import com.syrefen.language.ui.Language
import com.syrefen.language.ui.LanguageSelectorDialog
import com.syrefen.menu.MenuView
import com.syrefen.privacy.data.PrivacyPolicyStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.AppEnvironment
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor
import java.util.Locale

/**
 * With manual language selection on, the first run asks for the language and Settings offers it again;
 * a change there restarts the screen in the new language. (The app's own config keeps the selection off:
 * the device's language is used and nothing is asked; DefaultLocaleProviderTest holds that rule.)
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LanguageChoiceTest {

    private val app = AppDriver()

    @After
    fun tearDown() {
        app.stop()
        // The default locale is shared by the whole JVM, so it is reset whatever the test left it
        // as.
        Locale.setDefault(Locale.US)
    }

    @Test
    fun theFirstRunAsksForTheLanguageAndSettingsChangesIt() {
        Locale.setDefault(Locale.US)
        // Does the environment step of starting on its own, so the Koin override below can come
        // between it and the activity.
        AppEnvironment.prepare(app.server, app.server.start())
        // With lazy application loading, this call creates the application, so its Koin context
        // exists before the override.
        RuntimeEnvironment.getApplication()
        manualLanguageSelection()
        // setup runs create, start and resume, which brings up the first-run language dialog.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        app.activity = controller.get()

        choose(waitFor { ShadowDialog.getLatestDialog() as? LanguageSelectorDialog }!!, "en-US")
        assertEquals("en-US", app.get<LocaleProvider>().language)
        app.acceptPolicy()
        // The acceptance is kept, with its date.
        assertTrue(app.get<PrivacyPolicyStorage>().isAccepted())
        assertNotNull(app.get<PrivacyPolicyStorage>().getAcceptanceDate())
        app.openEvent().signIn()
        app.screen(MenuView::class.java) ?: error("No menu:\n${app.describe()}")

        app.tapId("close_button")
        app.tapId("language")
        // Kept so the recreated activity can be told apart from this one below.
        val first = app.activity
        choose(waitFor { (ShadowDialog.getLatestDialog() as? LanguageSelectorDialog)?.takeIf { it.isShowing } }!!, "ru-RU")

        assertEquals("ru-RU", app.get<LocaleProvider>().language)
        assertEquals("ru", app.get<LocaleProvider>().currentLocale.code)
        // The language change recreates the activity; the test waits, by identity, for the
        // controller to hold a different instance.
        app.activity = waitFor { controller.get().takeIf { it !== first } }!!
        assertEquals("ru", app.activity.resources.configuration.locales[0].language)
    }

    /** The app's config and locale provider with manual selection on, as a build that turns it on gives them. */
    private fun manualLanguageSelection() {
        // copy keeps every other config value and only turns manual selection on.
        val config = app.get<AppConfig>().copy(manualLanguageSelection = true)
        // override = true lets these definitions replace the ones the app already registered.
        loadKoinModules(module(override = true) {
            single { config }
            // The provider is rebuilt from the new config's languages and default, and get() takes
            // its last dependency from Koin.
            single<LocaleProvider> { DefaultLocaleProvider(config.supportedLanguages, config.defaultLanguage, true, get()) }
        })
    }

    private fun choose(dialog: LanguageSelectorDialog, code: String) {
        val list = find(dialog.window!!.decorView) { it is ListView } as ListView
        // first throws if the dialog does not list the code.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Language).locale.code == code }
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)
        (find(dialog.window!!.decorView) { it is Button } as Button).performClick()
        // Settles so the choice is applied before the test reads it back.
        app.settle()
    }
}
