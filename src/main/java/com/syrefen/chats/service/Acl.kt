/*
 * Checks whether a holder's groups satisfy a required group list; an empty requirement always
 * passes.
 */
package com.syrefen.chats.service

internal data class Acl(
    val groups: List<Long>,
) {
    fun allows(otherGroups: List<Long>): Boolean =
        when {
            otherGroups.isEmpty() -> true
            // A -1 entry admits holders that have no groups.
            groups.isEmpty() && otherGroups.contains(-1L) -> true
            groups.any { g -> otherGroups.contains(g) } -> true
            else -> false
        }
}
