/*
 * Provides the navigation key for the phone-number step that leads to a PIN request, and this key
 * builds the view for that step. createView pulls the country-code and registration models from
 * Flow scopes, then wires a model, presenter, router and toolbar presenter into a new view. Those
 * scopes come from the names declared in scopes(). The key saves itself to a Parcel and rebuilds
 * itself from one by writing and reading its auth info and credentials in a fixed order.
 */
package com.syrefen.auth.requestpin

import actions.ContextAction
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.ContextActionLauncher
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.RegistrationKey
import com.syrefen.auth.RegistrationScopeModel
import com.syrefen.auth.common.AuthRouter
import com.syrefen.auth.common.AuthToolbarModel
import com.syrefen.auth.common.AuthToolbarPresenter
import com.syrefen.auth.common.Credentials
import com.syrefen.auth.enterpin.EnterPinKey
import com.syrefen.country.CountryCodeModel
import com.syrefen.country.CountryCodeModelProvider
import com.syrefen.flow.ViewKey
import flow.ClassKey
import flow.Flow
import com.syrefen.flow.ScopedKey
import org.koin.core.component.inject

/**
 * Key of the view asking to input the phone number.
 *
 * @property info Information about the current authentication.
 * @property name The name of the user registering a new account.
 * @constructor Creates a new key of the 'Request PIN' view.
 */
class AuthRequestPinKey(private val info: AuthInfo, private val name: Credentials) : ClassKey(),
    ViewKey, Parcelable,
    ScopedKey {

    /**
     * Maps provider classes to scope names. The names must match the strings passed to
     * Flow.getService in createView, or those lookups return null.
     */
    private val scopes = ScopedKey.Scopes(
        mapOf(
            CountryCodeModelProvider::class.java to "country-code-scope",
            RegistrationKey::class.java to "registration-scope"
        )
    )

    override fun scopes(): ScopedKey.Scopes = scopes

    /**
     * The presenter and toolbar presenter are both attached before the view is returned, so it is
     * ready by the time it appears.
     */
    override fun createView(context: Context): AuthRequestPinView {
        val view = AuthRequestPinView(context)

        val eventId = info.eventId

        // requireNotNull throws IllegalArgumentException with this message when the scope does not
        // provide the model.
        val countryCodeModel = requireNotNull(
            Flow.getService("country-code-scope", context) as CountryCodeModel?
        ) {
            "CountryCodeModel is not bound to RegConfirmationKey. Please fix 'CountryCodeScope'"
        }

        val attendeeModel = requireNotNull(
            Flow.getService("registration-scope", context) as RegistrationScopeModel?
        ) {
            "AttendeeModel is not bound to RegConfirmationKey. Please fix 'RegistrationScope'"
        }

        val model = AuthRequestPinModel(context, eventId, countryCodeModel, name, attendeeModel)

        // Acts as the presenter's router and also handles leave-dialog and retry requests as a
        // RequestPinSubPresenter.
        val router = Router(context, info)

        view.presenter = AuthRequestPinPresenter(context, model, router)
        view.setToolbarPresenter(AuthToolbarPresenter(AuthToolbarModel(context, info.eventId, info)))

        return view
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun toString(): String = "AuthRequestPin"

    /**
     * Writes info first and then the credentials. createFromParcel reads them back in this same
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(info, flags)
        name.writeToParcel(out, flags)
    }

    /**
     * The router of the view asking to input the phone number.
     */
    private class Router(private val context: Context, info: AuthInfo) : AuthRouter(context, info),
        RequestPinSubPresenter {
        /**
         * Injected lazily through Koin, so the launcher is resolved on first use.
         */
        private val actionLauncher by inject<ContextActionLauncher>()

        override fun showLeaveDialog() {
            actionLauncher.open(context, ContextAction.LeaveDialog())
        }

        /**
         * Navigates to an EnterPinKey built from a copy of info with mode REGULAR and context
         * DEFAULT.
         */
        override fun onRetryRequested() {
            flow.set(
                EnterPinKey(info.copy(mode = AuthInfo.Mode.REGULAR, context = AuthInfo.Context.DEFAULT))
            )
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthRequestPinKey> {

            // The !! throws NullPointerException if the parcel holds no AuthInfo at this position.
            override fun createFromParcel(parcel: Parcel) = AuthRequestPinKey(
                parcel.readParcelable<AuthInfo>(AuthRequestPinKey::class.java.classLoader)!!,
                Credentials.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<AuthRequestPinKey>(size)
        }
    }
}
