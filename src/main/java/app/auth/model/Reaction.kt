/*
 * Pairs one reaction string with a list of user id strings.
 */
package app.auth.model

data class Reaction(
    val reaction: String,
    val userIds: List<String>
)
