package garnevan.api.rest

import app.auth.model.StreamError
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import garnevan.api.GarneVanApiException
import garnevan.api.GarneVanException
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

internal suspend fun <T> api(
    context: CoroutineContext,
    call: suspend CoroutineScope.() -> T,
): T = withContext(context) {
    // Non-HTTP failures, including cancellation and GarneVanApiException thrown by call, are
    // rethrown unchanged.
    try {
        call.invoke(this)
    } catch (t: Throwable) {
        if (t is HttpException) {
            // Turn the JSON error body of a failed HTTP call into an API error
            t.response()?.errorBody()?.apply {
                // This throw sits outside the inner try, so the catch-all below never swallows it.
                throw GarneVanApiException(
                    try {
                        // use closes the reader whether parsing succeeds or fails.
                        byteStream().bufferedReader().use {
                            val el = Gson().fromJson(it, JsonElement::class.java)
                            val obj = el.asJsonObject
                            val error = obj["error"].asString
                            val errorType = obj["errorType"].asString
                            StreamError(error, errorType, obj["errorType"].asString, t.message())
                        }
                    } catch (e: CancellationException) {
                        // Cancellation must propagate as-is rather than become a
                        // GarneVanException.
                        throw e
                    } catch (e: Throwable) {
                        // A body that is not the expected JSON object wraps the original HTTP
                        // exception.
                        throw GarneVanException(t)
                    }
                )
            }

            throw GarneVanException(t)
        }

        throw t
    }
}
