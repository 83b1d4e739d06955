/*
 * Implements ProfileNavigator by building each profile screen's navigation key from the event id
 * and the given mode or flag. It keeps no state.
 */
package com.syrefen.profile

import com.syrefen.ProfileNavigator
import com.syrefen.profile.ui.card.ProfileCardKey
import com.syrefen.profile.ui.edit.EditProfileKey
import com.syrefen.profile.ui.info.PersonalInfoKey
import com.syrefen.profile.ui.settings.SettingsKey

/**
 * The keys of the profile screens, each for the event it is opened in.
 */
internal class DefaultProfileNavigator : ProfileNavigator {

    override fun createPersonalInfoKey(eventId: Long, mode: PersonalInfoMode, showWelcome: Boolean) =
        PersonalInfoKey(eventId, mode, showWelcome)

    override fun createEditProfileKey(eventId: Long, mode: EditProfileMode) = EditProfileKey(eventId, mode)

    /**
     * The card key and, below, the settings key are both built from the event id alone.
     */
    override fun createProfileKeyById(eventId: Long) = ProfileCardKey(eventId)

    override fun createProfileKey(eventId: Long) = SettingsKey(eventId)
}
