/*
 * Abstracts the logout action so the presenter needs no concrete model.
 */
package com.syrefen.profile.ui.management

interface LogoutModel {

    suspend fun logout()
}
