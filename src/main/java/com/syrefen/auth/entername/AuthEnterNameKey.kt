/*
 * Navigation key for the name-entry screen, which Flow can save and restore through a Parcel.
 * createView builds the view and gives it a presenter, whose model holds the event id and the
 * carried last name, plus a router and a toolbar presenter, all from the same info. The router's
 * openPin then moves to the PIN request screen.
 */
package com.syrefen.auth.entername

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.common.AuthRouter
import com.syrefen.auth.common.AuthToolbarModel
import com.syrefen.auth.common.AuthToolbarPresenter
import com.syrefen.auth.common.Credentials
import com.syrefen.auth.requestpin.AuthRequestPinKey
import com.syrefen.flow.FlowScreen
import com.syrefen.flow.ViewKey
import flow.ClassKey

/**
 * The auth enter name key.
 */
@FlowScreen
class AuthEnterNameKey(
    private val info: AuthInfo,
    private val lastName: String
) : ClassKey(), Parcelable, ViewKey {

    override fun createView(context: Context): android.view.View {

        return EnterFirstNameView(context).also {

            it.presenter = AuthEnterNamePresenter(
                model = DefaultEnterNameModel(info.eventId, lastName),
                router = AuthEnterNameRouter(context, info)
            )
            it.toolbarPresenter = AuthToolbarPresenter(AuthToolbarModel(context, info.eventId, info))
        }
    }

    override fun describeContents(): Int =
        0

    override fun toString(): String =
        "AuthEnterName"

    override fun writeToParcel(out: Parcel, flags: Int) {

        // The write order must match createFromParcel, which reads info first and then lastName.
        out.writeParcelable(info, flags)
        out.writeString(lastName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AuthEnterNameKey> = AuthEnterNameKeyCreator()
    }

    private class AuthEnterNameKeyCreator : Parcelable.Creator<AuthEnterNameKey> {

        /**
         * The non-null assertions throw if the parcel gives back null for either value.
         */
        override fun createFromParcel(parcel: Parcel) =
            AuthEnterNameKey(
                info = parcel.readParcelable<AuthInfo>(AuthEnterNameKey::class.java.classLoader)!!,
                lastName = parcel.readString()!!
            )

        override fun newArray(size: Int): Array<AuthEnterNameKey?> =
            arrayOfNulls(size)
    }

    private class AuthEnterNameRouter(context: Context, info: AuthInfo) :
        AuthRouter(context, info), EnterNameRouter {

        override fun openPin(name: Credentials) {

            // The PIN screen gets a copy of info with mode reset to REGULAR and context to
            // DEFAULT; the copy keeps every other field.
            flow.set(
                AuthRequestPinKey(
                    info = info.copy(
                        mode = AuthInfo.Mode.REGULAR,
                        context = AuthInfo.Context.DEFAULT,
                    ),
                    name = name
                )
            )
        }
    }
}
