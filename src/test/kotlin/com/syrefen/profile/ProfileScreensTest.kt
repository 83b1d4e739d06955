/*
 * Exercises the signed-in profile screens end to end and reads the results back from the server
 * over HTTP or from the view tree. Tests that need a photo field or personal info replace the
 * default driver with one built on an edited copy of the sample event in a temporary folder;
 * tearDown stops whichever driver the test left in app. pickPhoto plays the two outside activities
 * the photo field starts: first the gallery, then the crop app. decode reads the badge's QR bitmap
 * with ZXing, so the test compares its text rather than its pixels.
 */
package com.syrefen.profile

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.syrefen.country.ui.CountrySelectorView
import com.syrefen.menu.MenuView
import com.syrefen.profile.ui.about.AboutView2
import com.syrefen.profile.ui.card.ProfileCardView
import com.syrefen.profile.ui.edit.views.PhotoFieldView
import com.syrefen.profile.ui.info.PersonalInfoLayout
import com.syrefen.profile.ui.notifications.NotificationsSettingsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor
import testing.answerStarted
import testing.answerWithFile
import testing.installGallery
import java.io.File

/**
 * From the app's start, signed in as Ada at the sample event, the menu's "My profile" (the
 * editor, its notification preferences), "My badge" and Ada's personal info.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProfileScreensTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards; profileEvent writes
     * its copy of the event there.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A var, so a test can swap in a driver for an edited event before starting it.
     */
    private var app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun editedFieldsPhoneAndPhotoAreSavedOnTheServer() {
        // profileEvent adds a photo field to the profile model, which pickPhoto needs in order to
        // find PhotoFieldView.
        app = AppDriver(profileEvent(folder.newFolder("event")))
        app.startToMenu().openMyProfile()

        // The phone starts in the event's country; another is picked for it.
        app.tap("+44")
        // The typed text narrows the selector's list before the country row is tapped.
        val selector = app.screen(CountrySelectorView::class.java) ?: error("No country selector:\n${app.describe()}")
        (find(selector) { it is EditText } as EditText).setText("Germ")
        app.tap("Germany")
        pickPhoto()
        app.input("company").setText("Difference Engines")
        app.input("phone").setText("30123456")
        // settle runs the pending work so the typed values are processed before Save.
        app.settle()
        app.tap("Save")

        assertNotNull(app.screen(MenuView::class.java))
        // Each field is mapped from its id to the JSON text of its value, so strings keep their
        // quotes, as the expected values below show.
        val fields = app.fromServer("api/mobile/v2/profile").second!!.asJsonObject.getAsJsonArray("fields")
            .associate { it.asJsonObject["id"].asString to it.asJsonObject["value"]?.toString() }
        assertEquals("\"Difference Engines\"", fields["company"])
        // The stored phone is the chosen country's code followed by the typed number: +49 and
        // 30123456 give +4930123456.
        assertEquals("\"+4930123456\"", fields["phone"])
        val thumbnail = app.fromServer("api/mobile/v3/attendees/101?eventId=$EVENT").second!!.asJsonObject["thumbnail"].asString
        // The thumbnail path must contain the attendee id, which shows that the uploaded picture
        // belongs to this attendee.
        assertTrue(thumbnail, thumbnail.contains("/uploads/101-"))
    }

    @Test
    fun backFromTheEditorWithAChangeAsksAndItsButtonLeavesWithoutSaving() {
        app.startToMenu().openMyProfile()
        app.input("company").setText("Difference Engines")
        // settle lets the editor register the change, so that back asks before leaving.
        app.settle()

        @Suppress("DEPRECATION") app.activity.onBackPressed()
        app.settle()
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: error("No dialog:\n${app.describe()}")
        // The positive button leaves without saving, so the server must still hold the event's
        // original company value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()

        assertNotNull(app.screen(MenuView::class.java))
        // lastDialogText is the message, so a failure shows what the dialog still says.
        assertFalse(lastDialogText(), ShadowDialog.getLatestDialog().isShowing)
        val fields = app.fromServer("api/mobile/v2/profile").second!!.asJsonObject.getAsJsonArray("fields")
            .associate { it.asJsonObject["id"].asString to it.asJsonObject["value"]?.toString() }
        assertEquals("\"Analytical Engines\"", fields["company"])
    }

    @Test
    fun theBadgeShowsAQrCodeOfTheProfile() {
        app.startToMenu()

        app.tap("My badge")

        val card = app.screen(ProfileCardView::class.java) ?: error("No badge:\n${app.describe()}")
        assertNotNull(app.text("Ada Lovelace"))
        // The cast gives null until the QR view's drawable is a BitmapDrawable, and waitFor covers
        // that gap.
        val qr = waitFor { ((find(card) { it.id == app.id("qr_code_view") } as ImageView).drawable as? BitmapDrawable)?.bitmap }!!
        // The QR payload is "attendee", the event id, the attendee id and the full name, joined by
        // colons.
        assertEquals("attendee:$EVENT:101:Ada Lovelace", decode(qr))

        // The toolbar's back arrow leaves the badge.
        app.tap(find(card) { it is ImageButton && it.isShown } ?: error("No back arrow:\n${app.describe()}"))
        assertNotNull(app.screen(MenuView::class.java))
    }

    /** Once the support mail is handed over, About's progress indicator shows it done and goes away. */
    @Test
    fun aboutsProgressEndsOnceTheFeedbackIsSent() {
        app.startToMenu().tapId("close_button")
        app.tapId("about")
        val about = app.screen(AboutView2::class.java) ?: error("No about screen:\n${app.describe()}")
        // Earlier intents are discarded here, so the wait below matches only the mail intent.
        app.forgetStarted()

        app.tap("Contact support")
        waitFor { shadowOf(app.activity).nextStartedActivity } ?: error("No mail was started:\n${app.describe()}")
        app.settle()

        // Once the mail intent has been started and the UI has settled, the progress view must be
        // hidden.
        assertFalse(find(about) { it.id == app.id("progress_view") }!!.isShown)
    }

    @Test
    fun personalInfoIsShownAfterSignInAndFromTheMenu() {
        app = AppDriver(profileEvent(folder.newFolder("event"), personalInfo = "Bring your badge to the front desk."))
        // When the attendee has personal info, signing in shows PersonalInfoLayout before the
        // menu.
        app.start().acceptPolicy().openEvent().signIn()
        assertNotNull(app.screen(PersonalInfoLayout::class.java))
        assertNotNull(app.text("Bring your badge to the front desk."))

        app.tap("Continue")
        app.screen(MenuView::class.java) ?: error("No menu:\n${app.describe()}")
        // The menu's "Event info" row must open the same personal info text again.
        app.tap("Event info")

        assertNotNull(app.screen(PersonalInfoLayout::class.java))
        assertNotNull(app.text("Bring your badge to the front desk."))
    }

    @Test
    fun notificationPreferencesAreSavedOnTheServer() {
        app.startToMenu().openProfileSetting("Notifications")
        val screen = app.screen(NotificationsSettingsView::class.java) ?: error("No notification settings:\n${app.describe()}")
        assertNotNull(app.text("ada@example.org"))

        // After switch_two is toggled and the settings are saved, the server must report email
        // false and sms true.
        app.tap(find(screen) { it.id == app.id("switch_two") }!!)
        app.tap("Save")

        val settings = app.fromServer("api/mobile/profile/notificationSettings").second!!.asJsonObject
        assertEquals(false, settings["email"].asBoolean)
        assertEquals(true, settings["sms"].asBoolean)
    }

    /** Taps the editor's photo and plays the gallery and the crop app, which hand back a picture. */
    private fun pickPhoto() {
        val activity = app.activity
        // Both the gallery and the crop app must be answered in turn, with settle after each
        // answer so that the app handles one reply before the next.
        installGallery()
        // The device knows the picture types (Robolectric's map starts empty).
        shadowOf(MimeTypeMap.getSingleton()).apply {
            addExtensionMimeTypeMapping("png", "image/png")
            addExtensionMimeTypeMapping("jpeg", "image/jpeg")
        }
        val picture = File(activity.cacheDir, "picked.png")
        // A 16 by 16 PNG in the cache serves as the picked picture and is later copied to the file
        // the crop app was told to write.
        picture.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        // tapIfShown taps "Choose from gallery" only when that row is visible and otherwise does
        // nothing.
        app.tap(app.screen(PhotoFieldView::class.java)!!)
        app.tapIfShown("Choose from gallery")
        answerWithFile(activity, picture)
        app.settle()
        // The crop app writes the picture where it is told to (the picker's folder) and names it in its answer.
        answerStarted(activity) { crop ->
            val output = File(File(activity.filesDir, "picker"), crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
            // The file's name is the last segment of EXTRA_OUTPUT, placed in filesDir/picker, so
            // the result lands where the app asked for it.
            picture.copyTo(output, overwrite = true)
            // The answer's data is the URI of the written file.
            Intent().setData(Uri.fromFile(output))
        }
        app.settle()
    }

    /**
     * Only visible TextViews whose text matches exactly qualify; when none does, let is skipped
     * and nothing is tapped.
     */
    private fun AppDriver.tapIfShown(text: String) = find(root) { it.isShown && it is TextView && it.text.toString() == text }?.let { tap(it) }

    private fun decode(bitmap: Bitmap): String {
        // getPixels fills the array row by row with a stride of the width, the layout
        // RGBLuminanceSource reads; a 200 by 200 bitmap gives 40000 ints.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
        // decode throws when it finds no code, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }
}
