/*
 * Drives a MediaPicker under Robolectric through the activity's own result and saved-state
 * registries. Every callback is recorded in results. setUp builds the chat picker and resumes its
 * owner only afterwards. Gallery tests go through pick, which answers the outgoing intent with a
 * file and checks that intent. The camera tests answer the permission request by hand, then the
 * capture and crop intents in turn, writing each file before its intent is answered.
 */
package com.syrefen.mediapicker

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.nashestvie.custom.R
import testing.answerStarted
import testing.answerWithFile
import testing.installAppFor
import testing.installGallery
import java.io.File

/** The media picker as the chat's message bar builds it: gallery and camera, no crop, photos saved publicly. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaPickerTest {

    /**
     * Each test gets fresh files, which are removed after it.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Taken after setup(), so the activity's result and saved-state registries are ready when the
     * picker is built.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Holds every callback in order: the string "cancel", a Throwable or a Media. Tests compare
     * the whole list or call single(), so an extra or duplicate callback fails them.
     */
    private val results = ArrayList<Any>()

    /** The screen the picker belongs to, as the chat view owns its lifecycle. */
    private class Screen : LifecycleOwner {
        // Starts at CREATED because androidx result registries refuse lifecycle-bound registration
        // once the owner is STARTED. The owner reaches RESUMED only after the picker exists.
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }
    }

    private lateinit var picker: MediaPicker

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Robolectric's MimeTypeMap knows no extensions until mappings are added. These two let
        // the picked files' names resolve to a MIME type.
        shadowOf(MimeTypeMap.getSingleton()).apply {
            addExtensionMimeTypeMapping("png", "image/png")
            addExtensionMimeTypeMapping("gif", "image/gif")
        }
        val screen = Screen()
        // Key "chat.picker.test" keeps this picker's registrations apart from any other picker on
        // the same registry.
        picker = MediaPicker(activity, "chat.picker.test", MediaPicker.Options(cropImage = false, saveAsPublic = true), screen,
            activity.activityResultRegistry, activity.savedStateRegistry,
            object : MediaPicker.PickerCallback {
                override fun onCancel() { results += "cancel" }
                override fun onError(throwable: Throwable) { results += throwable }
                override fun onSuccess(media: MediaPicker.Media) { results += media }
            })
        // Resumed only now that the picker holds the owner, so it is active when a test starts.
        screen.lifecycle.currentState = Lifecycle.State.RESUMED
    }

    /**
     * Installs a gallery so ACTION_PICK resolves, then starts the pick and answers it with file.
     * The assertions check the intent the picker actually sent.
     */
    private fun pick(file: java.io.File) {
        installGallery()
        picker.pickImage()
        val gallery = answerWithFile(activity, file)
        assertEquals(Intent.ACTION_PICK, gallery.action)
        assertEquals("image/*", gallery.type)
    }

    @Test
    fun aPhotoPickedInTheGalleryReachesTheChat() {
        // 64 bytes, valued 0 to 63, so the expected size is 64.
        val photo = folder.newFile("stage.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }

        pick(photo)

        // One success is expected, carrying the file's URI, its display name, the type mapped from
        // "png" and its byte count.
        assertEquals(listOf(MediaPicker.Media(Uri.fromFile(photo), "stage.png", "image/png", 64)), results)
    }

    @Test
    fun aPickedImageOfAnotherKindIsRefused() {
        // An empty gif is refused. Its extension still maps to a type, so the refusal concerns the
        // kind of image, not an unknown one.
        pick(folder.newFile("loop.gif"))

        assertEquals(PickerErrorCode.UNSUPPORTED_IMAGE, MediaPicker.getErrorCode(results.single() as Throwable))
    }

    @Test
    fun withoutAGalleryAppTheUserIsTold() {
        // No gallery is installed, so the pick cannot resolve. The single error must map to the
        // "pick unavailable" string.
        picker.pickImage()

        assertEquals(R.string.media_picker_error_pick_unavailable, MediaPicker.getErrorString(results.single() as Throwable))
    }

    @Test
    fun aCameraPhotoNeedsTheCameraPermission() {
        // A camera app is installed so the capture intent can resolve. The permission prompt must
        // ask for CAMERA alone.
        installAppFor(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        picker.requestCameraPermissions()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())

        // The denial is fed back through the activity, as the system would deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        assertEquals(PickerErrorCode.NO_CAMERA_PERMISSION, MediaPicker.getErrorCode(results.single() as Throwable))
    }

    @Test
    fun aPhotoTakenWithTheCameraIsCroppedForTheProfile() {
        // The profile editor's picker: front camera, the photo cropped and kept in the app.
        val screen = Screen()
        // Its own key keeps this picker's launchers apart from the chat picker's, which is
        // registered on the same activity registry.
        val profilePicker = MediaPicker(activity, "profile.picker.test", MediaPicker.Options(TakeImage.CameraFacing.FRONT, true, false), screen,
            activity.activityResultRegistry, activity.savedStateRegistry,
            object : MediaPicker.PickerCallback {
                override fun onCancel() { results += "cancel" }
                override fun onError(throwable: Throwable) { results += throwable }
                override fun onSuccess(media: MediaPicker.Media) { results += media }
            })
        // As in setUp, it is resumed only after the picker has taken the owner.
        screen.lifecycle.currentState = Lifecycle.State.RESUMED
        installAppFor(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        profilePicker.requestCameraPermissions()
        val request = shadowOf(activity).lastRequestedPermission
        // Granting the permission lets the picker go on to start the capture intent.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        // The camera app writes the photo where the picker asked, then the crop app its square.
        File(activity.filesDir, "picker/image.jpeg").writeBytes(ByteArray(64) { it.toByte() })
        // Answers the last started intent. The photo is written first, so it exists when the
        // picker handles the result.
        val camera = answerStarted(activity)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The output URI comes from a provider under the app's package plus ".picker", so the
        // camera gets a content URI rather than a path.
        assertEquals("${activity.packageName}.picker", camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        // 32 bytes, unlike the 64 of the photo, so the reported size shows which file was
        // delivered.
        File(activity.filesDir, "picker/image_cropped.jpeg").writeBytes(ByteArray(32) { it.toByte() })
        val crop = answerStarted(activity)
        assertEquals("com.android.camera.action.CROP", crop.action)
        val cropped = crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!

        val media = results.single() as MediaPicker.Media
        assertEquals(cropped, media.uri)
        assertEquals("image/jpeg", media.mimeType)
        // 32, not 64: the picker reports the crop's output.
        assertEquals(32L, media.size)
    }
}
