/*
 * Asks a camera app to capture a photo into a URI that the caller supplies. No URI comes back:
 * Success only means RESULT_OK, so the caller reads the image from the outputUri it passed in.
 * isCameraAvailable checks whether any activity resolves ACTION_IMAGE_CAPTURE.
 */
package com.syrefen.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

class TakeImage : ActivityResultContract<TakeImage.Options, TakeImage.Result>() {

  companion object {
    fun isCameraAvailable(context: Context): Boolean {
      val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
      return captureIntent.resolveActivity(context.packageManager) != null
    }
  }

  data class Options(
      val outputUri: Uri,
      val outputFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
      val cameraFacing: TakeImage.CameraFacing = CameraFacing.BACK
  )

  sealed class Result {
    object Cancelled : Result()

    object Success : Result()
  }

  /**
   * The facing is sent as the enum ordinal, so BACK sends 0 and FRONT sends 1; reordering these
   * constants changes the value sent.
   */
  enum class CameraFacing {
    BACK, FRONT
  }

  override fun createIntent(context: Context, input: Options): Intent {
    return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        .putExtra(MediaStore.EXTRA_OUTPUT, input.outputUri)
        .putExtra("android.intent.extras.CAMERA_FACING", input.cameraFacing.ordinal)
        .putExtra("outputFormat", input.outputFormat.name)
  }

  override fun parseResult(resultCode: Int, intent: Intent?): Result =
      if (resultCode == Activity.RESULT_OK) Result.Success else Result.Cancelled
}
