/*
 * Describes the privacy policy screen as a parcelable Flow key that builds its view on demand.
 * createView connects a TermsLayout to a presenter. The presenter takes a model holding an auth
 * navigator for the current event, and a Router that either replaces the history with the guard's
 * key or hands off to a launcher. The optional background colour survives parceling as a presence
 * flag followed by the value.
 */
package com.syrefen.privacy.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.ContextLauncher
import com.syrefen.Feature.WebView
import com.syrefen.NavigationGuard
import com.syrefen.auth.service.AuthBehaviourStart
import com.syrefen.auth.service.AuthService
import com.syrefen.flow.ViewKey
import com.allenex.syrefen.services.app.CurrentEventStore
import flow.Direction
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PrivacyPolicyKey(private val backgroundColor: Int?) : flow.ClassKey(), ViewKey, Parcelable, KoinComponent {

    private val authService by inject<AuthService>()
    private val appInfo by inject<CurrentEventStore>()

    /**
     * True only when a colour was given, so a null passed in by PrivacyPolicyNavigator yields a
     * key that is not retained.
     */
    override val isRetained get() = backgroundColor != null

    override fun createView(context: Context): TermsLayout {
        return TermsLayout(context).apply {
            if (backgroundColor != null) {
                setBackgroundColor(backgroundColor)
            }
            val policyModel = PrivacyPolicyModel(context, authService.createNavigator(AuthBehaviourStart(context, appInfo.getCurrentEventId())))
            setPresenter(PrivacyPolicyPresenter(context, policyModel, Router(context, appInfo.getCurrentEventId())))
        }
    }

    override fun toString() = "PrivacyPolicy"

    override fun describeContents() = 0

    /**
     * Writes a flag, then the colour only if present: null gives [0] and 0xFF0000 gives [1,
     * 16711680]; CREATOR reads them back in the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (backgroundColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(backgroundColor)
        }
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PrivacyPolicyKey> = object : Parcelable.Creator<PrivacyPolicyKey> {
            override fun createFromParcel(parcel: Parcel): PrivacyPolicyKey {
                val isBackground = parcel.readInt() != 0
                return PrivacyPolicyKey(if (!isBackground) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<PrivacyPolicyKey?> {
                return arrayOfNulls(size)
            }
        }
    }

    private class Router(private val context: Context, private val policyId: Long) : PolicyRouting, KoinComponent {

        private val featureLauncher: ContextLauncher by inject()
        private val webViewFeature: WebView by inject()
        private val pageKeyProvider: NavigationGuard by inject()

        /**
         * Discards the whole history, this policy screen included, in favour of the key that
         * NavigationGuard creates.
         */
        override fun navigateToNext() {
            Flow.get(context).replaceHistory(pageKeyProvider.createKey(), Direction.FORWARD)
        }

        /**
         * Back does not pop Flow history; it delegates to the injected ContextLauncher instead.
         */
        override fun navigateBack() {
            featureLauncher.launch(context)
        }
    }
}
