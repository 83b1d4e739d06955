/*
 * Callbacks the presenter uses to leave the policy screen, forward or back.
 */
package com.syrefen.privacy.ui

interface PolicyRouting {
    fun navigateToNext()
    fun navigateBack()
}
