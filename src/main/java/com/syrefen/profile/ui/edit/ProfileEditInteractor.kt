/*
 * Suspending operations behind the profile editor: loading the profile, its fields and
 * notification contacts, uploading an avatar, and saving edited values.
 */
package com.syrefen.profile.ui.edit

import android.net.Uri
import com.syrefen.profile.ui.notifications.NotificationsContacts

interface ProfileEditInteractor {
    suspend fun loadProfile()
    suspend fun loadFields(): EditProfileState
    suspend fun loadNotifications(): NotificationsContacts
    suspend fun uploadAvatar(uri: Uri)
    suspend fun saveValues(values: EditProfileValues)
}
