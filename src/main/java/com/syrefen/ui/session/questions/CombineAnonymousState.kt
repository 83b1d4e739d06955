/*
 * Yields true only when both the receiver and enabled are true.
 */
package com.syrefen.ui.session.questions

internal suspend fun Boolean.combineAnonymousState(enabled: Boolean): Boolean =
    this && enabled
