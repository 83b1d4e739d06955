/*
 * Builds the select-method screen behind a Flow navigation key and rebuilds that key after process
 * death by parcelling its AuthInfo. createView wires three presenters onto the view, and the main
 * presenter also acts as the social model's auth listener, so social sign-in results flow back
 * into it. The private Router turns presenter requests into Flow navigation. Sign-up and
 * search-result screens receive a copy of the info with mode and context reset.
 */
package com.syrefen.auth.selectmethod

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.NavigationGuard
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.attendees.AuthAttendeesKey
import com.syrefen.auth.common.AuthRouter
import com.syrefen.auth.common.AuthToolbarModel
import com.syrefen.auth.common.AuthToolbarPresenter
import com.syrefen.auth.common.PostAuthActionHandler
import com.syrefen.auth.common.PostAuthRouter
import com.syrefen.auth.entername.AuthEnterNameKey
import com.syrefen.auth.selectmethod.social.SocialAuthModel
import com.syrefen.auth.selectmethod.social.SocialAuthPresenter
import com.syrefen.flow.FlowScreen
import com.syrefen.flow.ViewKey
import flow.ClassKey
import flow.Direction
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A key for the select method view.
 */
@FlowScreen
class AuthSelectMethodKey(
    private val authInfo: AuthInfo
) : ClassKey(), ViewKey, Parcelable, KoinComponent {

    /**
     * Creates a view for the key.
     *
     * @param context The context.
     * @return A select method view.
     */
    override fun createView(context: Context): android.view.View {
        val view = AuthSelectMethodView(context)
        // The main presenter gets the model, this key's Router and a post-auth handler, which
        // routes what happens after a login for the same source.
        view.presenter = AuthSelectMethodPresenter(
            context = context,
            selectMethodModel = AuthSelectMethodModel(authInfo),
            selectMethodRouter = Router(context, authInfo),
            authActionHandler = PostAuthActionHandler(
                source = authInfo.source,
                router = PostAuthRouter(context, authInfo)
            )
        )

        // Reads view.presenter back as the listener, so the assignment above must come first or
        // the social model would get whatever the view held before.
        view.socialPresenter = SocialAuthPresenter(
            SocialAuthModel(
                context = context,
                eventId = authInfo.eventId,
                authListener = view.presenter
            )
        )

        view.toolbarPresenter = AuthToolbarPresenter(
            AuthToolbarModel(
                context = context,
                eventId = authInfo.eventId,
                authInfo = authInfo
            )
        )

        return view
    }

    /**
     * Shows mode, context and source but not eventId, so two keys for different events print
     * alike.
     */
    override fun toString(): String = "AuthSelectMethod[mode=${authInfo.mode}, context=${authInfo.context}, source=${authInfo.source}]"

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only authInfo is written, and createFromParcel reads exactly that one value back.
        dest.writeParcelable(authInfo, flags)
    }

    /**
     * Naming the companion CREATOR exposes it as the static field Android's Parcelable machinery
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<AuthSelectMethodKey> {

        /**
         * The !! makes a missing parcelled AuthInfo fail with NullPointerException instead of
         * building a key without info.
         */
        override fun createFromParcel(source: Parcel) = AuthSelectMethodKey(source.readParcelable(AuthSelectMethodKey::class.java.classLoader)!!)

        override fun newArray(size: Int): Array<AuthSelectMethodKey?> = arrayOfNulls(size)
    }

    /**
     * flow and info in the methods below come from AuthRouter, not from this class's constructor
     * parameters.
     */
    private class Router(context: Context, info: AuthInfo) : AuthRouter(context, info), AuthSelectMethodRouter {

        /**
         * Resolved through Koin lazily, on first use in showModerationNotice.
         */
        private val navigationGuard: NavigationGuard by inject()

        override fun showModerationNotice() {
            // replaceTop swaps out the current screen rather than stacking on it, so going back
            // skips this screen.
            flow.replaceTop(navigationGuard.createKey(), Direction.REPLACE)
        }

        override fun showSignUp(name: String) {
            // The copy forces REGULAR mode and DEFAULT context, so the name screen runs as a
            // normal sign-up whatever mode opened this one; the searched name becomes the last
            // name.
            flow.set(
                AuthEnterNameKey(
                    info = info.copy(mode = AuthInfo.Mode.REGULAR, context = AuthInfo.Context.DEFAULT),
                    lastName = name
                )
            )
        }

        override fun showSearchResult(name: String, items: List<ProfileSearchItem>) {
            // Hands the search term and its results to the attendees screen with the same mode and
            // context reset as sign-up.
            flow.set(
                AuthAttendeesKey(
                    info = info.copy(mode = AuthInfo.Mode.REGULAR, context = AuthInfo.Context.DEFAULT),
                    name = name,
                    items = items
                )
            )
        }
    }
}
