package com.syrefen.language

import android.app.Application
import android.widget.Button
import android.widget.ListView
import app.locale.LocaleEvent
import app.locale.LocaleProvider
import com.allenex.syrefen.ui.AppUnderTest
import com.allenex.syrefen.ui.AppUnderTest.Companion.find
import com.allenex.syrefen.ui.AppUnderTest.Companion.waitFor
import com.allenex.syrefen.ui.MainActivity
import com.syrefen.profile.ui.settings.SettingsKey
import flow.Flow
import org.robolectric.Robolectric
import ru.nashestvie.custom.R
import com.syrefen.language.ui.Language
import com.syrefen.language.ui.LanguageSelectorDialog
import com.syrefen.privacy.ui.TermsLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** C2: the first-run language dialog MainActivity shows once the splash has routed, and the choice kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageChoiceTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var app: AppUnderTest

    @After
    fun tearDown() {
        app.stop()
        Locale.setDefault(Locale.US)
    }

    @Test
    fun theFirstRunAsksForTheLanguageAndTheChoiceIsKeptAndApplied() {
        Locale.setDefault(Locale.US)
        app = AppUnderTest(AppUnderTest.sampleEvent, folder.newFolder(), manualLanguageSelection = true)
        val activity = app.launch()

        val dialog = waitFor { ShadowDialog.getLatestDialog() as? LanguageSelectorDialog }!!
        choose(dialog, "ru-RU")

        assertFalse(dialog.isShowing)
        assertEquals("ru-RU", app.get<LocaleProvider>().language)
        assertEquals("ru", app.get<LocaleProvider>().currentLocale.code)
        // The next start shows its texts in the chosen language and asks no more.
        val next = app.launch()
        assertEquals("ru", next.resources.configuration.locales[0].language)
        assertNotNull(waitFor { find(next.window.decorView) { it is TermsLayout } })
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        activity.finish()
    }

    @Test
    fun settingsOffersTheLanguageAndAChangeRestartsTheScreenInIt() {
        Locale.setDefault(Locale.US)
        app = AppUnderTest(AppUnderTest.sampleEvent, folder.newFolder(), manualLanguageSelection = true)
        app.get<LocaleProvider>().setLocale(LocaleEvent("en-US"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        waitFor { find(activity.window.decorView) { it is TermsLayout } }

        Flow.get(activity).set(SettingsKey(1001))
        waitFor { find(activity.window.decorView) { it.id == R.id.language && it.isShown } }!!.performClick()
        choose(waitFor { ShadowDialog.getLatestDialog() as? LanguageSelectorDialog }!!, "ru-RU")

        assertEquals("ru", app.get<LocaleProvider>().currentLocale.code)
        val restarted = waitFor { controller.get().takeIf { it !== activity } }!!
        assertEquals("ru", restarted.resources.configuration.locales[0].language)
    }

    @Test
    fun withoutManualSelectionTheDevicesLanguageIsUsedAndNothingIsAsked() {
        Locale.setDefault(Locale.US)
        app = AppUnderTest(AppUnderTest.sampleEvent, folder.newFolder())
        val activity = app.launch()

        assertNotNull(waitFor { find(activity.window.decorView) { it is TermsLayout } })
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(app.get<LocaleProvider>().language)
        assertEquals("en", app.get<LocaleProvider>().currentLocale.code)
    }

    private fun choose(dialog: LanguageSelectorDialog, code: String) {
        val list = find(dialog.window!!.decorView) { it is ListView } as ListView
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Language).locale.code == code }
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)
        (find(dialog.window!!.decorView) { it is Button } as Button).performClick()
    }
}
