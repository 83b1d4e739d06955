/*
 * Builds and launches intents for dialing, store pages, links, email, SMS, maps and file sharing.
 * openMap targets one maps package and falls back to a web search through openUrl. startChooser
 * and shareFile grant URI read access to every matching package before starting a chooser, and
 * return false when none match.
 */
package app.contextutil

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import app.log.Logger2
import java.io.File
import app.uri.sanitize

@Suppress("unused")
fun dialIntent(phone: String) =
    Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))

@Suppress("unused")
fun marketIntent(applicationId: String) = Intent(Intent.ACTION_VIEW)
    .setData(Uri.parse("market://details?id=$applicationId"))

@Suppress("unused")
fun viewLinkIntent(link: String) = Intent(Intent.ACTION_VIEW)
    .setData(Uri.parse(link))

@Suppress("MemberVisibilityCanBePrivate")
fun emailIntent(email: String) = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:$email"))

@Suppress("MemberVisibilityCanBePrivate")
fun smsIntent(phone: String) =
    Intent(Intent.ACTION_VIEW, Uri.parse("sms:$phone"))

@Suppress("MemberVisibilityCanBePrivate")
fun Context.canResolve(intent: Intent) = intent.resolveActivity(packageManager) != null

fun Context.openMap(latitude: Double, longitude: Double, label: String?) {
    // For latitude 1.5, longitude 2.5 and label Home this gives geo:0,0?q=1.5,2.5(Home), which
    // places a labelled pin at the coordinates.
    val uri = "geo:0,0?q=$latitude,$longitude($label)".toUri()

    @Suppress("SpellCheckingInspection") val intent = Intent(Intent.ACTION_VIEW, uri)
        .setPackage("com.google.android.apps.maps")

    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // This fallback search URI has api=1 and the coordinates as its query, and opens in
        // whatever handles web links.
        val webUri = Uri.Builder()
            .scheme("https")
            .encodedAuthority("www.google.com")
            .encodedPath("maps/search/")
            .appendQueryParameter("api", "1")
            .appendQueryParameter("query", "$latitude,$longitude")
            .build()

        openUrl(webUri)
    }
}

fun Context.startChooser(uri: Uri, mimeType: String?): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, uri)
        .setDataAndType(uri, mimeType)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val chooser = Intent.createChooser(intent, null)

    // Queries with the inner intent, not the chooser, so the list holds the real handlers.
    val activities = packageManager
        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

    return if (!activities.isEmpty()) {
        // Each candidate package gets read access up front, since the user's pick is unknown until
        // the chooser returns.
        for (info in activities) {
            grantUriPermission(
                info.activityInfo.packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        startActivity(chooser)
        true
    } else {
        // With no viewer, the URI is offered through a send intent; it carries no grant flag, so
        // access comes only from the grants below.
        val sendIntent = Intent(Intent.ACTION_SEND, uri).setDataAndType(uri, mimeType)
            .putExtra(Intent.EXTRA_STREAM, uri)
        val sendChooser = Intent.createChooser(sendIntent, null)

        val sendActivities = packageManager
            .queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)

        if (!sendActivities.isEmpty()) {
            for (info in sendActivities) {
                grantUriPermission(
                    info.activityInfo.packageName,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            startActivity(sendChooser)
            true
        } else {
            // Neither viewing nor sending has a handler, so nothing is started.
            false
        }
    }
}

fun Context.openUrl(uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW).setData(uri.sanitize())
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Logger2.verbose("Intent", "Unable to open Web Browser", e)
    }
}

fun Context.openUrlIfValid(url: String?) {
    // Only null and empty strings are skipped; anything else is parsed and passed on.
    if (!url.isNullOrEmpty()) openUrl(url.toUri())
}

fun Context.shareFile(file: File, authority: String, mimeType: String): Boolean {
    // The authority must match a FileProvider declared for the app, and the file must lie under
    // its configured paths, or this throws.
    val uri = FileProvider.getUriForFile(this, authority, file)
    val intent = Intent(Intent.ACTION_SEND)
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        .setType(mimeType)
    val chooser = Intent.createChooser(intent, file.name)
    val activities = packageManager
        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    return if (!activities.isEmpty()) {
        for (info in activities) {
            grantUriPermission(
                info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        startActivity(chooser)
        true
    } else {
        false
    }
}
