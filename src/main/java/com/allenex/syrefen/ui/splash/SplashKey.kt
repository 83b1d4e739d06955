/*
 * Builds the splash view by attaching a presenter made from a SplashModel and a SplashRouter. The
 * model gets an auth navigator that is created with the current event id. Both services come from
 * Koin injection. Parceling writes one marker int and restoring reads it back, then returns a new
 * key.
 */
package com.allenex.syrefen.ui.splash

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.syrefen.auth.service.AuthBehaviourStart
import com.syrefen.auth.service.AuthService
import com.syrefen.flow.ViewKey
import com.allenex.syrefen.services.app.CurrentEventStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SplashKey : flow.ClassKey(), ViewKey, Parcelable, KoinComponent {

    private val authService by inject<AuthService>()
    private val appService by inject<CurrentEventStore>()

    override fun createView(context: Context): View =
        SplashLayout(context).apply {
            // The event id is read on each createView call, so every new view uses the id current
            // at that moment.
            presenter = SplashPresenter(
                SplashModel(context, authService.createNavigator(AuthBehaviourStart(context, appService.getCurrentEventId()))),
                SplashRouter(context)
            )
        }

    override val isRetained: Boolean
        get() = true

    override fun describeContents(): Int = 0

    override fun toString(): String = "Splash"

    // The key has no state; only a marker value is written.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    private class ParcelCreator : Parcelable.Creator<SplashKey> {

        override fun createFromParcel(source: Parcel): SplashKey {
            // Consumes the marker int so the read matches what writeToParcel wrote.
            source.readInt()
            return SplashKey()
        }

        override fun newArray(size: Int): Array<SplashKey?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SplashKey> = ParcelCreator()
    }
}
