/*
 * Identifies the profile management screen for one profile within Flow navigation and builds its
 * view. createView wires the view, presenter, model and a router together. The auth service,
 * injected through Koin, supplies the navigator the model calls after logout. Equality, hashing
 * and parceling all rest on profileId alone. So two keys for the same profile compare equal, and a
 * key keeps its profile when written to and read from a Parcel.
 */
package com.syrefen.profile.ui.management

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.auth.service.AuthBehaviourLogout
import com.syrefen.auth.service.AuthService
import com.syrefen.flow.ViewKey
import com.syrefen.profile.ui.delete.DeleteProfileKey
import com.syrefen.profile.ui.hide.HideProfileKey
import com.syrefen.profile.ui.report.ProfileReportKey
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileManagementKey(private val profileId: Long) : ViewKey, Parcelable, KoinComponent {

    private val authService: AuthService by inject()

    /**
     * The presenter is assigned right after construction and before the view can reach a window,
     * so the view's lateinit presenter is set by the time it is used.
     */
    override fun createView(context: Context) =
        ProfileManagementView(context).apply {
            presenter = ProfileManagementPresenter(
                ProfileManagementModel(
                    profileId,
                    authService.createNavigator(AuthBehaviourLogout(context, profileId))
                ),
                FlowRouter(context, profileId)
            )
        }

    override fun describeContents() = 0

    /**
     * Equality by profileId lets Flow treat keys for the same profile as the same screen; hashCode
     * matches it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileManagementKey) return false

        return profileId == other.profileId
    }

    override fun hashCode() = profileId.hashCode()

    override fun toString() = "ProfileManagement"

    /**
     * Only profileId is written, so this is the entire state CREATOR must restore.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(profileId)
    }

    /**
     * Each navigation passes Flow a destination key built from this same profileId, so the next
     * screen acts on the same profile.
     */
    private class FlowRouter(
        private val context: Context,
        private val profileId: Long
    ) : ProfileManagementRouter {

        override fun navigateToHide() {
            Flow.get(context).set(HideProfileKey(profileId))
        }

        override fun navigateToReport() {
            Flow.get(context).set(ProfileReportKey(profileId))
        }

        override fun navigateToDelete() {
            Flow.get(context).set(DeleteProfileKey(profileId))
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileManagementKey> {
            // Reads back the single long written by writeToParcel; reads and writes must stay in
            // the same order.
            override fun createFromParcel(parcel: Parcel) = ProfileManagementKey(parcel.readLong())
            override fun newArray(size: Int) = arrayOfNulls<ProfileManagementKey>(size)
        }
    }
}
