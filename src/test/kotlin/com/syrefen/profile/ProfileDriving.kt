package com.syrefen.profile

import android.view.View
import android.widget.EditText
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.profile.ui.edit.EditProfileView
import com.syrefen.profile.ui.edit.views.ProfileFieldView
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor
import java.io.File

/** The sample event's id. */
internal const val EVENT = 1001L

/**
 * A copy of the sample event for the profile tests, whose profile model offers a photo field; with
 * [personalInfo], Ada holds that personal-info text of the event.
 */
internal fun profileEvent(folder: File, personalInfo: String? = null): File {
    val sample = listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }
    sample.copyRecursively(folder, overwrite = true)
    if (personalInfo != null) edit(File(folder, "attendees.json")) { people ->
        people.asJsonArray.map { it.asJsonObject }.single { it["id"].asLong == 101L }.addProperty("personalInfo", personalInfo)
    }
    edit(File(folder, "ProfileModel_v7.5.json")) { groups ->
        groups.asJsonArray[0].asJsonObject.getAsJsonArray("fields").add(JsonObject().apply {
            addProperty("id", "imageUrl")
            addProperty("type", "imageUrl")
            addProperty("label", "Photo")
        })
    }
    return folder
}

private fun edit(file: File, change: (JsonElement) -> Unit) =
    file.writeText(JsonParser.parseString(file.readText()).also(change).toString())

/** The menu's "My profile": the profile editor. */
internal fun AppDriver.openMyProfile(): EditProfileView {
    tap("My profile")
    return screen(EditProfileView::class.java) ?: error("No profile editor:\n${describe()}")
}

/** The editor's additional settings row reading [label]: "Notifications" or "Manage my profile". */
internal fun AppDriver.openProfileSetting(label: String) {
    openMyProfile()
    tap(label)
}

/** The editor's input of the profile field [fieldId]. */
internal fun AppDriver.input(fieldId: String): EditText {
    val row = waitFor(root) { it is ProfileFieldView<*> && it.field?.id == fieldId && it.isShown }
        ?: error("No field $fieldId:\n${describe()}")
    return find(row) { it is EditText } as EditText
}

/** The token Ada signed in with. */
internal fun AppDriver.token(): String? = runBlocking { get<CredentialsDao>().getCurrentCredentials(EVENT) }?.token

/** What the stand-in server answers to GET [path] (with [token], if any): its status code and JSON. */
internal fun AppDriver.fromServer(path: String, token: String? = token()): Pair<Int, JsonElement?> {
    val request = Request.Builder().url(server.baseUrl + path).apply { token?.let { header("Authorization", "Bearer $it") } }.build()
    return OkHttpClient().newCall(request).execute().use { response ->
        response.code to response.body?.string()?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }
    }
}

/** The attendees of the event whom others find by [name]. */
internal fun AppDriver.attendeesNamed(name: String): List<Long> =
    fromServer("api/mobile/v3/attendees?eventId=$EVENT&search=$name", null).second!!.asJsonObject
        .getAsJsonArray("items").map { it.asJsonObject["id"].asLong }

internal fun View.textOf(): String = (this as android.widget.TextView).text.toString()

/** Forgets the activities started so far (the privacy policy's link, tapped on the way in). */
internal fun AppDriver.forgetStarted() {
    while (org.robolectric.Shadows.shadowOf(activity).nextStartedActivity != null) Unit
}

/** What the latest dialog shows, for failure messages. */
internal fun lastDialogText(): String = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView?.let { root ->
    buildList { fun walk(v: View) { if (v is android.widget.TextView && v.isShown) add(v.text.toString()); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }; walk(root) }.joinToString(" | ")
} ?: "no dialog"
