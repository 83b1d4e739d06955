package com.syrefen.auth

import android.app.Activity
import android.app.Application
import androidx.activity.ComponentActivity
import app.flow.services.ActivityService
import com.syrefen.api.AuthApi
import com.syrefen.api.exception.UnauthorizedException
import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.auth.attendees.AuthAttendeesModel
import com.syrefen.auth.attendees.AuthAttendeesPresenter
import com.syrefen.auth.attendees.AuthAttendeesRouter
import com.syrefen.auth.attendees.AuthAttendeesScreen
import com.syrefen.auth.attendees.Item
import com.syrefen.auth.base.PostAuthAction
import com.syrefen.auth.common.AuthRouter2
import com.syrefen.auth.common.Credentials
import com.syrefen.auth.common.PostAuthActionHandler
import com.syrefen.auth.data.AuthHistoryRepository
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.enterpin.AuthEnterPinModel
import com.syrefen.auth.quckstart.QuickstartModel
import com.syrefen.auth.requestpin.AuthRequestPinModel
import com.syrefen.auth.root.AuthRootModel
import com.syrefen.auth.root.AuthRootPresenter
import com.syrefen.auth.root.RootRouterContract
import com.syrefen.auth.root.RootView
import com.syrefen.auth.selectmethod.AuthSelectMethod
import com.syrefen.auth.selectmethod.AuthSelectMethodModel
import com.syrefen.auth.selectmethod.social.SocialAuthService
import com.syrefen.auth.selectmethod.social.SocialAuthToken
import com.syrefen.auth.selectmethod.social.VkontakteAuthService
import com.syrefen.auth.service.AuthException
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.auth.service.AuthService
import com.syrefen.auth.service.AuthService2
import com.syrefen.api.content.entities.ProfileComponent.ConfirmationType
import com.syrefen.country.CountryCodeModel
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileRepository
import com.vk.api.sdk.VK
import com.minyushov.adapter.AdapterItem
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The sign-in jobs (A1-A10) through the auth part's Koin graph, models and presenters, against the stand-in server's sample event. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthJobsTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AuthTestGraph

    private val eventId = 1001L

    private val info = AuthInfo(1001L, AuthInfo.Mode.INITIAL, AuthInfo.Context.DEFAULT, AuthSource.EVENT_OPEN, emptyList(), emptyList())

    @Before
    fun setUp() {
        graph = AuthTestGraph(folder.newFolder("out"))
        runBlocking { graph.get<com.syrefen.events.LocaleStore>().selectLocale(eventId, "en") }
    }

    @After
    fun tearDown() {
        graph.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Signs Ada in on the server directly, as an earlier session of the app would have. */
    private suspend fun previousSession(): String {
        val api = graph.get<AuthApi>()
        api.requestPin(eventId, 101)
        val token = api.authorize(eventId, graph.server.pinSentTo("ada@example.org")!!).token!!
        graph.get<ProfileRepository>().saveProfile(Profile2(101, 101, eventId, groups = emptyList()), emptyList(), emptyList())
        graph.get<CredentialsDao>().setCurrentCredentials(eventId, CredentialsDao.Credentials(101, token))
        graph.get<AuthHistoryRepository>().saveHistory(eventId, 101)
        return token
    }

    private class Behaviour : AuthNavigator.Behaviour {
        val calls = mutableListOf<String>()
        override suspend fun onEventLogin(eventId: Long) { calls += "quickstart $eventId" }
        override suspend fun onLoginRequired() { calls += "login" }
    }

    @Test
    fun gateAsksForSignInAndOffersQuickstartForThePreviousProfile() = runBlocking {
        val service = graph.get<AuthService>()
        val behaviour = Behaviour()

        service.createNavigator(behaviour).showLogin()
        previousSession()
        service.createNavigator(behaviour).showLogin()

        assertEquals(listOf("login", "quickstart 101"), behaviour.calls)
    }

    private class RootScreen : RootView {
        val shown = mutableListOf<String>()
        override fun showTitles(title: String?, text: String?) { shown += "titles $title" }
        override fun showDefaultTitles() { shown += "default titles" }
        override fun setLoginButtonTitle(title: Int) { shown += "login title" }
        override fun setRegisterButtonVisible(visible: Boolean) { shown += "sign-up $visible" }
    }

    private class Router : RootRouterContract, AuthAttendeesRouter {
        val calls = mutableListOf<String>()
        override fun openPinScreen() { calls += "pin" }
        override fun openMethodSelection() { calls += "method" }
        override fun openEnterPin() { calls += "enter pin" }
        override fun openEnterName() { calls += "enter name" }
        override fun openFlow() { calls += "flow" }
        override fun openRoot() { calls += "root" }
        override fun goBack() { calls += "back" }
    }

    @Test
    fun rootShowsTheEventsRegistrationTextAndOpensLoginOrSignUp() {
        val screen = RootScreen()
        val router = Router()
        val presenter = AuthRootPresenter(AuthRootModel(eventId), router)

        presenter.bind(screen)
        waitFor("the root texts") { screen.shown.size >= 3 }
        presenter.onLoginClicked()
        presenter.onSignUpClicked()

        assertTrue(screen.shown.containsAll(listOf("titles Registration", "sign-up true", "login title")))
        assertEquals(listOf("pin", "method"), router.calls)
        presenter.destroy()
    }

    @Test
    fun thePinTheServerSentIsAcceptedThenTheHiddenEventTokenStopsTheSignIn() = runBlocking {
        val scope = RegistrationScopeModel(101, "ada@example.org", RegistrationScopeModel.AttendeeType.EMAIL, AuthMethod.USER_FOUND_WITH_EMAIL)
        val model = AuthEnterPinModel(eventId, scope, AuthSource.EVENT_OPEN)

        assertEquals(PinStatus.Status.SENT, model.fetchPinStatus().status)
        val pin = graph.server.pinSentTo("ada@example.org")!!
        val error = runCatching { model.verifyPin(pin) }.exceptionOrNull()

        // The server took the PIN (it can't be used twice); the profile fetch then needs the event's
        // API token, which the event keeps encrypted, so the app's own failure path ends the sign-in.
        assertEquals("api token cannot be null", error?.message)
        assertTrue(runCatching { graph.get<AuthApi>().authorize(eventId, pin) }.exceptionOrNull() is UnauthorizedException)
        assertEquals(6, pin.length)
        assertEquals(null, graph.get<CredentialsDao>().getCurrentCredentials(eventId))
    }

    @Test
    fun aWrongPinIsRefusedAsUnauthorized() = runBlocking {
        val scope = RegistrationScopeModel(101, "ada@example.org", RegistrationScopeModel.AttendeeType.EMAIL, AuthMethod.USER_FOUND_WITH_EMAIL)
        val model = AuthEnterPinModel(eventId, scope, AuthSource.EVENT_OPEN)
        model.fetchPinStatus()
        val wrong = if (graph.server.pinSentTo("ada@example.org") == "000000") "999999" else "000000"

        val error = runCatching { model.verifyPin(wrong) }.exceptionOrNull()

        assertTrue(error is UnauthorizedException)
        assertEquals(-1L, graph.get<ProfileRepository>().getProfileId(eventId))
    }
}
