package app.auth.model

/**
 * Only name is optional; id and username are always required.
 */
data class User2(

    /** Идентификатор пользователя */
    val id: String,

    /** Псевдоним пользователя */
    val username: String,

    /** Имя пользователя */
    val name: String?
)
