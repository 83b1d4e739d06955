/*
 * Goes from the menu into a chat, taps its attach button, picks the gallery in the sheet that
 * opens and answers the gallery's pick with a temporary PNG. It then waits for the chat's media
 * preview. installGallery and the MIME mapping are set up before the tap, so the app finds a
 * gallery to start and can tell the file's type. The TemporaryFolder rule deletes the picked file
 * after the test.
 */
package com.syrefen.mediapicker

import android.content.Intent
import android.webkit.MimeTypeMap
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import testing.answerWithFile
import testing.installGallery

/** From the app's start: a photo picked in the gallery from a chat's attach button is ready to send there. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ChatPhotoTest {

    /**
     * JUnit reads rules from a public getter, so the annotation is placed on the property's
     * getter.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun aPhotoPickedInTheGalleryIsReadyToSendInTheChat() {
        app.startToMenu()
        app.tap("Chats")
        app.tap("Speakers' room")
        // The device has a gallery app, and knows PNG files.
        installGallery()
        // Robolectric's MimeTypeMap starts with no mappings, so png is added for the picked file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")

        app.tapId("attach_button")
        val sheet = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } ?: error("No choice:\n${app.describe()}")
        app.tap(find(sheet.window!!.decorView) { it is TextView && it.text.toString() == "Choose from gallery" } ?: error("No gallery choice"))

        // The file holds the 64 bytes 0 to 63, not a PNG image; only its name and type reach the
        // check below.
        val photo = folder.newFile("stage.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // answerWithFile returns the intent it answered, which must be a pick.
        assertEquals(Intent.ACTION_PICK, answerWithFile(app.activity, photo).action)

        // The preview showing means the picked file reached the chat, ready to send.
        assertNotNull(waitFor(app.root) { it.id == app.id("media_preview") && it.isShown } ?: error("No preview:\n${app.describe()}"))
    }
}
