package com.syrefen.profile

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import app.service.ApiConfig
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import com.syrefen.ProfileNavigator
import com.syrefen.api.AuthApi
import com.syrefen.country.CountryCodeModel
import com.syrefen.api.UserProfileApi
import com.syrefen.api.getKoinModuleApi
import com.syrefen.db.koinModuleCoreDatabase
import com.syrefen.events.DefaultEventLocaleRepository
import com.syrefen.events.LocaleStore
import com.syrefen.db.EventDatabase
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileStorage
import com.syrefen.profile.data.ProfileTextValue
import com.syrefen.profile.ui.card.ProfileCardKey
import com.syrefen.profile.ui.card.ProfileCardModel
import com.syrefen.profile.ui.edit.EditProfileKey
import com.syrefen.profile.ui.edit.EditProfileModel
import com.syrefen.profile.ui.info.PersonalInfoModel
import com.syrefen.profile.ui.notifications.NotificationsSettingsModel
import com.syrefen.profile.ui.settings.SettingsKey
import com.syrefen.richtext.koinModuleRichText
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** The profile screens' models against the stand-in server's sample event, signed in as Ada (attendee 101). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileScreensTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer

    private val eventId = 1001L

    @Before
    fun setUp() {
        server = StandInServer(File("stubs/sample-event").absoluteFile.takeIf { it.exists() } ?: File("../../stubs/sample-event"), folder.newFolder("out"))
        val config = ApiConfig(server.start(), "device-1", null)
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            properties(mapOf("core.db.name" to "core-test", "profile.db.name" to "profiles-test"))
            modules(
                module {
                    single { config }
                    single<LocaleStore> { DefaultEventLocaleRepository(get<EventDatabase>().currentLocaleQueries, get<EventDatabase>().eventQueries, "en") }
                },
                getKoinModuleApi(), koinModuleCoreDatabaseAndroid, koinModuleCoreDatabase, koinModuleRichText, profile
            )
        }
        val auth = GlobalContext.get().get<AuthApi>()
        runBlocking {
            auth.requestPin(eventId, 101)
            config.signature = "Bearer " + auth.authorize(eventId, server.pinSentTo("ada@example.org")!!).token
        }
        val profiles = GlobalContext.get().get<ProfileRepository>()
        runBlocking {
            profiles.saveProfile(
                Profile2(101, 101, eventId, personalInfo = "Bring your badge", groups = emptyList()),
                listOf(
                    ProfileTextValue(101, "firstName", "firstName", "Ada", false),
                    ProfileTextValue(101, "lastName", "lastName", "Lovelace", false),
                    ProfileTextValue(101, "company", "company", "Analytical Engines", false),
                    ProfileTextValue(101, "imageUrl", "imageUrl", "", false)
                ),
                emptyList()
            )
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun notificationPreferencesAreSavedOnTheServerAndKeptLocally() = runBlocking {
        val model = NotificationsSettingsModel(eventId, "ada@example.org", "")

        val settings = model.getSettings()
        model.setSettings(settings.copy(smsValue = false))

        assertFalse(GlobalContext.get().get<UserProfileApi>().getNotificationSettings().sms)
        val stored = GlobalContext.get().get<ProfileStorage>().observeNotificationsSettings(eventId, 101).first()
        assertEquals(listOf(false, true), listOf(stored.sms, stored.email))
    }

    @Test
    fun qrCardShowsTheProfileAndACodeBuiltFromIt() = runBlocking {
        val model = ProfileCardModel(eventId)

        val card = model.data().first()
        val qr = model.qr().first()

        assertEquals(listOf("Ada Lovelace", "Analytical Engines", null), listOf(card.name, card.company, card.position))
        assertEquals(500, qr.width)
    }

    @Test
    fun personalInfoShowsTheProfilesText() = runBlocking {
        val info = PersonalInfoModel(eventId, PersonalInfoMode.MENU).observeInfo().first()

        assertEquals("Bring your badge", info.toString().trim())
    }

    @Test
    fun editorUploadsThePickedPhotoAndKeepsItsServerAddress() = runBlocking {
        val photo = folder.newFile("photo.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val context = RuntimeEnvironment.getApplication()

        EditProfileModel(eventId, context, EditProfileMode.MENU, CountryCodeModel()).uploadAvatar(Uri.fromFile(photo))

        val image = GlobalContext.get().get<ProfileRepository>().getProfileValues(101).single { it.fieldId == "imageUrl" }.value
        assertTrue(image, image.contains("/uploads/101-"))
    }

    @Test
    fun menuEntriesOpenTheProfileScreensOfTheEvent() {
        val navigator = GlobalContext.get().get<ProfileNavigator>()

        assertEquals(EditProfileKey(eventId, EditProfileMode.MENU), navigator.createEditProfileKey(eventId, EditProfileMode.MENU))
        assertEquals(ProfileCardKey(eventId), navigator.createProfileKeyById(eventId))
        assertTrue(navigator.createProfileKey(eventId) is SettingsKey)
    }
}
