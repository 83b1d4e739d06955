package app.auth.model

/**
 * Anonymous is a single shared instance; only UserDetails carries an id and username.
 */
sealed class UserState {

    object Anonymous : UserState()

    data class UserDetails(
            val id: String,
            val username: String,
            val name: String?
    ): UserState()
}
