/*
 * Navigation key for the quickstart screen of one attendee, which can be saved to and restored
 * from a Parcel. createView builds a QuickstartView2 and gives it two presenters. The main
 * presenter combines a model, the private Router, a post-auth action handler and the auth source.
 * The second presenter drives the toolbar. Equality and hashing use attendeeId and info, so keys
 * built from the same values are interchangeable.
 */
package com.syrefen.auth.quckstart

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.NavigationGuard
import com.syrefen.auth.AuthInfo
import com.syrefen.auth.common.AuthRouter
import com.syrefen.auth.common.AuthToolbarModel
import com.syrefen.auth.common.AuthToolbarPresenter
import com.syrefen.auth.common.PostAuthActionHandler
import com.syrefen.auth.common.PostAuthRouter
import com.syrefen.auth.root.AuthRootKey
import com.syrefen.flow.ViewKey
import flow.Direction
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class QuickstartKey(
    private val attendeeId: Long,
    private val info: AuthInfo
) : ViewKey, Parcelable, KoinComponent {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<QuickstartKey> {

            override fun createFromParcel(parcel: Parcel) =
                QuickstartKey(parcel.readLong(), parcel.readParcelable<AuthInfo>(QuickstartKey::class.java.classLoader)!!)

            override fun newArray(size: Int) = arrayOfNulls<QuickstartKey>(size)
        }
    }

    override fun createView(context: Context): android.view.View {
        val view = QuickstartView2(context)

        view.presenter = QuickstartPresenter(
            QuickstartModel(info.eventId, attendeeId),
            QuickstartKey.Router(context, info),
            PostAuthActionHandler(info.source, PostAuthRouter(context, info)),
            info.source
        )

        view.setToolbarPresenter(AuthToolbarPresenter(AuthToolbarModel(context, info.eventId, info)))

        return view
    }

    override fun toString() = "Quickstart[" +
        "attendee=$attendeeId, " +
        "mode=${info.mode}, " +
        "context=${info.context}, " +
        "source=${info.source}]"

    override fun describeContents() = 0

    override fun equals(other: Any?) = when {

        this === other -> true

        other !is QuickstartKey -> false

        attendeeId != other.attendeeId -> false

        info != other.info -> false

        else -> true

    }

    /**
     * Combines the same fields that equals compares, so equal keys hash alike; for example,
     * attendeeId 2 gives 62 plus the hash of info.
     */
    override fun hashCode() = attendeeId.hashCode().times(31) + info.hashCode()

    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeLong(attendeeId)
        out.writeParcelable(info, flags)
    }

    private class Router(context: Context, info: AuthInfo) : AuthRouter(context, info), QuickstartRouter {

        /**
         * Resolved lazily through Koin, so the guard is looked up only when goBack2 first runs.
         */
        private val navigationGuard by inject<NavigationGuard>()

        override fun openRegistration() {

            // Targets the same regular-mode, default-context copy of info as showLoginScreen; this
            // one navigates with set, while showLoginScreen swaps only the top entry.
            flow.set(AuthRootKey(info.copy(mode = AuthInfo.Mode.REGULAR, context = AuthInfo.Context.DEFAULT)))
        }

        override fun showLoginScreen() {

            flow.replaceTop(AuthRootKey(info.copy(mode = AuthInfo.Mode.REGULAR, context = AuthInfo.Context.DEFAULT)),
                Direction.REPLACE)
        }

        override fun goBack2() {

            // Drops the whole back stack in favour of whatever key the navigation guard creates.
            flow.replaceHistory(navigationGuard.createKey(), Direction.REPLACE)
        }
    }
}
