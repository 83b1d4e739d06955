/*
 * Fetches NavigationService by a custom system-service name; the cast throws if it is absent.
 */
package app.flow.services

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("WrongConstant")
fun Context.navigationService(): NavigationService =
    getSystemService("syrefen.navigation-service") as NavigationService
