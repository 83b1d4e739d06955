/*
 * Launches an external crop activity through the Activity Result API. createIntent turns a
 * CropOptions into an intent that carries the input URI as data and the output URI as an extra.
 * parseResult maps the returned code to a CropResult: only RESULT_OK becomes Success, holding
 * whatever URI the returned intent carries, which may be null, and every other code becomes
 * Cancelled.
 */
package com.syrefen.mediapicker

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

class CropImageContract : ActivityResultContract<CropImageContract.CropOptions, CropImageContract.CropResult>() {

  /**
   * The zero defaults for the aspect and output sizes are passed through unchanged as extras, so
   * any meaning of zero is left to the crop activity.
   */
  data class CropOptions(
      val inputUri: Uri,
      val outputUri: Uri,
      val aspectX: Int = 0,
      val aspectY: Int = 0,
      val outputX: Int = 0,
      val outputY: Int = 0,
      val scale: Boolean = false,
      val scaleUpIfNeeded: Boolean = false,
      val outputFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
  )

  sealed class CropResult {
    object Cancelled : CropResult()
    data class Success(val uri: Uri?) : CropResult()
  }

  override fun createIntent(context: Context, input: CropOptions): Intent {
    // Both read and write grants are needed by the crop activity
    val intent = Intent(ACTION_CROP)
        .setDataAndType(input.inputUri, "image/*")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

    // The grant flags only cover data and ClipData, so the output uri is put into ClipData as well
    intent.clipData = ClipData.newRawUri("", input.outputUri)

    // return-data is false, so the crop activity is not asked to put a bitmap in the result
    // intent; the output goes to EXTRA_OUTPUT instead, and outputFormat is sent as the enum name,
    // for example JPEG.
    return intent.putExtra(MediaStore.EXTRA_OUTPUT, input.outputUri)
        .putExtra(KEY_RETURN_DATA, false)
        .putExtra(KEY_CROP, VALUE_CROP)
        .putExtra(KEY_ASPECT_X, input.aspectX)
        .putExtra(KEY_ASPECT_Y, input.aspectY)
        .putExtra(KEY_OUTPUT_X, input.outputX)
        .putExtra(KEY_OUTPUT_Y, input.outputY)
        .putExtra(KEY_SCALE, input.scale)
        .putExtra(KEY_SCALE_UP_IF_NEEDED, input.scaleUpIfNeeded)
        .putExtra("outputFormat", input.outputFormat.name)
  }

  companion object {
    private const val ACTION_CROP = "com.android.camera.action.CROP"

    private const val KEY_RETURN_DATA = "return-data"
    private const val KEY_ASPECT_X = "aspectX"
    private const val KEY_ASPECT_Y = "aspectY"
    private const val KEY_OUTPUT_X = "outputX"
    private const val KEY_OUTPUT_Y = "outputY"
    private const val KEY_SCALE = "scale"
    private const val KEY_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded"
    private const val KEY_CROP = "crop"
    private const val VALUE_CROP = "true"
  }

  /**
   * A missing result intent, or one without data, still gives Success(null) rather than Cancelled.
   */
  override fun parseResult(resultCode: Int, intent: Intent?): CropResult = when (resultCode) {
    Activity.RESULT_OK -> CropResult.Success(intent?.data)
    else -> CropResult.Cancelled
  }

}
