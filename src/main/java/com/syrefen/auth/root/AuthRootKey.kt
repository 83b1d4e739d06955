/*
 * Defines the navigation key for the auth root screen. It wraps an AuthInfo and builds the
 * RootLayout together with its toolbar presenter, AuthRootPresenter, AuthRootModel and a private
 * router. It survives parceling by writing only that AuthInfo. The router sends the user on to the
 * PIN screen or the method selection screen, each time with a copy of the AuthInfo reset to
 * regular mode and default context. Key identity rests on the event id alone.
 */
package com.syrefen.auth.root

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.common.AuthRouter
import com.syrefen.auth.common.AuthToolbarModel
import com.syrefen.auth.common.AuthToolbarPresenter
import com.syrefen.auth.enterpin.EnterPinKey
import com.syrefen.auth.selectmethod.AuthSelectMethodKey
import com.syrefen.flow.FlowScreen
import com.syrefen.flow.ViewKey
import org.koin.core.component.KoinComponent

@FlowScreen
internal class AuthRootKey(
    private val info: AuthInfo
) : ViewKey, Parcelable, KoinComponent {

    /**
     * The presenter is assigned inside apply, before the view is returned, so it is set by the
     * time RootLayout attaches to a window and calls presenter.bind.
     */
    override fun createView(context: Context) =
        RootLayout(context).apply {
            setToolbarPresenter(
                AuthToolbarPresenter(AuthToolbarModel(
                    context = context,
                    eventId = info.eventId,
                    authInfo = info)))

            presenter = (AuthRootPresenter(
                model = AuthRootModel(
                    eventId = info.eventId
                ),
                router = RootRouterImpl(
                    context = context,
                    info = info
                )
            ))
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as AuthRootKey
        // Only eventId is compared, so keys whose AuthInfo differs in mode, context or source
        // still count as equal; hashCode below hashes the same field to stay consistent with this.
        return info.eventId == other.info.eventId
    }

    override fun hashCode() = info.eventId.hashCode()

    override fun toString(): String {
        // Prints mode, context and source but not eventId, the one field equality uses.
        return "AuthRoot[mode=${info.mode}, context=${info.context}, source=${info.source}]"
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) =
        out.writeParcelable(info, flags)

    private class RootRouterImpl(
        context: Context,
        info: AuthInfo
    ) : AuthRouter(context, info), RootRouterContract {

        override fun openPinScreen() {
            // The copy keeps every other AuthInfo field, eventId included; only mode and context
            // are forced to REGULAR and DEFAULT, whatever this key held.
            flow.set(EnterPinKey(info = info.copy(
                mode = AuthInfo.Mode.REGULAR,
                context = AuthInfo.Context.DEFAULT)))
        }

        override fun openMethodSelection() {
            flow.set(AuthSelectMethodKey(authInfo = info.copy(
                mode = AuthInfo.Mode.REGULAR,
                context = AuthInfo.Context.DEFAULT)))
        }
    }

    private class RootKeyCreator : Parcelable.Creator<AuthRootKey> {

        override fun createFromParcel(parcel: Parcel) =
            AuthRootKey(parcel.readParcelable(AuthRootKey::class.java.classLoader)!!)

        override fun newArray(size: Int) =
            arrayOfNulls<AuthRootKey>(size)

    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<AuthRootKey> = RootKeyCreator()

    }

}
