/*
 * Stands in for the outside apps a photo pick goes through on a Robolectric device. installAppFor
 * registers a resolver with the shadow package manager so that an intent finds an app to open.
 * answerStarted takes the activity's last intent started for a result and feeds back RESULT_OK.
 * The install must come before the app checks for or starts the intent, and an answer only after
 * the app has started one.
 */
package testing

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

// The apps a picked photo goes through (gallery, camera, crop), played on Robolectric's device, which has none.

/** An app on the device that [intent] opens. */
fun installAppFor(intent: Intent) = shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(intent,
    ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.app"; name = "Main" } })

/** A gallery app on the device, which "Choose from gallery" opens. */
fun installGallery() = installAppFor(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))

/**
 * The app [activity] started last for a result answers RESULT_OK with the data [answer] gives for its intent (after
 * writing the file the intent names, say). Returns that intent.
 */
fun answerStarted(activity: Activity, answer: (Intent) -> Intent = { Intent() }): Intent {
    // Robolectric removes this entry as it returns it, so each answer consumes one started intent,
    // and a second call without a new start fails.
    val started = shadowOf(activity).nextStartedActivityForResult?.intent ?: error("No app started for a result")
    // receiveResult matches the intent to its request code and calls the activity's
    // onActivityResult with it.
    shadowOf(activity).receiveResult(started, Activity.RESULT_OK, answer(started))
    return started
}

/** The app [activity] started last for a result (the gallery, a crop app) answers with [file]. */
fun answerWithFile(activity: Activity, file: File) = answerStarted(activity) { Intent().setData(Uri.fromFile(file)) }
