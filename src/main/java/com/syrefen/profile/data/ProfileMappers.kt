/*
 * Converts API profile and notification-settings objects into local storage rows keyed by profile
 * and event ids.
 */
package com.syrefen.profile.data

import com.syrefen.api.mobile.entities.NotificationsSettings
import com.syrefen.api.mobile.entities.Profile

fun NotificationsSettings.toNotificationsSettings(eventId: Long, profileId: Long) =
    ProfileNotificationsSettings(eventId, profileId, sms, email, pushes)

/**
 * Flattens each group's roles into one entry per role, so a group with two roles gives two entries
 * and one with none gives none.
 */
fun Profile.toProfileGroupEntries() =
    userGroups.flatMap { group -> group.roles.map { ProfileGroupEntry(id, group.id, it.toLong()) } }

/**
 * A missing externalId is stored as 0L rather than null.
 */
fun Profile.toProfileEntity(eventId: Long) =
    Profile2(id, externalId ?: 0L, eventId, personalInfo, personalInfoRichText, acl, chatPassword, isOrganizer)

@Suppress("UNCHECKED_CAST")
fun Profile.toProfileTextValues() =
    (fields.filterIsInstance(Profile.Value.Text::class.java) as List<Profile.Value.Text>)
        .map { ProfileTextValue(id, it.id, it.type, it.value, it.hiddenByUser) }
