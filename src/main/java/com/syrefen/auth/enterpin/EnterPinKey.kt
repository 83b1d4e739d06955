/*
 * Acts as the navigation key for the PIN-entry screen. createView builds a PinEntryView and wires
 * it to a presenter, model, router, post-auth handler and toolbar, all fed from the AuthInfo the
 * key carries. The key declares the registration scope, and createView reads that scope's shared
 * RegistrationScopeModel under the same name. Only AuthInfo goes into a Parcel, so the key can be
 * rebuilt from it.
 */
package com.syrefen.auth.enterpin

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.RegistrationKey
import com.syrefen.auth.RegistrationScopeModel
import com.syrefen.auth.common.AuthRouter
import com.syrefen.auth.common.AuthToolbarModel
import com.syrefen.auth.common.AuthToolbarPresenter
import com.syrefen.auth.common.PostAuthActionHandler
import com.syrefen.auth.common.PostAuthRouter
import com.syrefen.auth.selectmethod.AuthSelectMethodKey
import com.syrefen.flow.FlowScreen
import com.syrefen.flow.ViewKey
import flow.Flow
import com.syrefen.flow.ScopedKey

/**
 * The key of the authentication view.
 */
@FlowScreen
class EnterPinKey(private val info: AuthInfo) : ViewKey, Parcelable,
    ScopedKey {
    /**
     * The scope name here must match the name passed to Flow.getService in createView, or the
     * model lookup finds nothing.
     */
    private val scope = ScopedKey.Scopes(mapOf(RegistrationKey::class.java to "registration-scope"))

    override fun scopes(): ScopedKey.Scopes {
        return scope
    }

    /**
     * Creates a view.
     * @param context The context.
     * @return The view instance.
     */
    override fun createView(context: Context): android.view.View {
        val view = PinEntryView(context)
        // If no RegistrationScopeModel is registered for this context, requireNotNull throws, so
        // the scope must exist before the view is built.
        val model = AuthEnterPinModel(info.eventId, requireNotNull(Flow.getService("registration-scope", context) as RegistrationScopeModel?), info.source)

        view.presenter =
            AuthEnterPinPresenter(context, model, EnterPinRouterImpl(context, info),
            PostAuthActionHandler(info.source, PostAuthRouter(context, info)))

        view.setToolbarPresenter(
            AuthToolbarPresenter(AuthToolbarModel(context, info.eventId, info))
        )
        // The autofill flag is read once, when the view is created.
        view.setOtpAutofillEnabled(model.isOtpAutofillEnabled())

        return view
    }

    override fun describeContents() = 0

    override fun toString() = "AuthEnterPin"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only info is written, because scope is rebuilt in the constructor; createFromParcel must
        // read back exactly this one value.
        dest.writeParcelable(info, flags)
    }

    /**
     * The transitions router.
     */
    private class EnterPinRouterImpl(context: Context, info: AuthInfo) : AuthRouter(context, info),
        AuthEnterPinRouter {
        /**
         * Copies info with mode set to REGULAR and context set to DEFAULT, keeping every other
         * field, then navigates to method selection.
         */
        override fun goToSelectMethod() {
            flow.set(
                AuthSelectMethodKey(
                    info.copy(
                    mode = AuthInfo.Mode.REGULAR,
                    context = AuthInfo.Context.DEFAULT
                )
                )
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EnterPinKey> = object : Parcelable.Creator<EnterPinKey>{
            override fun createFromParcel(source: Parcel): EnterPinKey {
                // The !! throws if the parcel holds no AuthInfo.
                return EnterPinKey(source.readParcelable<AuthInfo>(EnterPinKey::class.java.classLoader)!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<EnterPinKey>(size)
        }
    }

}
