/*
 * Exception for client-side failures, built from either a message or an underlying cause.
 */
package garnevan.api

internal class GarneVanException: Exception {
    constructor(message: String): super(message)
    constructor(throwable: Throwable): super(throwable)
}
