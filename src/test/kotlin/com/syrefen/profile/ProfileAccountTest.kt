package com.syrefen.profile

import android.app.Application
import com.syrefen.api.AuthApi
import com.syrefen.auth.AuthTestGraph
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.ui.delete.DeleteProfileModel
import com.syrefen.profile.ui.hide.HideProfileModel
import com.syrefen.profile.ui.management.ProfileManagementModel
import com.syrefen.profile.ui.settings.SettingsItem
import com.syrefen.profile.ui.settings.SettingsModel
import kotlinx.coroutines.flow.first
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings, and log out, hide and delete from the profile management screens, signed in as Ada on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileAccountTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AuthTestGraph

    private val eventId get() = graph.eventId

    @Before
    fun setUp() {
        graph = AuthTestGraph(folder.newFolder("out"))
        runBlocking {
            val api = graph.get<AuthApi>()
            api.requestPin(eventId, 101)
            val token = api.authorize(eventId, graph.server.pinSentTo("ada@example.org")!!).token!!
            graph.config.signature = "Bearer $token"
            graph.get<ProfileRepository>().saveProfile(Profile2(101, 101, eventId, groups = emptyList()), emptyList(), emptyList())
            graph.get<CredentialsDao>().setCurrentCredentials(eventId, CredentialsDao.Credentials(101, token))
        }
    }

    @After
    fun tearDown() = graph.stop()

    private class SignIn : AuthNavigator {
        var shown = 0
        override suspend fun showLogin() { shown++ }
    }

    @Test
    fun logOutDropsTheProfileAndOpensSignIn() = runBlocking {
        val signIn = SignIn()

        ProfileManagementModel(eventId, signIn).logout()

        assertEquals(-1L, graph.get<ProfileRepository>().getProfileId(eventId))
        assertEquals(1, signIn.shown)
    }

    @Test
    fun hidingWithdrawsFromTheEventThenSignsOutAndRefreshesIt() = runBlocking {
        HideProfileModel(eventId).hide()

        assertEquals(-1L, graph.get<ProfileRepository>().getProfileId(eventId))
        assertEquals(listOf(eventId), graph.evicted)
    }

    @Test
    fun deletingRemovesTheProfileOnTheServerThenSignsOutAndRefreshes() = runBlocking {
        DeleteProfileModel(eventId).deleteProfile()

        assertEquals(-1L, graph.get<ProfileRepository>().getProfileId(eventId))
        assertEquals(listOf(eventId), graph.evicted)
    }

    @Test
    fun settingsOfferNotificationsPrivacyPolicyAndAboutButNoLanguageChoice() = runBlocking {
        val items = SettingsModel(RuntimeEnvironment.getApplication(), eventId).getItems().first()

        assertEquals(listOf(SettingsItem.NotificationsItem::class, SettingsItem.PrivacyPolicy::class, SettingsItem.AboutItem::class), items.map { it::class })
    }
}
