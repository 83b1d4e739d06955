/*
 * Contract for a loaded app that mounts into a ReactRootView, reports whether it is ready, and
 * receives back presses, activity results and view lifecycle events.
 */
package com.syrefen.react

import android.content.Intent
import com.facebook.react.ReactRootView

interface ReactApp {

    fun attachToView(view: ReactRootView, onLoaded: () -> Unit)

    fun isReady(): Boolean

    fun setCloseCallback(callback: () -> Unit)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun onBackPressed(): Boolean

    fun onViewAppeared()

    fun onViewDestroyed()

    fun onViewDisappeared()
}
