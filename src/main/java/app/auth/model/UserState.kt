package app.auth.model

/**
 * Anonymous is a single shared instance; only User carries an id and username.
 */
sealed class UserState {

    object Anonymous : UserState()

    data class User(
            val id: String,
            val username: String,
            val name: String?
    ): UserState()
}
