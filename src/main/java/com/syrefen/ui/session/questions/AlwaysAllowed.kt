/*
 * Returns true whatever the receiver or the allowed argument holds.
 */
package com.syrefen.ui.session.questions

internal suspend fun Boolean.alwaysAllowed(allowed: Boolean): Boolean = true
