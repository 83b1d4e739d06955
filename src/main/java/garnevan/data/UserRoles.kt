/*
 * Lists the roles held by a possibly absent user in one room.
 */
package garnevan.data

import app.auth.model.User2

data class UserRoles(
    val id: String,
    val roomId: String,
    val user: User2?,
    val roles: List<Role>
) {
    enum class Role {
        MODERATOR,
        OWNER,
        OTHER
    }
}
