/*
 * Contract each routing handler implements: a synchronous match test, then a suspending open.
 */
package com.allenex.syrefen.ui.apppath

import android.net.Uri
import android.os.Bundle

interface UriHandler {
    suspend fun openUri(uri: Uri, parameters: Bundle)
    fun canHandle(uri: Uri): Boolean
}
