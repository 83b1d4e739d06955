/*
 * Outcome of a profile field groups read: either the loaded groups or Empty.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.content.entities.ProfileFieldGroup

sealed class ProfileFieldGroupsResult : ReadOperation.Result2 {

    class Loaded(val groups: List<ProfileFieldGroup>) : ProfileFieldGroupsResult()

    object Empty : ProfileFieldGroupsResult()
}
