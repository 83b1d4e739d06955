package com.syrefen.profile.data

/**
 * One profileRoles row: the role a profile holds in one group.
 */
data class ProfileGroupEntry(
    val profileId: Long,
    val groupId: Long,
    val roleId: Long
)
