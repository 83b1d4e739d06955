/*
 * Parcelable navigation key that builds a ReactView for one event's React Native component.
 * createView gives the view a ReactPresenter whose model receives an auth navigator and a
 * deep-link handler resolved through Koin. Its Router reacts to close only by disabling back press
 * when the navigation guard refuses to open.
 */
package com.syrefen.react

import android.content.Context
import android.os.Parcelable
import com.syrefen.NavigationGuard
import com.syrefen.auth.AuthSource
import com.syrefen.auth.service.AuthBehaviourModal
import com.syrefen.auth.service.AuthService
import com.syrefen.flow.Named
import com.syrefen.flow.ViewKey
import com.allenex.syrefen.services.app.AppEventHandlerFactory
import kotlinx.parcelize.Parcelize
import app.flow.services.navigationService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Contains all the data necessary to create a view for a React Native component.
 *
 * @property name Flow component name.
 */
@Parcelize
data class ReactKey(
    val eventId: Long,
    override val name: String?,
    val bundleConfig: ReactConfig
) : ViewKey, Named, Parcelable, KoinComponent {
    /**
     * Injected lazily on first use and not a constructor property, so Parcelize leaves it out of
     * the parcel.
     */
    private val authService: AuthService by inject()
    private val appService: AppEventHandlerFactory by inject()

    override fun createView(context: Context): ReactView =
        ReactView(context).apply {
            // A new model and router are created for every view, so each view gets its own auth
            // navigator and handler.
            setPresenter(ReactPresenter(
                model = ReactModel(
                    context,
                    eventId,
                    bundleConfig,
                    authService.createNavigator(AuthBehaviourModal(context, eventId, AuthSource.FEED)),
                    appService.createHandler(context)
                ),

                router = Router(context)
            ))
        }

    override fun toString(): String =
        "React[component=$name, module=${bundleConfig.moduleName}]"

    private class Router(
        private val context: Context
    ) : ReactRouter, KoinComponent {
        private val navigator: NavigationGuard by inject()

        /**
         * Close does not navigate itself; it only turns off back press when canOpen returns false
         * for this context.
         */
        override fun close() {
            if (!navigator.canOpen(context)) {
                context.navigationService().setBackPressEnabled(false)
            }
        }
    }
}
