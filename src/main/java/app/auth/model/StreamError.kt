/*
 * An error held as four string fields, compared and copied as a data class.
 */
package app.auth.model

data class StreamError(
    val reason: String,
    val errorType: String,
    val code: String,
    val message: String,
) {
    /**
     * Left empty so that extension functions can hang off StreamError.Companion.
     */
    companion object
}
