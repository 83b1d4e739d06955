package com.syrefen.auth

import android.app.Activity
import android.app.Application
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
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
    }

    @After
    fun tearDown() {
        graph.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The presenters work on the main thread.
            shadowOf(Looper.getMainLooper()).idle()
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
        val keys = graph.get<com.syrefen.AuthNavigator>()
        assertTrue(keys.createLoginKey(info) is com.syrefen.auth.root.AuthRootKey)
        assertTrue(keys.createAuthKey(101, info) is com.syrefen.auth.quckstart.QuickstartKey)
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
    fun thePinTheServerSentSignsIn() = runBlocking {
        val scope = RegistrationScopeModel(101, "ada@example.org", RegistrationScopeModel.AttendeeType.EMAIL, AuthMethod.USER_FOUND_WITH_EMAIL)
        val model = AuthEnterPinModel(eventId, scope, AuthSource.EVENT_OPEN)

        assertEquals(PinStatus.Status.SENT, model.fetchPinStatus().status)
        val pin = graph.server.pinSentTo("ada@example.org")!!
        val error = runCatching { model.verifyPin(pin) }.exceptionOrNull()

        // The server took the PIN (it can't be used twice) and the app keeps the signed-in profile.
        assertEquals(null, error)
        assertTrue(runCatching { graph.get<AuthApi>().authorize(eventId, pin) }.exceptionOrNull() is UnauthorizedException)
        assertEquals(6, pin.length)
        assertEquals(101L, graph.get<CredentialsDao>().getCurrentCredentials(eventId)?.profileId)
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

    @Test
    fun signUpFindsOneselfByNameOrGoesOnToANewRecord() = runBlocking {
        val model = AuthSelectMethodModel(info)

        assertEquals(AuthSelectMethod.Action.SHOW_SEARCH_RESULT, model.searchAttendee("Lovelace"))
        assertEquals(listOf(101L), model.getSearchResults().map { it.id })
        assertEquals(AuthSelectMethod.Action.SHOW_SIGN_UP, model.searchAttendee("Nobody Known"))
    }

    private class AttendeesScreen : AuthAttendeesScreen {
        val shown = mutableListOf<String>()
        override fun showUsers(users: List<AdapterItem>) { shown += "users ${users.size}" }
        override fun showError(errorMessage: CharSequence) { shown += "error $errorMessage" }
        override fun showConfirmDialog() { shown += "premoderation" }
        override fun setProgressVisible(visible: Boolean) { shown += "progress $visible" }
        override fun setSignUpButtonVisible(visible: Boolean) { shown += "sign-up $visible" }
    }

    @Test
    fun pickingOnesRecordSendsThePinToItsContact() = runBlocking {
        val found = graph.get<AuthApi>().search(eventId, "Lovelace")
        val scope = RegistrationScopeModel()
        val screen = AttendeesScreen()
        val router = Router()
        val presenter = AuthAttendeesPresenter(RuntimeEnvironment.getApplication(), AuthAttendeesModel(eventId, scope, found), router)

        presenter.attachView(screen)
        val ada = found.single()
        presenter.onAttendeeClicked(Item(ada.id, ada.firstName, ada.lastName, ada.contact, ada.contactType, ada.role, ada.imageUrl))
        waitFor("the PIN screen") { router.calls.isNotEmpty() }

        assertEquals(listOf("enter pin"), router.calls)
        assertEquals(101L, scope.attendeeId)
        assertEquals(AuthMethod.USER_FOUND_WITH_EMAIL, scope.authMethod)
        assertNotNull(graph.server.pinSentTo("ada@example.org"))
        presenter.destroy()
    }

    @Test
    fun aRecordWithoutContactCannotGetAPin() {
        val screen = AttendeesScreen()
        val router = Router()
        val presenter = AuthAttendeesPresenter(RuntimeEnvironment.getApplication(), AuthAttendeesModel(eventId, RegistrationScopeModel(), emptyList()), router)

        presenter.attachView(screen)
        presenter.onAttendeeClicked(Item(7, "No", "Contact", null, ProfileSearchItem.ContactType.NONE, ProfileSearchItem.Role.ATTENDEE, null))

        assertTrue(screen.shown.contains("error This attendee has no contact to send a code to"))
        assertEquals(emptyList<String>(), router.calls)
        presenter.destroy()
    }

    @Test
    fun aNewAttendeeRegistersByEmailAndGetsAPin() = runBlocking {
        val scope = RegistrationScopeModel()
        val model = AuthRequestPinModel(RuntimeEnvironment.getApplication(), eventId, CountryCodeModel(), Credentials("Nina", "Newcomer"), scope)
        model.setConfirmationType(ConfirmationType.EMAIL)
        model.setVerificationCode("nina@example.org")

        val registration = model.loadRegistrationInfo()

        assertEquals(registration.response.attendeeId, scope.attendeeId)
        assertEquals(AuthMethod.EMAIL, scope.authMethod)
        assertEquals(RegistrationScopeModel.AttendeeType.EMAIL, scope.attendeeType)
        assertNotNull(graph.server.pinSentTo("nina@example.org"))
        assertEquals(listOf(eventId), graph.evicted)
        assertEquals(listOf("Nina Newcomer"), graph.get<AuthApi>().search(eventId, "Newcomer").map { "${it.firstName} ${it.lastName}" })
    }

    @Test
    fun quickstartShowsThePreviousProfileFromTheServer() = runBlocking {
        previousSession()

        val info = QuickstartModel(eventId, 101).fetchInfo()

        assertEquals(listOf("Ada", "Lovelace"), listOf(info.firstName, info.lastName))
    }

    @Test
    fun socialSignInGoesToTheServerAndAnEmptyTokenIsRefused() = runBlocking {
        val model = AuthSelectMethodModel(info)

        val accepted = runCatching { model.authorizeSocial(SocialAuthToken("vk", "vk-token", "42", "ada@example.org")) }.exceptionOrNull()
        val refused = runCatching { model.authorizeSocial(SocialAuthToken("vk", "", "42", null)) }.exceptionOrNull()

        assertEquals(null, accepted)
        assertTrue(refused is AuthException)
    }

    @Test
    fun theVkStandInAnswersCancelled() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val service = object : ActivityService {
            override val activity = activity
            override fun addWindowFocusListener(listener: ActivityService.WindowFocusListener) {}
            override fun removeWindowFocusListener(listener: ActivityService.WindowFocusListener) {}
        }
        val answers = mutableListOf<String>()
        val listener = object : SocialAuthService.Listener {
            override fun onCancel() { answers += "cancel" }
            override fun onError(t: Throwable) { answers += "error" }
            override fun onSuccess(token: SocialAuthService.AuthToken) { answers += "token" }
        }
        val vk = VkontakteAuthService("vk-app", service, listener, "none")

        vk.login()
        vk.onActivityResult(VK.AUTH_REQUEST_CODE, Activity.RESULT_CANCELED, null)

        assertEquals(listOf("cancel"), answers)
    }

    @Test
    fun skippingAnOptionalRegistrationHidesTheGate() = runBlocking {
        val service = graph.get<AuthService2>()
        assertTrue(service.shouldShowAuthorization(eventId))

        AuthRootModel(eventId).clearSession()

        assertFalse(service.shouldShowAuthorization(eventId))
    }

    private class PostAuth : AuthRouter2 {
        val calls = mutableListOf<String>()
        override fun openWelcome() { calls += "welcome" }
        override fun openAttendeeInfo(showWelcome: Boolean) { calls += "info $showWelcome" }
        override fun close() { calls += "close" }
    }

    @Test
    fun afterSignInTheWelcomeOrAttendeeInfoFollowsWhereAuthStarted() = runBlocking {
        val router = PostAuth()
        val profile = Profile2(101, 101, eventId, personalInfo = "Bring your badge", groups = emptyList())

        PostAuthActionHandler(AuthSource.EVENT_OPEN, router)(PostAuthAction.SHOW_WELCOME)
        PostAuthActionHandler(AuthSource.QUESTIONS, router)(PostAuthAction.SHOW_WELCOME)
        PostAuthActionHandler(AuthSource.QUESTIONS, router)(AuthRootModel(eventId).getPostAuthAction(profile))

        assertEquals(listOf("welcome", "close", "info false"), router.calls)
        assertEquals("Welcome", com.syrefen.auth.welcome.WelcomeModel(eventId).observeOnboardingInfo().first().title)
    }

    @Test
    fun logoutClearsTheSessionAndTellsObservers() = runBlocking {
        previousSession()
        val service = graph.get<AuthService2>()
        val action = async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) { service.observeAuthState().first() }

        service.logout(eventId)

        assertEquals(AuthAction.LogoutAction(eventId, 101, false), action.await())
        assertEquals(-1L, graph.get<ProfileRepository>().getProfileId(eventId))
        assertEquals(-1L, graph.get<AuthHistoryRepository>().getMostRecentProfileId())
    }
}

/** The gates of an event whose registration is required and premoderated. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthRequiredEventTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AuthTestGraph

    @Before
    fun setUp() {
        graph = AuthTestGraph(folder.newFolder("out")) { sample ->
            folder.newFolder("required").also { copy ->
                sample.copyRecursively(copy)
                File(copy, "EventSettings.json").let { it.writeText(it.readText().replace("\"required\": false", "\"required\": true")) }
                File(copy, "event.json").let { it.writeText(it.readText().replace("\"registrationPremoderation\": false", "\"registrationPremoderation\": true")) }
            }
        }
    }

    @After
    fun tearDown() {
        graph.stop()
    }

    @Test
    fun aRequiredRegistrationKeepsTheGateAfterSkipAndPremoderationLeadsBackToTheRoot() = runBlocking {
        val service = graph.get<AuthService2>()
        val model = AuthRootModel(graph.eventId)
        val calls = mutableListOf<String>()
        val router = object : RootRouterContract {
            override fun openPinScreen() {}
            override fun openMethodSelection() {}
            override fun openFlow() {}
            override fun openRoot() { calls += "root" }
            override fun goBack() { calls += "back" }
        }

        model.clearSession()
        AuthRootPresenter(model, router).onConfirmPremoderation()
        val end = System.currentTimeMillis() + 10_000
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(service.shouldShowAuthorization(graph.eventId))
        assertEquals(listOf("root"), calls)
        val registration = graph.get<AuthApi>().register(
            com.syrefen.api.mobile.entities.RegistrationRequest(graph.eventId, "Pat", "Pending", null, "pat@example.org", null))
        assertEquals("PREMODERATION", registration.status?.name)
    }
}
