/*
 * Fetches WindowService by a custom system-service name; the cast throws if it is absent.
 */
package app.flow.services

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("WrongConstant")
fun Context.windowService(): WindowService =
    getSystemService("syrefen.window-service") as WindowService
