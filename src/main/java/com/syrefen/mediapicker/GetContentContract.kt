/*
 * Lets the user choose any openable document of any MIME type through ACTION_GET_CONTENT.
 * parseResult maps RESULT_OK to Success with the returned intent's data, which may be null, and
 * any other code to Cancelled.
 */
package com.syrefen.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

class GetContentContract : ActivityResultContract<Unit, GetContentContract.GetContentResult>() {
  sealed class GetContentResult {
    object Cancelled : GetContentResult()
    data class Success(val uri: Uri?) : GetContentResult()
  }

  override fun createIntent(context: Context, input: Unit): Intent = Intent(Intent.ACTION_GET_CONTENT)
      .addCategory(Intent.CATEGORY_OPENABLE)
      .setType("*/*")

  override fun parseResult(resultCode: Int, intent: Intent?): GetContentResult = when (resultCode) {
    Activity.RESULT_OK -> GetContentResult.Success(intent?.data)
    else -> GetContentResult.Cancelled
  }
}
