/*
 * Describes the edit-profile screen as a Flow navigation key. createView builds an EditProfileView
 * and wires it to a presenter, a model that needs the CountryCodeModel registered under the key's
 * scope, and a Router. The Router turns the presenter's navigation calls into Flow history changes
 * or launched context actions. Keys are told apart only by the profile id, and only the id and
 * mode travel through a Parcel.
 */
package com.syrefen.profile.ui.edit

import actions.ContextAction
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.flow.services.navigationService
import com.syrefen.ContextActionLauncher
import com.syrefen.NavigationGuard
import com.syrefen.country.CountryCodeModel
import com.syrefen.country.CountryCodeModelProvider
import com.syrefen.flow.ViewKey
import com.syrefen.profile.EditProfileMode
import com.syrefen.profile.ui.management.ProfileManagementKey
import com.syrefen.profile.ui.notifications.NotificationsSettingsKey
import flow.Direction
import flow.Flow
import com.syrefen.flow.ScopedKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EditProfileKey(
    private val id: Long,
    private val mode: EditProfileMode
): ViewKey, Parcelable, ScopedKey, KoinComponent {

    /**
     * The scope name must equal the one createView passes to Flow.getService, or the CountryCodeModel lookup
     * finds nothing.
     */
    private val scope = ScopedKey.Scopes(mapOf(CountryCodeModelProvider::class.java to "country-code-scope"))

    override fun scopes(): ScopedKey.Scopes = scope

    /**
     * Navigation target for the presenter; its dependencies are resolved lazily from Koin on first
     * use.
     */
    private class Router(private val context: Context, private val profileId: Long) :
        ProfileEditNavigator, KoinComponent {
        private val navigation by inject<NavigationGuard>()
        private val launcher by inject<ContextActionLauncher>()

        override fun openPhotoPicker() {
            // Replaces the whole history with the key from NavigationGuard, moving forward.
            Flow.get(context).replaceHistory(navigation.createKey(), Direction.FORWARD)
        }

        override fun openCountryPicker() {
            launcher.open(context, ContextAction.CountryPicker())
        }

        override fun openLink(email: String, phone: String) {
            // Pushes notification settings for this profile, carrying the given email and phone.
            Flow.get(context).set(NotificationsSettingsKey(profileId, email, phone))
        }

        // Back without the editor's own back handling, which would ask about the changes again.
        override fun close() {
            // Only turns off back-press handling through the navigation service; the history
            // itself is left as it is.
            context.navigationService().setBackPressEnabled(false)
        }

        override fun showSaved() {
            val flow = Flow.get(context)

            // Pops the editor only when it is on top and something lies below: [Management,
            // EditProfile] becomes [Management], moving backward, while a lone editor stays.
            if (flow.history.size() > 1 && flow.history.top<Any>() is EditProfileKey) {
                val newHistory = flow.history.buildUpon().pop(1).build()
                flow.setHistory(newHistory, Direction.BACKWARD)
            }
        }

        override fun showNotifications() {
            Flow.get(context).set(ProfileManagementKey(profileId))
        }
    }

    override fun createView(context: Context): EditProfileView {
        return EditProfileView(context).apply {
            // The back button shows only in MENU mode.
            setBackButtonVisible(mode == EditProfileMode.MENU)

            // Throws IllegalArgumentException if no CountryCodeModel is registered under that
            // scope name.
            val selectorC = requireNotNull(
                Flow.getService("country-code-scope", context) as CountryCodeModel?
            )

            val input = EditProfileModel(
                eventId = this@EditProfileKey.id,
                context = context,
                mode = this@EditProfileKey.mode,
                countryCode = selectorC
            )

            val router = Router(
                context = context,
                profileId = this@EditProfileKey.id
            )

            presenter = EditProfilePresenter(
                context = context,
                model = input,
                router = router
            )
        }
    }

    /**
     * Equality and hashCode use only id, so two keys for one profile in different modes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EditProfileKey

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * The id is left out of this text.
     */
    override fun toString(): String = "EditProfile[mode=$mode]"

    override fun describeContents(): Int = 0

    /**
     * The write order, long then mode name, must match createFromParcel; an unknown or null name
     * there throws.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(mode.name)
    }

    /**
     * Named CREATOR so Parcelable finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<EditProfileKey> {

        override fun createFromParcel(parcel: Parcel): EditProfileKey =
            EditProfileKey(parcel.readLong(), EditProfileMode.valueOf(parcel.readString()!!))

        override fun newArray(size: Int): Array<EditProfileKey?> = arrayOfNulls(size)
    }
}
