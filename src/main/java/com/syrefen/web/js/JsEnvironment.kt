package com.syrefen.web.js

import android.content.Context
import android.net.ConnectivityManager
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import com.syrefen.ViewMode
import network.NetworkTypeResolver

/**
 * JS support for querying current environment.
 *
 * @property mode        Environment emulation mode
 */
internal class JsEnvironment(private val context: Context, private val mode: () -> ViewMode) : JsModule {

  override val name = "JsEnvironment"

  /**
   * Returns the emulation mode.
   *
   * @return          ordinal of the current mode
   */
  @JavascriptInterface
  fun getEnvironment(): Int {
    // Ordinal order is part of the JavaScript contract, so reordering ViewMode changes the values
    // pages receive.
    return mode().ordinal
  }

  @JavascriptInterface
  fun getNetworkConnectionType(): String {
    // The connectivity manager is looked up again on every call, so the result reflects the
    // current network.
    return NetworkTypeResolver.resolve(ContextCompat.getSystemService(context, ConnectivityManager::class.java)).value
  }
}
