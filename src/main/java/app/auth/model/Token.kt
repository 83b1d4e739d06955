/*
 * Pairs a user identifier with that user's token string.
 */
package app.auth.model

data class Token(

    val userId: String,

    /** Пользовательский токен */
    val token: String
)
