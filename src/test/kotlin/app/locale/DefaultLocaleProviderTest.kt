/*
 * Robolectric tests of DefaultLocaleProvider. The provider is built with the codes en and ru, the
 * fallback ru-RU, a manual-selection flag and a preferences store named locale-test. Each test
 * fixes the device locale with Locale.setDefault. The tests check that a supported device language
 * is used and any other falls back to ru, that a chosen language is saved and cleared, and that a
 * choice does nothing without manual selection.
 */
package app.locale

import android.app.Application
import com.allenex.syrefen.services.app.SharedPreferencesStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultLocaleProviderTest {

    /**
     * Captured when the test instance is created, before a test changes it, so restoreLocale can
     * put the device locale back.
     */
    private val deviceLocale = Locale.getDefault()

    private fun provider(manual: Boolean) = DefaultLocaleProvider(
        listOf("en", "ru"), "ru-RU", manual,
        SharedPreferencesStore(RuntimeEnvironment.getApplication(), "locale-test")
    )

    @After
    fun restoreLocale() = Locale.setDefault(deviceLocale)

    @Test
    fun deviceLanguageWhenSupportedElseTheDefault() {
        Locale.setDefault(Locale.forLanguageTag("en-GB"))
        assertEquals("en", provider(manual = true).currentLocale.code)

        Locale.setDefault(Locale.forLanguageTag("de-DE"))
        assertEquals("ru", provider(manual = true).currentLocale.code)
    }

    @Test
    fun chosenLanguageIsKeptAndForgotten() = runBlocking {
        Locale.setDefault(Locale.forLanguageTag("en-US"))
        val provider = provider(manual = true)

        provider.setLocale(LocaleEvent("ru-RU"))
        assertEquals("ru", provider.observeLocale().first().code)
        // A new provider on the same store reads back the saved tag, which shows the choice
        // outlives the instance that set it.
        assertEquals("ru-RU", provider(manual = true).language)
        assertEquals("ru", provider(manual = true).currentLocale.code)

        provider.setLocale(null)
        assertNull(provider.language)
        // Once the choice is cleared, the device's en-US applies again and gives en.
        assertEquals("en", provider.currentLocale.code)
    }

    @Test
    fun choiceIgnoredWithoutManualSelection() {
        Locale.setDefault(Locale.forLanguageTag("en-US"))
        val provider = provider(manual = false)

        provider.setLocale(LocaleEvent("ru-RU"))
        assertEquals("en", provider.currentLocale.code)
    }
}
