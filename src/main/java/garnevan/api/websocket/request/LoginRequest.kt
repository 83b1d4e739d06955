/*
 * Builds the login call, which sends the username and a SHA-256 digest of the password instead of
 * the plain text, and reads the reply as a Token.
 */
package garnevan.api.websocket.request

import com.google.gson.JsonElement
import app.auth.model.Token
import okio.ByteString.Companion.encode
import garnevan.api.GarneVanException
import garnevan.api.websocket.parseToken

class LoginRequest(
    private val username: String,
    private val password: String
) : DeferredRequest<Token>() {

    override fun buildRequest(id: String) = jsonRPCRequest(
            method = "login",
            id = id,
            params = jsonArray {
                add(jsonObject {
                    add("user", jsonObject { addProperty("username", username) })
                    add("password", jsonObject {
                        // The password's UTF-8 bytes are hashed and sent as lowercase hex, which
                        // matches the "sha-256" algorithm name beside it.
                        addProperty("digest", password.encode().sha256().hex())
                        addProperty("algorithm", "sha-256")
                    })
                })
            }
    ).toString()

    override fun parseResult(result: JsonElement): Token {
        // A result that parseToken cannot read throws rather than giving a request with no token.
        return result.parseToken()
                ?: throw GarneVanException("Unexpected response: token is missing")
    }
}
