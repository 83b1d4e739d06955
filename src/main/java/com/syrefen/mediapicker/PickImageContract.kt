/*
 * Opens an image picker with ACTION_PICK on the external images collection and reports the chosen
 * URI, mapping RESULT_OK to Success and any other code to Cancelled. isAvailable lets callers
 * check beforehand whether any activity handles such an intent.
 */
package com.syrefen.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore.Images.Media
import androidx.activity.result.contract.ActivityResultContract

class PickImageContract : ActivityResultContract<Unit, PickImageContract.PickImageResult>() {
  sealed class PickImageResult {

    object Cancelled : PickImageResult()

    data class Success(val uri: Uri?) : PickImageResult()
  }

  companion object {

    /**
     * Unlike createIntent, this probe intent sets no MIME type; it only checks that some activity
     * can pick from the images collection.
     */
    fun isAvailable(context: Context): Boolean {
      val intent = Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI)
      return intent.resolveActivity(context.packageManager) != null
    }
  }

  override fun createIntent(context: Context, input: Unit): Intent = Intent(Intent.ACTION_PICK)
      .setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*")

  override fun parseResult(resultCode: Int, intent: Intent?): PickImageResult = when (resultCode) {
    Activity.RESULT_OK -> PickImageResult.Success(intent?.data)
    else -> PickImageResult.Cancelled
  }
}
