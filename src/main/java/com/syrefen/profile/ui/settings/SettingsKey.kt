/*
 * Navigation key for the settings screen: it builds the view and wires in a presenter with a model
 * and a router that share the same context and settingsId. The key is parcelled with only
 * settingsId. The nested router turns presenter requests into Flow navigation, URL opening, back
 * handling and activity recreation.
 */
package com.syrefen.profile.ui.settings

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.ActivityCompat
import com.syrefen.flow.ViewKey
import com.syrefen.profile.ui.about.AboutKey
import com.syrefen.profile.ui.notifications.NotificationsSettingsKey
import app.contextutil.openUrlIfValid
import flow.ClassKey
import flow.Flow
import app.flow.services.activityService
import app.flow.services.navigationService

class SettingsKey(
    private val settingsId: Long
) : ClassKey(), ViewKey, Parcelable {

    override val origin get() = ViewKey.Origin.RIGHT

    override fun createView(context: Context) =
        SettingsView(context).apply {
            // The presenter is assigned right after construction, before the view can call it.
            presenter = SettingsPresenter(SettingsModel(context, settingsId), SettingsRouterImpl(context, settingsId))
        }

    override fun describeContents() = 0

    override fun toString() = "Settings"

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only settingsId is written, so createFromParcel must read back exactly one long.
        out.writeLong(settingsId)
    }

    companion object CREATOR : Parcelable.Creator<SettingsKey> {

        override fun createFromParcel(parcel: Parcel) =
            SettingsKey(parcel.readLong())

        override fun newArray(size: Int): Array<SettingsKey?> {
            return arrayOfNulls(size)
        }
    }

    private class SettingsRouterImpl(
        private val context: Context,
        private val settingsId: Long
    ) : SettingsRouter {

        override fun openUrl(url: String) {
            context.openUrlIfValid(url)
        }

        override fun openAbout() {
            Flow.get(context).set(AboutKey())
        }

        override fun openNotifications(email: String, phone: String) {
            // Passes this key's settingsId along with the contacts the presenter supplies.
            Flow.get(context).set(NotificationsSettingsKey(settingsId, email, phone))
        }

        override fun close() {
            context.navigationService().onBackPressed()
        }

        override fun restartApp() {
            // Recreates the activity from activityService; the presenter reaches this through
            // onLanguageChanged.
            ActivityCompat.recreate(context.activityService().activity)
        }
    }
}
