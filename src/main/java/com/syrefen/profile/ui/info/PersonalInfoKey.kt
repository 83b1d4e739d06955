/*
 * Builds the personal info screen from a parcelable navigation key by pairing a new layout with a
 * presenter that holds the welcome flag, a model and a router. The router turns the presenter's
 * back, next and close actions into navigation calls, with its navigators injected through Koin.
 */
package com.syrefen.profile.ui.info

import android.content.Context
import android.os.Parcelable
import app.flow.services.navigationService
import com.syrefen.AuthNavigator
import com.syrefen.NavigationGuard
import com.syrefen.flow.ViewKey
import com.syrefen.profile.PersonalInfoMode
import flow.ClassKey
import flow.Direction
import flow.Flow
import kotlinx.android.parcel.Parcelize
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Parcelize
class PersonalInfoKey(
    private val personId: Long,
    private val mode: PersonalInfoMode,
    private val welcome: Boolean
) : ClassKey(), ViewKey, Parcelable, KoinComponent {

    /**
     * Each call creates a fresh layout and presenter, so no presenter state outlives the view.
     */
    override fun createView(context: Context): PersonalInfoLayout {
        return PersonalInfoLayout(context).apply {
            setPresenter(PersonalInfoPresenter(
                welcome,
                PersonalInfoModel(personId, mode),
                Router(context, personId)
            ))
        }
    }

    /**
     * The person id is left out of this text.
     */
    override fun toString() = "PersonalInfo[mode=$mode, welcome=$welcome]"

    private class Router(
        private val context: Context,
        private val profileId: Long
    ) : PersonalInfoRouter, KoinComponent {

        private val navigator: AuthNavigator by inject()
        private val launcher: NavigationGuard by inject()

        /**
         * Going back opens the menu through NavigationGuard and does not pop the navigation history.
         */
        override fun goBack() {
            launcher.open(context)
        }

        override fun goNext() {
            val key = navigator.createSignupKey(profileId)
            // replaceTop puts the signup key in place of this screen, so back from signup does not
            // return here.
            Flow.get(context).replaceTop(key, Direction.FORWARD)
        }

        override fun close() {
            // This delegates to the navigation service's back handling.
            context.navigationService().onBackPressed()
        }
    }
}
