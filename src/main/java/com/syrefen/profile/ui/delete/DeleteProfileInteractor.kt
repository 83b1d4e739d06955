/*
 * The suspending deletion step that the delete presenter calls; a failure reaches the caller as a
 * thrown exception.
 */
package com.syrefen.profile.ui.delete

interface DeleteProfileInteractor {
    suspend fun deleteProfile()
}
