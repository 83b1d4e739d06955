/*
 * Opens an email composer addressed to one recipient, optionally with a subject and with file
 * attachments shared as content URIs.
 */
package com.syrefen.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.util.ArrayList

fun Context.sendFeedbackEmail(address: String, subject: String?, authority: String?, vararg attachments: File) {
    val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("plain/text")
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))

    subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, subject) }

    // Attachments are skipped unless an authority is given. Each file becomes a FileProvider URI,
    // and the read grant lets the mail app open them.
    if (authority != null && attachments.isNotEmpty()) {
        val attachmentUris = ArrayList<Uri>()

        for (attachment in attachments) {
            val uri = FileProvider.getUriForFile(this, authority, attachment)
            attachmentUris.add(uri)
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentUris)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    startActivity(intent)
}
