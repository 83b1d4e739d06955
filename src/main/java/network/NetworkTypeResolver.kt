/*
 * Maps the active network's transports to a NetworkType and an error string; isNetworkAvailable
 * and errorTitle both rest on that mapping.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.syrefen.net.NetworkType
import ru.nashestvie.custom.R

/**
 * The device's connection as the app reports it, and the error text that goes with it.
 */
object NetworkTypeResolver {

    /**
     * The type of the active network; NONE without one (or without a ConnectivityManager).
     */
    fun resolve(connectivity: ConnectivityManager?): NetworkType {
        // A null manager, no active network or no capabilities for it all end in NONE early.
        val capabilities = connectivity?.run { getNetworkCapabilities(activeNetwork) } ?: return NetworkType.NONE
        return when {
            // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports counts
            // as WIFI; Ethernet and any other transport fall to OTHER.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
            else -> NetworkType.OTHER
        }
    }

    fun isNetworkAvailable(connectivity: ConnectivityManager?) = resolve(connectivity) != NetworkType.NONE

    /**
     * Offline, the network error; connected, the error of a request the server could not handle.
     */
    fun errorTitle(type: NetworkType, context: Context): CharSequence =
        context.getString(if (type == NetworkType.NONE) R.string.error_network else R.string.error_api)
}
