/*
 * Starts the app against a test server and takes ApiConfig, CredentialsDao and the locale provider
 * from Koin's global container. ApiConfig is updated in the background, so every check polls with
 * waitFor until the expected values appear.
 */
package com.allenex.syrefen.services

import app.locale.LocaleProvider
import app.service.ApiConfig
import com.allenex.syrefen.services.app.CurrentEventStore
import com.syrefen.auth.data.CredentialsDao
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppEnvironment
import testing.AppEnvironment.waitFor

/** The API settings service App starts keeps every request's language and the signed-in person current. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ApiSettingsServiceTest {

    private val server = AppEnvironment.server()

    @Before
    fun setUp() {
        // The environment is prepared with the running server before anything creates the
        // application.
        AppEnvironment.prepare(server, server.start())
        // With lazy loading, the application is created on this first access, and that starts Koin
        // and the app's services.
        RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = AppEnvironment.release(server)

    @Test
    fun requestsCarryTheLanguageAndTheCurrentEventsSignedInPerson() {
        val koin = GlobalContext.get()
        val config = koin.get<ApiConfig>()
        val credentials = koin.get<CredentialsDao>()
        assertEquals(koin.get<LocaleProvider>().currentLocale.code, waitFor { config.language })

        // Credentials are saved per event id, so event 7 is made current before credentials for
        // event 7 are stored.
        koin.get<CurrentEventStore>().setCurrentEventId(7L)
        runBlocking { credentials.setCurrentCredentials(7L, CredentialsDao.Credentials(42L, "token-42")) }
        // takeIf also waits for the signature, not only the user id, because the two fields may
        // update at different moments.
        assertNotNull(waitFor { config.userId?.takeIf { config.signature == "token-42" } })
        assertEquals(42L, config.userId)

        runBlocking { credentials.clearCurrentCredentials(7L) }
        // true.takeIf is non-null only once both fields are cleared, which turns a two-field check
        // into a value waitFor can poll.
        assertNotNull(waitFor { true.takeIf { config.userId == null && config.signature == null } })
    }
}
