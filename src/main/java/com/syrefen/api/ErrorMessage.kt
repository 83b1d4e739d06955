package com.syrefen.api

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.syrefen.api.exception.NetworkException
import network.resolveNetworkType
import network.toMessage

/**
 * Only NetworkException gets a message chosen from the current network type; every other Throwable
 * maps to the generic error_api string.
 */
fun Throwable.getErrorMessage(context: Context): CharSequence =
        if (this is NetworkException) {
            // The ConnectivityManager may be null if the service is unavailable; this value goes
            // to resolveNetworkType as it stands.
            resolveNetworkType(ContextCompat.getSystemService(context, ConnectivityManager::class.java))
                    .toMessage(context)
        } else {
            context.getString(R.string.error_api)
        }
