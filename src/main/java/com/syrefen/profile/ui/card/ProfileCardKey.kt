/*
 * Identifies the profile card screen by profile id, survives parcelling by writing that single
 * long, and builds the card view wired to a presenter, a model for the id and a router. The router
 * turns the presenter's dismiss into opening the injected navigation guard, and its close into an
 * activity back press.
 */
package com.syrefen.profile.ui.card

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.NavigationGuard
import com.syrefen.flow.ViewKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.flow.services.activityService

class ProfileCardKey(private val profileId: Long) : ViewKey, Parcelable, KoinComponent {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeLong(profileId)
    /**
     * Two keys are equal exactly when their ids match, consistent with hashCode, while toString is
     * the same for every id.
     */
    override fun equals(other: Any?) = this === other || (other is ProfileCardKey && profileId == other.profileId)
    override fun hashCode() = profileId.hashCode()
    override fun toString() = "ProfileCard"
    override fun createView(context: Context) = ProfileCardView(context).apply { presenter = ProfileCardPresenter(ProfileCardModel(profileId), Router(context, profileId)) }
    private class Router(private val context: Context, private val profileId: Long) : ProfileCardNavigator, KoinComponent {
        private val navigator by inject<NavigationGuard>()
        override fun dismiss() = navigator.open(context)
        override fun close() = context.activityService().activity.onBackPressed()
    }
    companion object { @JvmField val CREATOR: Parcelable.Creator<ProfileCardKey> = object : Parcelable.Creator<ProfileCardKey> {
        override fun newArray(size: Int) = arrayOfNulls<ProfileCardKey>(size)
        override fun createFromParcel(source: Parcel) = ProfileCardKey(source.readLong())
    } }
}
