/*
 * Runs image and file selection for an Android screen: camera capture, gallery pick and a generic
 * content-result handler, each through an activity-result launcher, with an optional square crop
 * step. Camera use goes requestCameraPermissions, then the permission result, then launchCamera,
 * the take result, onPhotoTaken, and then either success or the crop launcher. Gallery use goes
 * pickImage, the pick result, onPhotoPicked (type check and a copy into app storage), and then
 * either success or the crop launcher. The pending output URIs imageUri and croppedImageUri carry
 * state across the external activities, are saved under the given id, and are cleared by every
 * dispatch helper. All launchers are registered in property initializers, so an instance must be
 * built before its lifecycle owner reaches STARTED.
 */
package com.syrefen.mediapicker

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.savedstate.SavedStateRegistry
import com.syrefen.FileUtils
import com.syrefen.lifecycle.doOnDestroy
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import media.MediaUtils
import ru.nashestvie.custom.R

/**
 * Implements SavedStateProvider so a capture or crop that outlives process death can still find
 * the output URI it chose before launching.
 */
class MediaPicker(
    private val context: Context,
    id: String,
    private val options: Options,
    private val lifecycleOwner: LifecycleOwner,
    activityResultRegistry: ActivityResultRegistry,
    savedStateRegistry: SavedStateRegistry,
    private val callback: PickerCallback,
) : SavedStateRegistry.SavedStateProvider {

    companion object {

        /**
         * Bundle keys used by saveState and the restore in init.
         */
        private const val KEY_IMAGE_URI = "mediaPicker.imageUri"
        private const val KEY_CROPPED_IMAGE_URI = "mediaPicker.croppedImageUri"
        /**
         * Subdirectory of context.filesDir that holds the working copy image.jpeg and
         * image_cropped.jpeg; each flow reuses these fixed names, so a new flow overwrites the
         * previous files.
         */
        private const val IMAGE_DIR_PICKER = "picker"
        private const val NAME_IMAGE = "image"
        private const val NAME_PICTURE = "picture"
        private const val NAME_CAMERA = "camera"
        private const val NAME_FILE = "file"

        /**
         * Maps by runtime type. Anything else, including MediaStoreException, the IOException from
         * directory setup and the IllegalStateException for a missing camera URI, becomes OTHER.
         */
        fun getErrorCode(throwable: Throwable): Int = when (throwable) {
            is PickUnavailableException -> PickerErrorCode.PICK_UNAVAILABLE
            is TakeUnavailableException -> PickerErrorCode.TAKE_UNAVAILABLE
            is CropUnavailableException -> PickerErrorCode.CROP_UNAVAILABLE
            is UnexpectedPickResultException -> PickerErrorCode.UNEXPECTED_PICK_RESULT
            is UnexpectedCropResultException -> PickerErrorCode.UNEXPECTED_CROP_RESULT
            is NoCameraPermissionException -> PickerErrorCode.NO_CAMERA_PERMISSION
            is NoWriteExternalStoragePermissionException -> PickerErrorCode.NO_WRITE_EXTERNAL_STORAGE_PERMISSION
            is UnsupportedImageException -> PickerErrorCode.UNSUPPORTED_IMAGE
            else -> PickerErrorCode.OTHER
        }

        /** The message shown for a picker failure. */
        fun getErrorString(throwable: Throwable): Int = when (getErrorCode(throwable)) {
            // Only these two codes have their own text; every other code, OTHER included, shares
            // the generic title string.
            PickerErrorCode.PICK_UNAVAILABLE -> R.string.media_picker_error_pick_unavailable
            PickerErrorCode.NO_WRITE_EXTERNAL_STORAGE_PERMISSION -> R.string.media_picker_error_storage_permission
            else -> R.string.media_picker_error_title
        }

        /**
         * The array is the same instance held in IMAGE_TYPES, not a copy.
         */
        fun getSupportedImageTypes(): Array<String> = IMAGE_TYPES

        private val IMAGE_TYPES = arrayOf(
            "image/jpeg",
            "image/png",
        )

        /**
         * Gallery results are checked against this list, not IMAGE_TYPES, so a provider reporting
         * application/octet-stream passes; with cropping off, such an image gets a name ending in
         * .octet-stream.
         */
        private val ALLOWED_IMAGE_TYPES = arrayOf(
            "image/jpeg",
            "image/png",
            "application/octet-stream",
        )
    }

    /**
     * Image URI for the Camera
     */
    private var imageUri: Uri? = null

    /**
     * Cropped image URI for the crop step
     */
    private var croppedImageUri: Uri? = null

    /**
     * Registering a second provider under an id already in use on the same registry throws, so
     * each picker on a screen needs its own id. consumeRestoredStateForKey returns null on a fresh
     * start. The two URI fields are declared above this block, so their null initializers run
     * first and do not overwrite the restored values.
     */
    init {
        savedStateRegistry.registerSavedStateProvider(key = id, provider = this)
        savedStateRegistry.consumeRestoredStateForKey(key = id)?.apply {
            imageUri = getParcelable(KEY_IMAGE_URI)
            croppedImageUri = getParcelable(KEY_CROPPED_IMAGE_URI)
        }

        // Cleanup the saved state provider
        lifecycleOwner.lifecycle.doOnDestroy {
            // Frees the id on the registry once the owner is destroyed.
            savedStateRegistry.unregisterSavedStateProvider(key = id)
        }
    }


    /**
     * Handed to onSuccess. name and mimeType fall back to generated values when the provider
     * reports none, and size is whatever MediaUtils.getSize returns, which the type allows to be
     * null.
     */
    data class Media(
        val uri: Uri,
        val name: String,
        val mimeType: String,
        val size: Long?,
    )

    /**
     * cameraFacing goes into the camera launch. cropImage affects the camera and gallery flows but
     * not onFilePicked. saveAsPublic controls the MediaStore save after capture and, below Android
     * 10, the storage permission request.
     */
    data class Options(
        val cameraFacing: TakeImage.CameraFacing = TakeImage.CameraFacing.BACK,
        /**
         * If true Camera and Gallery flows will end with cropping the image.
         */
        val cropImage: Boolean = true,
        /**
         * If true all Images taken with Camera will be saved to a public directory.
         */
        val saveAsPublic: Boolean = true,
    )

    /**
     * The dispatch helpers clear the pending URIs after calling this, while the permission result
     * calls onError directly; a cancelled copy coroutine in the gallery flow reports nothing.
     */
    interface PickerCallback {
        /**
         * [Media] creation or selection was cancelled by user.
         */
        fun onCancel()

        /**
         * There was an error during [Media] creation or selection. See [MediaPicker.getErrorCode]
         * to get the error code corresponding to the exception.
         */
        fun onError(throwable: Throwable)

        /**
         * [MediaPicker] successfully selected an image either from gallery or by taking a photo
         * with the camera.
         */
        fun onSuccess(media: Media)
    }


    /**
     * The key is derived from id, so registration survives recreation and the result is delivered
     * to the new instance.
     */
    private val permissionsLauncher: ActivityResultLauncher<Array<String>> = activityResultRegistry.register(
        "$id.permissions",
        lifecycleOwner,
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { permissions ->
        // In case any permission was missed raise an exception
        if (permissions.values.all { it }) {
            // Kotlin's all is true on an empty map, so an empty permission result also reaches
            // launchCamera, which checks the camera again.
            launchCamera()
        } else {
            // CAMERA is checked first, so when both permissions are denied the reported error is
            // NoCameraPermissionException.
            when {
                permissions[Manifest.permission.CAMERA] != true -> {
                    callback.onError(NoCameraPermissionException("CAMERA permission denied"))
                }
                permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] != true -> {
                    callback.onError(NoWriteExternalStoragePermissionException("WRITE_EXTERNAL_STORAGE permission denied"))
                }
                else -> {
                    // Reached only if both known permissions were granted but some other requested
                    // key was denied; maps to OTHER.
                    callback.onError(IllegalArgumentException("Unexpected permission result"))
                }
            }
        }
    }

    /**
     * The success result carries no URI, so the location chosen in launchCamera, possibly restored
     * from saved state, is read from imageUri instead.
     */
    private val takeImageLauncher: ActivityResultLauncher<TakeImage.Options> = activityResultRegistry.register(
        "$id.image.take",
        lifecycleOwner,
        TakeImage(),
    ) { output: TakeImage.Result ->
        when (output) {
            is TakeImage.Result.Success -> imageUri?.let(::onPhotoTaken) ?: kotlin.run {
                dispatchError(IllegalStateException("Uri of taken image cannot be null"))
            }
            is TakeImage.Result.Cancelled -> dispatchCancel()
        }
    }

    /**
     * Only a non-null URI moves on to onPhotoPicked; a null one is reported as
     * UNEXPECTED_PICK_RESULT.
     */
    private val pickImageLauncher: ActivityResultLauncher<Unit> = activityResultRegistry.register(
        "$id.image.pick",
        lifecycleOwner,
        PickImageContract(),
    ) { output: PickImageContract.PickImageResult ->
        when (output) {
            is PickImageContract.PickImageResult.Success -> output.uri?.let(::onPhotoPicked) ?: kotlin.run {
                dispatchError(UnexpectedPickResultException("Uri of picked image cannot be null"))
            }
            is PickImageContract.PickImageResult.Cancelled -> dispatchCancel()
        }
    }

    /**
     * A crop result with no URI falls back to croppedImageUri, the output location set just before
     * the crop was launched.
     */
    private val cropImageLauncher: ActivityResultLauncher<CropImageContract.CropOptions> = activityResultRegistry.register(
        "$id.image.crop",
        lifecycleOwner,
        CropImageContract(),
    ) { output: CropImageContract.CropResult ->
        when (output) {
            is CropImageContract.CropResult.Success -> {
                (output.uri ?: croppedImageUri)?.let {
                    // Crop output is always reported as JPEG with a generated name such as
                    // picture-<millis>.jpeg, whatever the input type was.
                    dispatchSuccess(
                        Media(
                            uri = it,
                            name = "$NAME_PICTURE-${System.currentTimeMillis()}.jpeg",
                            mimeType = "image/jpeg",
                            size = MediaUtils.getSize(it, context),
                        )
                    )
                } ?: kotlin.run {
                    dispatchError(UnexpectedCropResultException("Uri of cropped image cannot be null"))
                }
            }
            is CropImageContract.CropResult.Cancelled -> dispatchCancel()
        }
    }

    /**
     * Delivers any content URI to onFilePicked with no type check and no crop step.
     */
    private val pickFileLauncher: ActivityResultLauncher<Unit> = activityResultRegistry.register(
        "$id.file.pick",
        lifecycleOwner,
        GetContentContract(),
    ) { output: GetContentContract.GetContentResult ->
        when (output) {
            is GetContentContract.GetContentResult.Success -> output.uri?.let(::onFilePicked) ?: kotlin.run {
                dispatchError(UnexpectedPickResultException("Uri of picked file cannot be null"))
            }
            is GetContentContract.GetContentResult.Cancelled -> dispatchCancel()
        }
    }


    /**
     * bundleOf accepts null values, so an idle picker saves two null entries, which restore to
     * null.
     */
    override fun saveState(): Bundle = bundleOf(
        KEY_IMAGE_URI to imageUri,
        KEY_CROPPED_IMAGE_URI to croppedImageUri,
    )

    /**
     * The callback runs before the fields are reset; each helper ends a flow, so stale URIs are
     * not reused by the next one.
     */
    private fun dispatchCancel() {
        callback.onCancel()
        imageUri = null
        croppedImageUri = null
    }

    private fun dispatchError(throwable: Throwable) {
        callback.onError(throwable)
        imageUri = null
        croppedImageUri = null
    }

    private fun dispatchSuccess(media: Media) {
        callback.onSuccess(media)
        imageUri = null
        croppedImageUri = null
    }

    /**
     * The authority must match a FileProvider declared for this package, and the file must lie
     * under one of its configured paths, otherwise getUriForFile throws IllegalArgumentException.
     */
    private fun createImageUri(file: File): Uri {
        return FileProvider.getUriForFile(context, "${context.packageName}.picker", file)
    }

    /**
     * With no display name, a name like file-<millis> is produced with no extension; with no
     * reported type, application/octet-stream is used.
     */
    private fun onFilePicked(uri: Uri) {
        dispatchSuccess(
            Media(
                uri = uri,
                name = MediaUtils.getDisplayName(uri, context) ?: "$NAME_FILE-${System.currentTimeMillis()}",
                mimeType = MediaUtils.getMimeType(uri, context) ?: "application/octet-stream",
                size = MediaUtils.getSize(uri, context),
            )
        )
    }

    /**
     * The camera may have gone away while the permission dialog was shown.
     */
    private fun launchCamera() {
        // Re-check camera availability after the permissions were granted
        if (!TakeImage.isCameraAvailable(context)) {
            dispatchError(TakeUnavailableException("No camera application found"))
            return
        }
        val imagesDir = File(context.filesDir, IMAGE_DIR_PICKER)
        if (!FileUtils.createDirectories(imagesDir)) {
            dispatchError(IOException("Unable to prepare a directory for images"))
            return
        }
        // Stored before launching so the take result, and saveState if the process dies meanwhile,
        // can find the output location.
        imageUri = createImageUri(File(imagesDir, "$NAME_IMAGE.jpeg"))
        takeImageLauncher.launch(
            TakeImage.Options(
                outputUri = imageUri!!,
                cameraFacing = options.cameraFacing,
            )
        )
    }

    /**
     * Runs the gallery flow: checks the type, then either reports the original URI or crops a
     * private copy.
     */
    private fun onPhotoPicked(uri: Uri) {
        val mimeType = MediaUtils.getMimeType(uri, context)
        // Example: image/png passes, image/gif and a null type are rejected.
        if (mimeType == null || mimeType !in ALLOWED_IMAGE_TYPES) {
            dispatchError(UnsupportedImageException("Unsupported image picked from gallery: $mimeType"))
            return
        }
        // Without cropping the original provider URI is returned; the fallback name takes the
        // extension from the subtype, so image/png gives picture-<millis>.png.
        if (!options.cropImage) {
            // Skip cropping
            dispatchSuccess(
                Media(
                    uri = uri,
                    name = MediaUtils.getDisplayName(uri, context) ?: "$NAME_PICTURE-${System.currentTimeMillis()}.${mimeType.split("/")[1]}",
                    mimeType = mimeType,
                    size = MediaUtils.getSize(uri, context),
                )
            )
            return
        }

        val imagesDir = File(context.filesDir, IMAGE_DIR_PICKER)
        if (!FileUtils.createDirectories(imagesDir)) {
            dispatchError(IOException("Unable to prepare a directory for images"))
            return
        }
        // The picked image is copied into app storage so the cropper receives this package's
        // FileProvider URI instead of the original provider URI.
        val mediaFile = File(imagesDir, "$NAME_IMAGE.jpeg")
        // Runs in lifecycleScope, so destroying the owner cancels the copy; the
        // CancellationException is rethrown so cancellation is not reported as an error.
        lifecycleOwner.lifecycleScope.launch {
            val imageUriForCrop = try {
                MediaUtils.copy(uri, context, mediaFile)
                createImageUri(mediaFile)
            } catch (e: CancellationException) {
                throw e
            } catch (error: Throwable) {
                dispatchError(error)
                return@launch
            }

            val croppedImageFile = File(imagesDir, "${NAME_IMAGE}_cropped.jpeg")
            // deleteRecursively returns true when the file does not exist, so this fails only when
            // a leftover crop output cannot be removed.
            if (!croppedImageFile.deleteRecursively()) {
                dispatchError(IOException("Unable to prepare a file for cropped image"))
                return@launch
            }
            val flowCroppedImageUri = createImageUri(croppedImageFile)
            // Set before launch so the crop result can fall back to this URI, and so saveState
            // keeps it.
            croppedImageUri = flowCroppedImageUri
            try {
                // Asks for a 1:1 crop scaled to 512 by 512, upscaling smaller images.
                cropImageLauncher.launch(
                    CropImageContract.CropOptions(
                        inputUri = imageUriForCrop,
                        outputUri = flowCroppedImageUri,
                        aspectX = 1,
                        aspectY = 1,
                        outputY = 512,
                        outputX = 512,
                        scale = true,
                        scaleUpIfNeeded = true,
                    )
                )
            } catch (e: ActivityNotFoundException) {
                dispatchError(CropUnavailableException(e))
            }
        }
    }

    /**
     * imageUri points at image.jpeg via FileProvider, so it can be passed straight to the cropper
     * without a copy.
     */
    private fun onPhotoTaken(uri: Uri) {
        if (options.saveAsPublic) {
            try {
                // A failure here stops the flow; the wrapped MediaStoreException maps to OTHER.
                MediaUtils.saveToMediaStore(uri, context, "image/jpeg")
            } catch (e: Throwable) {
                dispatchError(MediaStoreException(e))
                return
            }
        }
        // The camera path always reports image/jpeg with a name such as camera-<millis>.jpeg.
        if (!options.cropImage) {
            // Skip cropping
            dispatchSuccess(
                Media(
                    uri = uri,
                    name = "$NAME_CAMERA-${System.currentTimeMillis()}.jpeg",
                    mimeType = "image/jpeg",
                    size = MediaUtils.getSize(uri, context),
                )
            )
            return
        }

        val imagesDir = File(context.filesDir, IMAGE_DIR_PICKER)
        if (!FileUtils.createDirectories(imagesDir)) {
            dispatchError(IOException("Unable to prepare a directory for images"))
            return
        }
        val croppedImageFile = File(imagesDir, "${NAME_IMAGE}_cropped.jpeg")
        // Same check as in the gallery flow: a leftover cropped file that cannot be deleted aborts
        // the flow before the crop is launched.
        if (!croppedImageFile.deleteRecursively()) {
            dispatchError(IOException("Unable to prepare a file for cropped image"))
            return
        }
        val flowCroppedImageUri = createImageUri(croppedImageFile)
        croppedImageUri = flowCroppedImageUri
        try {
            cropImageLauncher.launch(
                CropImageContract.CropOptions(
                    inputUri = uri,
                    outputUri = flowCroppedImageUri,
                    aspectX = 1,
                    aspectY = 1,
                    outputY = 512,
                    outputX = 512,
                    scale = true,
                    scaleUpIfNeeded = true,
                )
            )
        } catch (e: ActivityNotFoundException) {
            // No activity could handle the crop request; reported as CROP_UNAVAILABLE with the
            // cause kept.
            dispatchError(CropUnavailableException(e))
        }
    }

    /**
     * Public entry point of the gallery flow; the availability check avoids launching an intent
     * that nothing can handle.
     */
    fun pickImage() {
        if (!PickImageContract.isAvailable(context)) {
            dispatchError(PickUnavailableException("No Gallery application found"))
            return
        }
        pickImageLauncher.launch(Unit)
    }

    /**
     * Public entry point of the camera flow; the camera itself is launched from the permission
     * result.
     */
    fun requestCameraPermissions() {
        if (!TakeImage.isCameraAvailable(context)) {
            dispatchError(TakeUnavailableException("No Camera application found"))
            return
        }

        // Example: on API 28 with saveAsPublic both permissions are requested; on API 29 or
        // higher, or with saveAsPublic off, only CAMERA is requested.
        val permissions = if (options.saveAsPublic && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.CAMERA)
        }
        permissionsLauncher.launch(permissions)
    }


    /**
     * Each exception below except MediaStoreException has its own code in getErrorCode;
     * MediaStoreException falls to OTHER.
     */
    class PickUnavailableException(message: String) : Exception(message)

    class TakeUnavailableException(message: String) : Exception(message)

    /**
     * Wraps the ActivityNotFoundException from the crop launch as its cause.
     */
    class CropUnavailableException(throwable: Throwable) : Exception(throwable)

    class UnexpectedPickResultException(message: String) : Exception(message)

    class UnexpectedCropResultException(message: String) : Exception(message)

    class NoCameraPermissionException(message: String) : Exception(message)

    class NoWriteExternalStoragePermissionException(message: String) : Exception(message)

    /**
     * Wraps whatever saveToMediaStore threw as its cause.
     */
    class MediaStoreException(throwable: Throwable) : Exception(throwable)

    class UnsupportedImageException(message: String) : Exception(message)
}
