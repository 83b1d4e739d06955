/*
 * Contract for an initializer that takes an Android Context and a no-argument callback.
 */
package com.syrefen.meetings.ui

import android.content.Context

interface ContextInitializer {

	fun initialize(context: Context, callback: () -> Unit)
}
