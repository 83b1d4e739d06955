/*
 * Routes to React screens by setting a ReactKey on the Flow of the given context, and matches only
 * keys whose config names the social_feed module.
 */
package com.syrefen.react

import android.content.Context
import android.os.Parcelable
import com.syrefen.ReactNavigator
import flow.Flow

/**
 * Implements routing logic for react native module.
 * */
internal class ReactRouteHandler: ReactNavigator {

    override fun matches(route: Parcelable): Boolean =
            route is ReactKey && route.bundleConfig.moduleName == "social_feed"

    override fun open(context: Context, eventId: Long, config: ReactConfig, properties: String?) {

        Flow.get(context).set(createKey(eventId, config, properties))
    }

    override fun createKey(eventId: Long, config: ReactConfig, properties: String?): ReactKey =
        ReactKey(eventId, properties, config)
}
