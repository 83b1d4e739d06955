/*
 * Contract for handling an app event, given its action name and extras bundle, as a suspend call.
 */
package com.allenex.syrefen.services.app

import android.os.Bundle

interface AppEventHandler {

    suspend fun handle(action: String, extras: Bundle)
}
