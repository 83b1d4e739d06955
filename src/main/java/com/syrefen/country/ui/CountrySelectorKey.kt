/*
 * Navigation key for a country selector screen. It declares a scope named "country-code-scope",
 * and createView looks up a CountryCodeModel by that same name. It wraps that model in a
 * CountrySelectorModel and wires a presenter whose router closes the screen with a back press.
 * Only mode survives parceling, so a restored key rebuilds everything else from it.
 */
package com.syrefen.country.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.country.CountryCodeModel
import com.syrefen.country.CountryCodeModelProvider
import com.syrefen.flow.ViewKey
import flow.ClassKey
import flow.Flow
import com.syrefen.flow.ScopedKey
import actions.ContextAction
import app.flow.services.navigationService

class CountrySelectorKey(private val mode: ContextAction) : ClassKey(), ViewKey, Parcelable, ScopedKey {

    // The country code model lives in this scope and is shared with the selector screen
    private val scopeConfig = ScopedKey.Scopes(mapOf(CountryCodeModelProvider::class.java to "country-code-scope"))

    override fun createView(context: Context): CountrySelectorView {
        val view = CountrySelectorView(context)
        // requireNotNull throws IllegalArgumentException when no service is found under this name,
        // so the string must stay equal to the one in scopeConfig.
        val countryCodeModel = requireNotNull(
            Flow.getService("country-code-scope", context) as CountryCodeModel?
        )
        val model = CountrySelectorModel(context, countryCodeModel)
        val router = BackPressCloser(context)
        view.setPresenter(CountrySelectorPresenter(model, router))
        view.screenName = mode.screenName
        return view
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CountrySelector"
    }

    override fun scopes(): ScopedKey.Scopes {
        return scopeConfig
    }

    /**
     * Only mode is written, so createFromParcel must read back exactly this single value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(mode, flags)
    }

    private class BackPressCloser(private val context: Context) : CountrySelectorRouter {

        override fun close() {
            context.navigationService().onBackPressed()
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CountrySelectorKey> = object : Parcelable.Creator<CountrySelectorKey> {
            override fun createFromParcel(parcel: Parcel): CountrySelectorKey {
                // Reading with this class's own class loader lets the ContextAction class be
                // resolved when the key is restored; the parcel then holds exactly the one value
                // writeToParcel wrote.
                val mode = parcel.readParcelable<ContextAction>(CountrySelectorKey::class.java.classLoader)
                // If the parcel yields null here, a NullPointerException is thrown instead of
                // building a key without a mode.
                return CountrySelectorKey(mode!!)
            }

            override fun newArray(size: Int): Array<CountrySelectorKey?> {
                return arrayOfNulls(size)
            }
        }
    }
}
