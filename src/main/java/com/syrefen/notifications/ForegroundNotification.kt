/*
 * Builds a messaging-style notification from a sender name, message text and timestamp, with a
 * round avatar for the sender. The avatar helper tries to download an image from the URL and crop
 * it to an oval. If there is no URL, or either step fails, it falls back to the drawable resource.
 * On Android P and later the avatar goes on the Person; on older versions it becomes the large
 * icon. The builder is changed in place.
 */
package com.syrefen.notifications

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import com.makeramen.roundedimageview.RoundedDrawable
import com.squareup.picasso.Picasso
import app.log.Logger2

private fun Context.createNotificationIcon(url: String?, resource: Int): Bitmap {
    // Picasso's get() loads synchronously and blocks the calling thread. Any failure is logged and
    // becomes null, so the resource fallback applies. A null url skips the load entirely.
    val receivedBitmap = kotlin.runCatching {
        url?.let {
            Picasso.get().load(it).get()
        }
    }.getOrElse {
        Logger2.info("NotificationCompat", "Unable to fetch image $url to display it in a foreground notification", it)
        null
    }

    // Rounding runs only on a downloaded bitmap, and a failure here also yields null rather than
    // propagating.
    val processedBitmap = receivedBitmap?.let {
        kotlin.runCatching {
            RoundedDrawable.fromBitmap(receivedBitmap).apply {
                setOval(true)
            }.toBitmap()
        }.getOrElse {
            Logger2.info("NotificationCompat", "Unable to round bitmap to display it in a foreground notification", it)
            null
        }
    }

    // The fallback resource is converted as is, without the oval crop; only a missing drawable
    // makes this helper throw.
    return if (processedBitmap != null) {
        processedBitmap
    } else {
        (AppCompatResources.getDrawable(this, resource) ?: throw IllegalArgumentException("Unable to find drawable resource"))
            .toBitmap()
    }
}

fun NotificationCompat.Builder.showForegroundNotification(
    context: Context,
    name: String,
    text: String,
    timestamp: Long,
    url: String?,
    resource: Int,
) {
    val person = Person.Builder()
        .setName(name)
        .apply {
            // The icon is built only inside this branch, so each Android version runs the download
            // once, not twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setIcon(
                    IconCompat.createWithBitmap(
                        context.createNotificationIcon(
                            url,
                            resource
                        )
                    )
                )
            }
        }
        .build()

    val message = NotificationCompat.MessagingStyle.Message(text, timestamp, person)

    // The same Person serves as both the style's user and the message's sender.
    setStyle(NotificationCompat.MessagingStyle(person).addMessage(message))

    // Before Android P the avatar goes into the large icon instead of the person.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        setLargeIcon(context.createNotificationIcon(url, resource))
    }
}
