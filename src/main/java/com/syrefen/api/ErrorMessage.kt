/*
 * Maps a Throwable to display text: a NetworkException gets a connection-based title from
 * NetworkTypeResolver, and anything else gets the generic error_api string.
 */
package com.syrefen.api

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.syrefen.api.exception.NetworkException
import network.NetworkTypeResolver

fun Throwable.getErrorMessage(context: Context): CharSequence =
        if (this is NetworkException) {
            // ContextCompat may return a null ConnectivityManager, which is passed to resolve as
            // is.
            NetworkTypeResolver.errorTitle(
                    NetworkTypeResolver.resolve(ContextCompat.getSystemService(context, ConnectivityManager::class.java)), context)
        } else {
            context.getString(R.string.error_api)
        }
