/*
 * Exception carrying a server-reported stream error, which may be null. toString shows that error.
 */
package garnevan.api

import app.auth.model.StreamError

internal class GarneVanApiException(val streamError: StreamError?): Exception() {
    override fun toString() = "GarneVanApiException[error = $streamError]"
}
