package com.syrefen.auth.welcome

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.syrefen.ProfileNavigator
import com.syrefen.flow.FlowScreen
import com.syrefen.flow.ViewKey
import com.syrefen.profile.EditProfileMode
import flow.Direction
import flow.Flow
import app.flow.services.navigationService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@FlowScreen
class WelcomeKey(private val welcomeId: Long) : ViewKey, Parcelable {

    /**
     * Builds a new WelcomeView on each call and wires its presenter to a model and a router that
     * share this key's welcomeId.
     */
    override fun createView(context: Context): View = WelcomeView(context).apply {
        presenter = WelcomePresenter(WelcomeModel(welcomeId), Router(context, welcomeId))
    }

    override fun describeContents(): Int = 0

    /**
     * Equality and hashCode rest only on welcomeId, so two keys for the same id count as the same
     * screen in Flow history.
     */
    override fun equals(o: Any?) =
        o === this || (o is WelcomeKey && welcomeId == o.welcomeId)

    override fun hashCode(): Int {
        return welcomeId.hashCode()
    }

    override fun toString() = "Welcome"

    /**
     * Only welcomeId is written, so createFromParcel must read back exactly one long.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(welcomeId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WelcomeKey>
          = object : Parcelable.Creator<WelcomeKey> {

            override fun createFromParcel(parcel: Parcel) =
                WelcomeKey(parcel.readLong())

            override fun newArray(size: Int) = arrayOfNulls<WelcomeKey>(size)
        }
    }

    private class Router(private val appContext: Context, private val routeId: Long) : WelcomeRouter, KoinComponent {

        /**
         * Resolved lazily from Koin on first use, in navigateNext.
         */
        private val service by inject<ProfileNavigator>()

        override fun navigateNext() {
            // replaceTop swaps this screen for the onboarding edit-profile key, so going back
            // skips the welcome screen.
            Flow.get(appContext).replaceTop(service.createEditProfileKey(routeId, EditProfileMode.ONBOARDING), Direction.FORWARD)
        }

        override fun close() {
            // Closing goes through the navigation service's back handling, not through Flow
            // history.
            appContext.navigationService().onBackPressed()
        }
    }
}
