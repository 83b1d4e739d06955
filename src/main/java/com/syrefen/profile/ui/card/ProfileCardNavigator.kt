/*
 * Declares the two callbacks a profile card uses to leave its screen.
 */
package com.syrefen.profile.ui.card

interface ProfileCardNavigator {
    fun dismiss()
    fun close()
}
