/*
 * Navigation key that carries a profile id and, on createView, builds the hide screen with its
 * presenter, model and a router that closes through the navigation service's back press.
 */
package com.syrefen.profile.ui.hide

import android.content.Context
import android.os.Parcelable
import com.syrefen.flow.ViewKey
import kotlinx.android.parcel.Parcelize
import app.flow.services.navigationService

@Parcelize
internal data class HideProfileKey(
    private val profileId: Long
) : ViewKey, Parcelable {

    override fun createView(context: Context): HideProfileView {
        val view = HideProfileView(context)
        // The view gets the presenter only here; the presenter gets the view later, in attachView,
        // when the view reaches a window.
        val presenter = HideProfilePresenter(context, HideProfileModel(profileId), HideRouterImpl(context))
        view.setPresenter(presenter)
        return view
    }

    override fun toString(): String {
        return "HideProfile"
    }

    private class HideRouterImpl(private val context: Context) : HideRouter {

        override fun close() {
            context.navigationService().onBackPressed()
        }

    }

}
