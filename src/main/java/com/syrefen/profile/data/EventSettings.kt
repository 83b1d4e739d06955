/*
 * Filters the components of each emitted event settings down to those the observed profile may
 * see, first by profile groups and then by role ids for MyTeamComponent. flatMapLatest drops the
 * older inner streams whenever the settings or the profile change.
 */
package com.syrefen.profile.data

import com.syrefen.api.content.entities.EventComponent
import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.MyTeamComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * Throws IllegalStateException when settings.id is null.
 */
@Suppress("unused")
fun Flow<EventSettings>.filterByGroups(profiles: ProfileRepository): Flow<List<EventComponent>> =
    flatMapLatest { settings ->
        profiles.observeProfile(checkNotNull(settings.id) { "No eventId in EventSettings" })
            .flatMapLatest { profile ->
                profiles.getGroupIds(profile.id).map { roles ->
                    settings.components
                        .filter { component ->
                            if (component.groups.isEmpty()) return@filter true

                            // Example: component groups [3, 5] with profile groups [5] keep the
                            // component, while profile groups [7] drop it.
                            val groups = profile.groups
                            // A profile without groups still sees components marked with -1.
                            if (groups.isEmpty() && (-1L in component.groups)) return@filter true
                            groups.any { component.groups.contains(it) }
                        }
                        .filter { component ->
                            if (component !is MyTeamComponent) return@filter true

                            val team = component.settings
                            // A null team or an empty roles list keeps the component.
                            val targetRoles = team?.roles.orEmpty()
                            if (targetRoles.isEmpty()) return@filter true

                            // Roles come from getGroupIds for the profile's id, and one shared id
                            // is enough to keep the component.
                            roles.any(targetRoles::contains)
                        }
                }
            }
    }
